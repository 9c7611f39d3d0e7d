/*
 * Signs a user in with a phone number and password. onClick checks both trimmed fields, login runs
 * the remote call on a worker thread, and the worker reports back to loginHandler with message
 * codes. On success saveLoginInfo copies the returned user into DataPreferences and the
 * application object, then the screen closes. saveLoginInfo reads the text fields again, so it
 * saves whatever they hold when the success message is handled.
 */
package com.zendetro.traffic.dt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.MD5Util;
import com.zendetro.traffic.dt.util.TimeUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

public class LoginActivity extends BaseActivity {
	private EditText telText, passwordText;
	private ImageView imgLeft, imgRight;
	// 登陆Handler
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().setLoadingText("登录中...");
				getLoadingProgressDialog().show();
				break;
			case 2:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "帐号或者密码不正确", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
				TUserDomain userDomain = (TUserDomain) msg.obj;
				saveLoginInfo(userDomain);
				// Closes the screen only after the user has been stored.
				finish();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "登录出错", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
		initEvents();
	}

	private void initViews() {

		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgRight = (ImageView) findViewById(R.id.imgRight);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		imgLeft.setVisibility(View.VISIBLE);

		txtTitle.setText(getResources().getString(R.string.app_name));

		telText = (EditText) findViewById(R.id.telText);
		passwordText = (EditText) findViewById(R.id.passwordText);

	}

	private void initEvents() {
		this.imgLeft.setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.registration).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loginBtn:
			String tel = telText.getText().toString().trim();
			String password = passwordText.getText().toString().trim();
			// Both values are trimmed, so a whitespace-only field counts as empty and never
			// reaches login. The phone number is checked first, so only one toast appears.
			if ("".equals(tel)) {
				Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				login(tel, password);
			}
			break;
		case R.id.registration:
			intent = new Intent(mContext, RegistrationActivity.class);
			startActivity(intent);
			break;
		case R.id.imgLeft:
			finish();
			break;
		}
	}

	/**
	 * 执行登陆
	 */
	private void login(final String tel, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					{
						// This block scopes the name message so the branches below can declare it
						// again. Code 1 is sent before the remote call, so the dialog is showing
						// while the request waits.
						Message message = new Message();
						message.what = 1;
						loginHandler.sendMessage(message);
					}
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// The password goes out as the MD5Util.toMd5 hash, which is the same value
					// saveLoginInfo stores.
					TUserDomain userDomain = remote.login(tel,
							MD5Util.toMd5(password));

					// A null user and a user with no username are both treated as wrong
					// credentials.
					if (userDomain == null || userDomain.getUsername() == null) {
						Message message = new Message();
						message.what = 2;
						loginHandler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 3;
						message.obj = userDomain;
						loginHandler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception lands here, including one from getRemote or the network call,
					// and is reported as code 5.
					e.printStackTrace();
					Message message = new Message();
					message.what = 5;
					loginHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 保存登录信息
	 */
	private void saveLoginInfo(TUserDomain userDomain) {
		DataPreferences.getInstance(mContext).setUserId(userDomain.getId());
		// The stored user name is the typed phone text, not a field of userDomain.
		DataPreferences.getInstance(mContext).setUserName(
				telText.getText().toString().trim());
		DataPreferences.getInstance(mContext).setPassword(
				MD5Util.toMd5(passwordText.getText().toString().trim()));
		DataPreferences.getInstance(mContext)
				.setDelFlag(userDomain.getDelFlag());
		// Null string fields are stored as empty strings. Null dates become a fixed fallback
		// string in the same yyyyMMddHHmmss layout, so stored dates always share one format.
		DataPreferences.getInstance(mContext).setUserSex(
				userDomain.getSex() == null ? "" : userDomain.getSex());
		DataPreferences.getInstance(mContext).setCreatetime(
				userDomain.getCreatetime() == null ? "20000101000000"
						: TimeUtil.getStringByDate(userDomain.getCreatetime(),
								"yyyyMMddHHmmss"));
		DataPreferences.getInstance(mContext).setCreateuserid(
				userDomain.getCreateuserid() == null ? "" : userDomain
						.getCreateuserid());
		DataPreferences.getInstance(mContext).setKeyId(
				userDomain.getKeyid() == null ? "" : userDomain.getKeyid());
		DataPreferences.getInstance(mContext).setName(
				userDomain.getName() == null ? "" : userDomain.getName());
		DataPreferences.getInstance(mContext).setUpdatetime(
				userDomain.getUpdatetime() == null ? "20000101000000"
						: TimeUtil.getStringByDate(userDomain.getUpdatetime(),
								"yyyyMMddHHmmss"));
		DataPreferences.getInstance(mContext).setUpdateuserid(
				userDomain.getUpdateuserid() == null ? "" : userDomain
						.getUpdateuserid());

		// Also keeps the whole user object in memory on the application.
		application.setUserDomain(userDomain);
	}

}
