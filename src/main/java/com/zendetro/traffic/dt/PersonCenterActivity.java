/*
 * Shows the signed-in user's profile, read from dpf, and lets the user change the nickname, phone
 * and sex, open the about screen, or log out. Nickname and phone edits happen in other activities
 * started for a result, and onActivityResult reads the new value back from dpf. A sex change runs
 * updateSex on a worker thread, which sends codes to updateInfoHandler. The handler shows and
 * dismisses a loading dialog, and only on success does it store the new sex in the view, dpf and
 * the application. Logout blanks the stored user fields and rebuilds the application's user before
 * the screen closes.
 */
package com.zendetro.traffic.dt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.view.SexPopupWindow;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity {

	private ImageView imgLeft;
	private TextView nicknameTxt; // 昵称
	private TextView nameTxt; // 用户名
	private RelativeLayout sexLayout; // 性别条目
	private TextView sexTxt; // 性别
	private TextView phoneTxt; // 号码
	private RelativeLayout aboutLayOut; // 关于我们
	private TextView versionTxt; // 版本号

	/**
	 * A new pop-up is built each time the sex row is tapped.
	 */
	private SexPopupWindow sexPopupWindow; // 性别弹窗

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center);

		initViews();
		initEvents();

		// Fills the views from dpf once. Later changes arrive through onActivityResult and
		// updateInfoHandler.
		showDatas();
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		nicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		sexTxt = (TextView) findViewById(R.id.sexTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		aboutLayOut = (RelativeLayout) findViewById(R.id.aboutLayout);
		versionTxt = (TextView) findViewById(R.id.versionTxt3);

		// 设置标题
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(
				R.string.top_title_person_center));
	}

	/**
	 * 事件初始化
	 */
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		findViewById(R.id.phoneLayout).setOnClickListener(this);
		findViewById(R.id.nicknameLayout).setOnClickListener(this);
		findViewById(R.id.aboutLayout).setOnClickListener(this);
		findViewById(R.id.sexLayout).setOnClickListener(this);
		findViewById(R.id.exitBtn).setOnClickListener(this);

	}

	/**
	 * 展示数据
	 */
	private void showDatas() {
		nicknameTxt.setText(dpf.getName());
		nameTxt.setText(dpf.getUserName());
		// An empty string shows 未设置, "0" shows 女, and any other value, such as "1", shows 男.
		sexTxt.setText("".equals(dpf.getUserSex()) ? "未设置"
				: "0".equalsIgnoreCase(dpf.getUserSex()) ? "女" : "男");
		// The phone shown is dpf's keyId, and an empty one shows 未设置.
		phoneTxt.setText("".equals(dpf.getKeyId()) ? "未设置" : dpf.getKeyId());
		// 版本号
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			int versioncode = pi.versionCode;
			// The version name and version code are joined with a space.
			versionTxt.setText(versionName + " " + versioncode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent phoneIntent;
		Intent nickNameIntent;
		List<String> typeList;
		Intent aboutIntent;
		switch (v.getId()) {
		// 返回
		case R.id.imgLeft:
			finish();
			break;
		// 更改昵称
		case R.id.nicknameLayout:
			nickNameIntent = new Intent(mContext, UpdateNickNameActivity.class);
			// The request codes 4000 (nickname) and 1000 (phone) are matched in onActivityResult.
			startActivityForResult(nickNameIntent, 4000);
			break;
		// 更改性别
		case R.id.sexLayout:
			typeList = new ArrayList<String>();
			typeList.add("女");
			typeList.add("男");
			// The pop-up gets the currently shown text, which can be 女, 男 or 未设置.
			sexPopupWindow = new SexPopupWindow(mContext, typeList, sexTxt
					.getText().toString().trim());
			// Shown at the bottom centre, over sexLayout.
			sexPopupWindow.showAtLocation(sexLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 更改电话
		case R.id.phoneLayout:
			phoneIntent = new Intent(mContext, UpdatePhoneActivity.class);
			startActivityForResult(phoneIntent, 1000);
			break;
		case R.id.aboutLayout:
			aboutIntent = new Intent(mContext, aboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.exitBtn:
			// 清空配置文件
			logout();
			finish();
			break;
		}
	}

	/**
	 * 与性别pop通信接口
	 * 
	 * @param sex
	 */
	public void updateView(String sex) {
		// 发送异步通知后台，更新性别
		updateSex(sex);
	}

	/**
	 * 异步更新性别
	 */
	private void updateSex(final String sex) {
		// Code 1 is sent first so that the loading dialog shows before the network call starts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message message1 = new Message();
					message1.what = 1;
					updateInfoHandler.sendMessage(message1);
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// A copy is edited and sent; the application takes it in case 3 only.
					TUserDomain userDomain = application.getUserDomain().clone();

					// 设置参数
					if ("男".equalsIgnoreCase(sex)) {
						// 男 becomes "1" and 女 becomes "0", the codes that showDatas and the
						// handler read. Any other string leaves the copy's sex unchanged.
						userDomain.setSex("1");
					}
					if ("女".equalsIgnoreCase(sex)) {
						userDomain.setSex("0");
					}
					userDomain.setPassword(userDomain.getPassword());

					// false sends code 2, and true sends code 3 with the edited copy as obj.
					boolean updated = remote.updateUserInfo(userDomain);
					if (!updated) {
						Message message = new Message();
						message.what = 2;
						updateInfoHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 3;
						message.obj = userDomain;
						updateInfoHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception the dialog is dismissed and the stored user stays
					// unchanged.
					Message message = new Message();
					message.what = 5;
					updateInfoHandler.sendMessage(message);
				}
			}
		}).start();

	}

	/** 更新性别结果处理 */
	private Handler updateInfoHandler = new Handler() {
		// Runs on the UI thread, so it can touch views and the dialog that the worker thread
		// cannot.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().setLoadingText("更新中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				TUserDomain user = (TUserDomain) msg.obj;
				sexTxt.setText("0".equalsIgnoreCase(user.getSex()) ? "女" : "男");
				// dpf and the application take the new sex only after the server reported success.
				dpf.setUserSex(user.getSex());
				application.setUserDomain(user);
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK refreshes the view, and the value is read from dpf, not from the returned
		// Intent.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			phoneTxt.setText(dpf.getKeyId());
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 4000) {
			nicknameTxt.setText(dpf.getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 注销
	 */
	private void logout() {
		// Blanks the user fields in dpf. The two time fields get a fixed string instead of an
		// empty one, and delFlag is set to 0.
		dpf.setUserId("");
		dpf.setKeyId("");
		dpf.setName("");
		dpf.setUserSex("");
		dpf.setUserName("");
		dpf.setPassword("");
		dpf.setCreatetime("20000101000000");
		dpf.setCreateuserid("");
		dpf.setUpdatetime("20000101000000");
		dpf.setUpdateuserid("");
		dpf.setDelFlag(0);
		// The application's user is built again from the now empty preferences.
		application.initUserDomain();
	}
	
	
}
