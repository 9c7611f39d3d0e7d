/*
 * Lets the user change the number stored as the user's keyid. The update button trims the text
 * field, and a worker thread sends an edited copy of the application's user to the remote service.
 * Numbered messages to a handler drive the loading dialog and toasts. On success the new user is
 * stored and the screen closes with RESULT_OK.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

public class UpdatePhoneActivity extends BaseActivity{
	
	private TextView telText;
	
	private ImageView imgLeft;
    
    /**
     * Built on the thread that constructs the activity, so handleMessage runs there and may touch
     * views. Codes: 1 shows the loading dialog, 2 means the server returned false, 3 carries the
     * accepted user in obj, and 5 means an exception was thrown.
     */
    private Handler updateInfoHandler = new Handler() {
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
				TUserDomain userDomain = (TUserDomain) msg.obj;
				// Only on this path does the new keyid reach dpf and the application; setResult
				// before finish tells the caller the change was made.
				dpf.setKeyId(userDomain.getKeyid());
				application.setUserDomain(userDomain);
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			case 5:
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_phone);
        initViews();
        initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) this.findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);	
		telText = (TextView)this.findViewById(R.id.telText);
		
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setText(getResources().getString(R.string.top_title_update_phone));
	}
	
	private void initEvents() {
		imgLeft.setOnClickListener(this);
		this.findViewById(R.id.updateBtn).setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.updateBtn:
			// Trimming turns input of only spaces into "", so it gets the prompt; no other check
			// is made on the number's format.
			String tel = telText.getText().toString().trim();
			if("".equals(tel)){
				Toast.makeText(mContext, "请输入新手机号", Toast.LENGTH_SHORT).show();
			}else{
				updateInfo(tel);
			}
			break;
		}
	}
	
	private void updateInfo(final String tel){
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sent before the remote call so the dialog is showing while this thread
					// blocks on the network.
					Message message = new Message();
					message.what = 1;
					updateInfoHandler.sendMessage(message);
					RemoteHessianService remote = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// A copy of the application's user is edited and sent as the update; the
					// application takes it in case 3 only, once the server has agreed.
					TUserDomain userDomain = application.getUserDomain().clone();
					userDomain.setKeyid(tel);
					// A false result goes to code 2, while an exception from getting the remote,
					// cloning or this call goes to code 5; both dismiss the dialog and show
					// "更新失败".
					boolean updated = remote.updateUserInfo(userDomain);
					if(!updated){
						message = new Message();
						message.what = 2;
						updateInfoHandler.sendMessage(message);
					}else{
						message = new Message();
						message.what = 3;
						message.obj = userDomain;
						updateInfoHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 5;
					updateInfoHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
}
