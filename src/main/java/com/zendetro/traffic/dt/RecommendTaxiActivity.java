/*
 * Lets the user rate a taxi trade passed in through the "trade" intent extra. It shows the
 * driver's phone and car number, and writes the star rating and the typed comment into that same
 * trade object. Submitting marks the trade as confirmed and sends it to the remote service on a
 * background thread. The reply comes back through confirmHandler: a reply starting with "SUCCESS"
 * sets RESULT_OK and closes the screen, and any other reply is shown with a failure message.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

public class RecommendTaxiActivity extends BaseActivity {
	private ImageView imgLeft;
	RatingBar ratingBar;
	EditText commentText;
	Button submitButton;
	TTaxiTradeDomain taxiTradeDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendtaxi);
		// The extra must be present, because its fields are read on the next lines.
		taxiTradeDomain = (TTaxiTradeDomain) getIntent().getSerializableExtra(
				"trade");
		TextView phoneno = (TextView) findViewById(R.id.phoneno);
		phoneno.setText(taxiTradeDomain.getDrivertel());

		TextView carno = (TextView) findViewById(R.id.carno);
		carno.setText(taxiTradeDomain.getCarno());
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText("打车评价");

		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		commentText = (EditText) findViewById(R.id.editText1);
		submitButton = (Button) findViewById(R.id.submt);
		
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stores the rating as text, so 3.5 stars becomes "3.5". If the bar is
						// never touched, the score keeps the value it arrived with.
						taxiTradeDomain.setScore(String.valueOf(rating));
					}
				});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
			case R.id.submt:
				// The comment is read only at submit time, so edits made before tapping are all
				// included.
				taxiTradeDomain.setTradecomment(commentText.getText().toString());
				confirmOrder();
				break;
		}
	}

	private void confirmOrder() {
		// The remote call runs off the main thread. Results go back through confirmHandler: 1
		// shows the dialog, 7 carries the reply, and 3 is sent on any exception.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Message message = new Message();
					message.what = 1;
					confirmHandler.sendMessage(message);
					RemoteHessianService service = HessianUtil.getHessianUtil()
							.getRemote(mContext);
					// The status is set on the shared trade object just before sending, so a
					// failed call still leaves it marked as confirmed.
					taxiTradeDomain.setStatus(TTaxiTradeDomain.STATUS_CONFIRM);
					String reply = service.replyTaxi(taxiTradeDomain);
					Message message7 = new Message();
					message7.what = 7;
					message7.obj = reply;
					confirmHandler.sendMessage(message7);
					// Returning here skips the error message. Any exception thrown earlier falls
					// through to send message 3.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 3;
				confirmHandler.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Created on the main thread with the activity, so messages from the worker thread are handled
	 * there and can touch the views.
	 */
	private Handler confirmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getLoadingProgressDialog().show();
				break;	
			case 3: {
				getLoadingProgressDialog().dismiss();
				Toast.makeText(mContext, "服务器错误", Toast.LENGTH_LONG).show();
			}
				break;
			case 7: {
				getLoadingProgressDialog().dismiss();
				String reply = (String) msg.obj;
				// Only a reply with the "SUCCESS" prefix counts as done. For example, "SUCCESS:ok"
				// finishes the screen, while "ERR" shows the failure text followed by "ERR".
				if (reply.startsWith("SUCCESS")) {
					Toast.makeText(mContext, "您的订单已完成", Toast.LENGTH_LONG)
							.show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(mContext, "您的订单确认失败，" + reply,
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			}
		}
	};
}
