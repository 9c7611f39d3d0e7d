/*
 * Runs the home screen. It checks for an app update and offers a download with a progress dialog,
 * binds InfoService to fetch a notice, and sends menu taps to their search and info screens or to
 * a WeChat share popup. The service connection passes handler to the binder. A what=1 message
 * carries a TNews whose title and content fill the notice views, are split into screen-width lines
 * for the vertical scroller, and start a three-second scroll loop on contentScroll, after which
 * the service is unbound. onDestroy stops the scroll loop and the notice thread.
 */
package com.zendetro.traffic.dt;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.domain.NoticeDetailDomain;
import com.zendetro.traffic.dt.domain.StationNameDomain;
import com.zendetro.traffic.dt.domain.StationNameListDomain;
import com.zendetro.traffic.dt.service.InfoService;
import com.zendetro.traffic.dt.util.DialogHelper;
import com.zendetro.traffic.dt.util.Network;
import com.zendetro.traffic.dt.util.UpdateManager;
import com.zendetro.traffic.dt.view.CustomDialog;
import com.zendetro.traffic.dt.view.PopupWindowAppShare;
import com.zendetro.traffic.dt.view.Sentence;
import com.zendetro.traffic.dt.view.VerticalScrollTextView;
import com.zendetro.xnyl.hessian.entity.TNews;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{
	
	/**
	 * Created in onCreate with appUpdateCb; the callback's download paths call back into it, so it
	 * must exist before any callback fires.
	 */
	private UpdateManager updateMan;
	/**
	 * Created only when the user presses the update button and stays null until then, which is why
	 * the callbacks and onDestroy check it first.
	 */
	private ProgressDialog updateProgressDialog;
	private InfoService.MyBinder myBinder;

	private TextView titleTV;
	private TextView contentTV;
	/**
	 * Receives the notice content as a list of screen-width Sentence lines.
	 */
	VerticalScrollTextView contentTV2;
	/**
	 * Shows one entry of welcomeWords and is moved one line at a time by scrollRunnable.
	 */
	TextView contentScroll;
	/**
	 * Latest ThreadNoticeRefresh thread; each notice message interrupts it before replacing it.
	 */
	private Thread thread;
	private IWXAPI wxAPI;
	/**
	 * PNG bytes of the app icon, built in onCreate and attached to every WeChat share.
	 */
	private byte[] shareThumb = null;
	private int fl = 0;
	private PopupWindowAppShare appSharePopupWindow;
	/**
	 * Notice contents in arrival order; curIndex picks the entry that contentScroll shows.
	 */
	List<String> welcomeWords = new ArrayList<String>();
	int curIndex = 0;
	
	/**
	 * UpdateManager events drive the dialogs: a found update offers a download, progress moves the
	 * bar, and completion either installs through update() or offers a retry.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {

        @Override
        public void downloadProgressChanged(int progress) {
        	// Progress is dropped when the dialog was never created or is already closed; each
        	// update also keeps back presses and outside taps from dismissing it.
        	if(updateProgressDialog!=null&&updateProgressDialog.isShowing()){
        		updateProgressDialog.setCancelable(false);
            	updateProgressDialog.setCanceledOnTouchOutside(false);
            	updateProgressDialog.setProgress(progress);	
        	}
        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
        	if(updateProgressDialog!=null&&updateProgressDialog.isShowing()){
        		updateProgressDialog.setCancelable(false);
            	updateProgressDialog.setCanceledOnTouchOutside(false);
        		updateProgressDialog.dismiss();
        	}
        	// On failure, the confirm dialog's first button restarts the download through
        	// downloadPackage, and the second button does nothing.
        	if (sucess) {
        		updateMan.update();
        	} else {
        		DialogHelper.Confirm(mContext, R.string.dialog_downfailed_title, R.string.dialog_downfailed_msg, R.string.dialog_downfailed_btndown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	updateMan.downloadPackage();
                    }
                }, R.string.dialog_downfailed_btnnext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        	}
        }

		@Override
		public void downloadCanceled() {
			
		}

		@Override
		public void checkUpdateCompleted(Boolean hasUpdate,CharSequence newVer, CharSequence message) {
			
			if (hasUpdate) {
				// Reached only when hasUpdate is true; newVer and message are converted with
				// toString, so both must be non-null in that case.
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(MainActivity.this);
				customBuilder.setTitle("发现新版本")
				.setVersion("东台公交"+newVer.toString()+"，更新内容：")
				.setMessage(message.toString())
				.setNegativeButton("立刻更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Each press builds a new horizontal 0..100 dialog and shows it
								// before downloadPackage, so the progress callbacks find it
								// showing.
								updateProgressDialog = new ProgressDialog(mContext);
								updateProgressDialog.setMessage(getText(R.string.dialog_downloading_msg));
								updateProgressDialog.setIndeterminate(false);
								updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								updateProgressDialog.setMax(100);
								updateProgressDialog.setProgress(0);
								updateProgressDialog.show();
								
								updateMan.downloadPackage();
						}
				});

		customBuilder.setPositiveButton("下次再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
				customBuilder.create().show();
			}
			
		}

		@Override
		public void checkUpdateError() {
			
		}

	};
	
	//微信分享事件监听器
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			// When WeChat is missing, a toast appears and the browser opens the WeChat download
			// page instead of sharing.
			if (!wxAPI.isWXAppInstalled()) {
				Toast.makeText(MainActivity.this, "未安装微信",
						Toast.LENGTH_LONG).show();
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}else {

				// 初始化一个WXWebpageObject对象
				WXWebpageObject wxWebpageObject = new WXWebpageObject(Constants.SERVER_URL + "/h5");
				WXMediaMessage wxMediaMessage = new WXMediaMessage();
				wxMediaMessage.mediaObject = wxWebpageObject;
				wxMediaMessage.title = "东台公交";
				wxMediaMessage.description = "东台公交";
				wxMediaMessage.thumbData = shareThumb;
				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the request's transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = wxMediaMessage;

				// The tapped item picks the scene, a single chat or the timeline; any other id
				// builds the message but sends nothing.
				switch (v.getId()) {
				case R.id.lineLayWeixinFriend:
					req.scene = SendMessageToWX.Req.WXSceneSession;
					wxAPI.sendReq(req);
					break;
				case R.id.lineLayWeixinFriends:
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					wxAPI.sendReq(req);
					break;
				}

				// The popup closes after either share choice.
				if (appSharePopupWindow != null) {
					appSharePopupWindow.dismiss();
				}
		}
}};

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			// The cast ties this connection to InfoService's binder; startDownload receives
			// handler, which then gets the messages handled below.
			myBinder = (InfoService.MyBinder) service;
			myBinder.startDownload(handler);
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what=1 carries a TNews notice, and what=2 only unbinds the service.
			switch (msg.what) {
			case 1:
				final TNews news = (TNews) msg.obj;
				// InfoDetailActivity reads "infoDomain" as a NoticeDetailDomain.
				final NoticeDetailDomain notice = new NoticeDetailDomain();
				notice.setTITLE(news.getNewsTitle());
				notice.setCONTENT(news.getNewsContent());
				titleTV.setText(news.getNewsTitle());
				contentTV.setText(news.getNewsContent());
				// Each notice is appended, and contentScroll shows the entry at curIndex, which
				// starts at 0.
				welcomeWords.add(news.getNewsContent());
				contentScroll.setText(welcomeWords.get(curIndex));
				// Scrolling starts three seconds later; scrollRunnable keeps reposting itself
				// while the text overflows.
				scrollHandler.postDelayed(scrollRunnable, 3000);
				
				// The old thread's sleep throws on interrupt, so it returns at its next sleep and
				// only the new thread keeps posting.
				if(thread!=null)
				{
					thread.interrupt();
				}
				thread =new Thread(new ThreadNoticeRefresh());
				thread.start();
				
				String text=news.getNewsContent();
				 List<Sentence> sentences =null;
				 
				 // The font spacing of a 16-pixel paint is taken as the width of one character, so
				 // charsPerLine is screen width divided by it, for example 1080 / 20 = 54.
				 Paint paint=new Paint();
				 paint.setTextSize(16);
				 float fontSpacing= paint.getFontSpacing();

				 DisplayMetrics metric = new DisplayMetrics(); 
			        getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels;  // 屏幕宽度（像素） 

				 // 按屏幕宽度把公告内容拆成逐行的句子
				  int charsPerLine=(int) (width/fontSpacing);
				 // fullLines counts full lines only. A 120-character text with charsPerLine 54 gives
				 // fullLines 2, covering characters 0..53 and 54..107.
				 int fullLines=text.length()/charsPerLine;
				 sentences=new ArrayList<Sentence>();
				 // Line i (counting from 1) takes characters (i-1)*charsPerLine up to
				 // i*charsPerLine and is stored at index i-1, keeping indices 0..fullLines-1 in
				 // reading order.
				 for(int i = 1; i <=fullLines; i++){
				 if(i==fullLines)
				 {
				 System.out.println();   
				 }
				 Sentence sentence=new Sentence(i-1, text.substring((i-1)*charsPerLine, i*charsPerLine)); 
				
				 sentences.add(i-1,sentence);
				 }
				 // Any remainder becomes one more, shorter line at index fullLines. In the
				 // 120-character example that is characters 108..119. An exact multiple adds nothing.
				 if(text.length()%charsPerLine==0)
				 {
				  
				 }
				 else
				 {
				 Sentence sentence=new Sentence(fullLines, text.substring(fullLines*charsPerLine, text.length()));
				 sentences.add(fullLines, sentence);
				 }
				 // setList hands the lines to the vertical scroller, and updateUI redraws it.
				 contentTV2.setList(sentences);
				 contentTV2.updateUI();
				
				// Unbinding here ends this connection once a notice has been shown.
				unbindService(connection);
					
				// Both notice views open InfoDetailActivity with the same NoticeDetailDomain under
				// the key infoDomain.
				contentTV.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, InfoDetailActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("infoDomain", notice);
							intent.putExtras(b);
							startActivity(intent);
						}
					});
				contentScroll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, InfoDetailActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("infoDomain", notice);
							intent.putExtras(b);
							startActivity(intent);
						}
					});
				break;
			case 2:
				// what=2 ends the binding without touching any view.
				unbindService(connection);
				break;
				
			default:
				break;
			}
		}
	};
	
	
	/**
	 * The views and shareThumb are set up before bindService, since the handler writes into
	 * titleTV, contentTV, contentTV2 and contentScroll once the service replies.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //检查App更新
        updateMan = new UpdateManager(this, appUpdateCb);
		// The result arrives through appUpdateCb.
		updateMan.checkUpdate();
		
		wxAPI = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		wxAPI.registerApp("WX_APP_ID_PLACEHOLDER");
		
		// Shows versionName and versionCode together, for example 2.1 and 21 become "2.1 21"; if
		// the package is not found, the stack trace is printed and the label is left unchanged.
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String ver = pi.versionName;
			int versioncode = pi.versionCode;
			((TextView) findViewById(R.id.versiontxt)).setText(ver + " " + versioncode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// The icon is compressed as PNG; PNG is lossless, so the quality value of 100 has no
		// effect.
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		shareThumb = baos.toByteArray();
        
        initViews();
        initEvents();
        //启动公告服务，并绑定服务监听
        Intent bindIntent = new Intent(this, InfoService.class);
		bindService(bindIntent, connection, BIND_AUTO_CREATE);  
    }

	private void initViews() {
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getResources().getString(R.string.app_name));
		titleTV = (TextView) findViewById(R.id.titleTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		contentTV2=(VerticalScrollTextView)findViewById(R.id.contentTV2);
		contentScroll = (TextView) findViewById(R.id.contentScroll);
	}

	private void initEvents() {
		// Every menu view uses this activity as its listener, and onClick dispatches on the view
		// id.
		findViewById(R.id.busTV).setOnClickListener(this);
		findViewById(R.id.roadInfoTV).setOnClickListener(this);
		findViewById(R.id.coachTV).setOnClickListener(this);
		findViewById(R.id.infoTV).setOnClickListener(this);
		findViewById(R.id.xlTV).setOnClickListener(this);
		findViewById(R.id.fjTV).setOnClickListener(this);
		findViewById(R.id.personCenterTV).setOnClickListener(this);
		findViewById(R.id.hotlineTV).setOnClickListener(this);
		findViewById(R.id.parkTV).setOnClickListener(this);
		findViewById(R.id.mapSearchTV).setOnClickListener(this);
		findViewById(R.id.bikeTV).setOnClickListener(this);
		findViewById(R.id.qrCodeTV).setOnClickListener(this);
		findViewById(R.id.shareTV).setOnClickListener(this);
	}

	/**
	 * Each id opens one screen, and some pairs share a target: busTV and xlTV open
	 * LineSearchActivity, bikeTV and fjTV open StationSearchActivity, and parkTV and mapSearchTV
	 * open MapSearchActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.coachTV:
				Intent coachIntent = new Intent(mContext, TransferSearchActivity.class);
				startActivity(coachIntent);
				break;
			case R.id.busTV:
				Intent busIntent = new Intent(mContext, LineSearchActivity.class);
				startActivity(busIntent);
				break;
			case R.id.bikeTV:
				Intent bikeIntent = new Intent(mContext, StationSearchActivity.class);
				startActivity(bikeIntent);
				break;
			case R.id.xlTV:
				Intent xlIntent = new Intent(mContext, LineSearchActivity.class);
				startActivity(xlIntent);
				break;
			case R.id.fjTV:
				Intent fjIntent = new Intent(mContext, StationSearchActivity.class);
				startActivity(fjIntent);
				break;
			case R.id.roadInfoTV:
				Intent roadInfoIntent = new Intent(mContext, RoadInfoActivity.class);
				startActivity(roadInfoIntent);
				break;
			case R.id.parkTV:
				Intent parkIntent = new Intent(mContext, MapSearchActivity.class);
				startActivity(parkIntent);
				break;
			case R.id.mapSearchTV:
				Intent mapSearchIntent = new Intent(mContext, MapSearchActivity.class);
				startActivity(mapSearchIntent);
				break;
			case R.id.infoTV:
				Intent infoIntent = new Intent(mContext, InfoActivity.class);
				startActivity(infoIntent);
				break;
			case R.id.hotlineTV:
				Intent hotlineIntent = new Intent(mContext, ComplaintAddActivity.class);
				startActivity(hotlineIntent);
				break;
			case R.id.personCenterTV:
				Intent personCenterIntent = new Intent(mContext, RecommendActivity.class);
				startActivity(personCenterIntent);
				break;
			case R.id.qrCodeTV:
				Intent qrCodeIntent = new Intent(mContext, QRCodeActivity.class);
				startActivity(qrCodeIntent);
				break;
			case R.id.shareTV:
				// The share popup is built on the first share tap and reused after that.
				if (appSharePopupWindow == null) {
					appSharePopupWindow = new PopupWindowAppShare(this,
							itemsOnClick);
				}
				appSharePopupWindow.showAtLocation(findViewById(R.id.mainLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onDestroy() {
		// Removing the pending callback stops the self-reposting scroll loop so it no longer
		// touches contentScroll.
		scrollHandler.removeCallbacks(scrollRunnable);
		// The notice thread ends with the screen.
		if (thread != null) {
			thread.interrupt();
		}
		// The download dialog goes with the screen.
		if (updateProgressDialog != null) {
			updateProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Main-thread handler that runs the scroll loop and its three-second delays.
	 */
	Handler scrollHandler = new Handler();
	int xi = 0;
	
	/**
	 * Moves contentScroll down one line every three seconds and wraps when it reaches scrollMax.
	 * With 10 lines of 40 px, no padding and a 200 px view, scrollMax is 200 and visibleLines is
	 * 5. The text steps 0, 40, ... 200, then scrollBy(0, -200) returns it to 0. When every line
	 * fits, the runnable does not repost and the loop ends.
	 */
	Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			int mHeight = contentScroll.getHeight();
			int scrollY= contentScroll.getScrollY(); //滚动条滚动的距离
			int lineHeight = contentScroll.getLineHeight();
			int lineCount = contentScroll.getLineCount();
			int scrollMax = (contentScroll.getLineCount() * contentScroll.getLineHeight()
					+ contentScroll.getPaddingTop() + contentScroll.getPaddingBottom())
					- contentScroll.getHeight(); //滚动条滚动的最大距离
			double visibleLines = Math.floor(mHeight/lineHeight);
			if(lineCount > visibleLines) {
				if (scrollY >= scrollMax) {
					contentScroll.scrollBy(0, -scrollMax);
				} else {
					contentScroll.scrollBy(0, lineHeight);
				}
				scrollHandler.postDelayed(this, 3000);
			}
		}
	};

	/**
	 * Cancels the pending scroll step, alternates curIndex between 0 and 1, and restarts the
	 * three-second loop. It reads index 1, so welcomeWords must hold at least two entries.
	 */
	public void showNextWelcomeWord() {
		scrollHandler.removeCallbacks(scrollRunnable);
		curIndex = (curIndex+1)%2;
		contentScroll.setText(welcomeWords.get(curIndex));

		scrollHandler.postDelayed(scrollRunnable, 3000);
	}

	/**
	 * Posts a findAllStation JSON body to FindData. When resultCode is 100 and the list is
	 * non-empty, each station name is copied in order into an array passed to Network.setZhandian;
	 * other responses and errors are only logged.
	 */
	private void loadAllStations(){
    	StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/DTService/FindData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
				Log.i(this.getClass().getName() , "所有站点response=" + response);
				StationNameListDomain stationListDomain = ((CrashApplication)getApplication()).getGson().fromJson(response,StationNameListDomain.class);
				if(!"100".equalsIgnoreCase(stationListDomain.getResultCode()) || stationListDomain.getDataList() == null || stationListDomain.getDataList().size()<=0){
					return;
				}
				String[]  zhandian=new String[stationListDomain.getDataList().size()];
				for(int index=0;index<stationListDomain.getDataList().size();index++){
					StationNameDomain stationName = stationListDomain.getDataList().get(index);
					zhandian[index]=stationName.getStationName();
				}

				Network.setZhandian(zhandian);
			}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
				Log.i(this.getClass().getName(),"所有站点获取错误");
				error.printStackTrace();
            }
        }){
            @Override
            public byte[] getBody() {
            	String requestStr = "{\"Info\":[{\"MethodName\":\"findAllStation\"}]}";
            	Log.i(this.getClass().getName() , "requestStr=" + requestStr);
                return requestStr.getBytes();
            }
        };
		// 5-second timeout, one retry and backoff multiplier 1.0; caching is off, so each call
		// goes to the server, and the tag lets the queue cancel these requests by class name.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		stringRequest.setTag(this.getClass().getName());
		stringRequest.setShouldCache(false);
		((CrashApplication) this.getApplication()).getQueue().add(stringRequest);
    }

	/**
	 * Posts a what=3 message to handler every 500 ms until it is interrupted.
	 */
	class ThreadNoticeRefresh implements Runnable {
		@Override
		public void run() {
			try {
				while (true) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt (a newer notice, or the screen's end) ends the thread.
						return;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
