/*
 * Collects a lost-property report from the form fields and up to three pictures, then sends it
 * from a background thread. Each picture arrives through onActivityResult from the gallery or the
 * camera and is stored twice: as a quarter-size preview in bitmaps, which the grid shows, and as
 * scaled, JPEG- and Base64-encoded bytes in bts, which are uploaded. On submit, every bts entry is
 * sent to the upload URL tagged with guid before the TLostproperty record is added, and the record
 * carries the same guid in its image field, so the pictures and the record share one key. Results
 * return to the UI thread through lostHandler; the public settime and updateView close the date
 * and source popups this activity opens.
 */
package com.zendetro.traffic.dt;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.util.Base64Encoder;
import com.zendetro.traffic.dt.util.Bimp;
import com.zendetro.traffic.dt.util.FileUtils;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.TT;
import com.zendetro.traffic.dt.view.LostPicSelectPopupWindow;
import com.zendetro.traffic.dt.view.PicSelectPopupWindow;
import com.zendetro.traffic.dt.view.PopupWindowTimesSelect;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LostPropertyAddActivity extends BaseActivity {
	private ImageView imgLeft;
	ImageView imgPicSelect;
	private EditText lostnameedit, lostAdressEdit, lostPhoneEdit;
	private EditText lostDateEdit, lostGetAdressEdit,lostContacterEdit;
	private Button sbmtBtn;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	/**
	 * bts and bitmaps grow together in onActivityResult, one entry each per accepted picture;
	 * GridAdapter.loading waits until their sizes match.
	 */
	List<Uri> uris = new ArrayList<Uri>();
	List<byte[]> bts = new ArrayList<byte[]>();
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private LostPicSelectPopupWindow picSelectPopupWindow;
	private PopupWindowTimesSelect popupWindowTimeSelect;
	/**
	 * Defaults to the moment the activity was created, so a report submitted without choosing a
	 * date still has one.
	 */
	Date lostDate = new Date();
	Bitmap photo;
	/**
	 * Generated once per activity instance; every picture uploaded and the record added from this
	 * screen share it.
	 */
	String guid = UUID.randomUUID().toString();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_property_add);
		initViews();
		initEvents();
	}

	private void initViews() {
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		sbmtBtn= (Button) findViewById(R.id.sbmtBtn);
		imgLeft.setVisibility(View.VISIBLE);
		txtTitle.setText(getResources().getString(R.string.top_title_lost_add));
		// 失物名称
		lostnameedit = (EditText) findViewById(R.id.lostname);
		//联系人
		lostContacterEdit = (EditText) findViewById(R.id.lostContacter);
		// 失主家庭地址
		lostAdressEdit = (EditText) findViewById(R.id.lostAdress);
		// 失主手机号
		lostPhoneEdit = (EditText) findViewById(R.id.lostPhone);
		// 失物领取地址
		lostGetAdressEdit = (EditText) findViewById(R.id.lostGetadress);
		// 图片选择
		imgPicSelect = (ImageView) findViewById(R.id.imgPicSelect);
		// 失物日期
		lostDateEdit = (EditText) findViewById(R.id.lostDate);
		
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// Only a tap on the cell whose index equals Bimp.tempSelectBitmap.size() opens the
				// source popup; taps on other cells do nothing.
				if (position == Bimp.tempSelectBitmap.size()) {
					// The limit counts encoded pictures, so a picture whose encoding failed does
					// not use up one of the three places.
					if(bts.size() < 3){
						List<String> typeList = new ArrayList<String>();
						typeList.add("选择相册");
						typeList.add("拍照");
						picSelectPopupWindow = new LostPicSelectPopupWindow(mContext, typeList,"拍照");
						picSelectPopupWindow.showAtLocation(findViewById(R.id.imgPicSelectlayout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}else{
						Toast.makeText(mContext, "最多不超过三张照片", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void initEvents() {
		imgLeft.setOnClickListener(this);
		sbmtBtn.setOnClickListener(this);
		imgPicSelect.setOnClickListener(this);
		lostDateEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPicSelect:
			List<String> typeList = new ArrayList<String>();
			typeList.add("选择相册");
			typeList.add("拍照");
			picSelectPopupWindow = new LostPicSelectPopupWindow(mContext, typeList,"拍照");
			picSelectPopupWindow.showAtLocation(findViewById(R.id.imgPicSelectlayout),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.lostDate:
			// A new popup is built on each tap; settime later dismisses the one stored here.
			popupWindowTimeSelect = new PopupWindowTimesSelect(this,(LinearLayout) findViewById(R.id.layoutRoot));
			popupWindowTimeSelect.showAtLocation(findViewById(R.id.lostDate),
					Gravity.CENTER, 0, 0);
			break;
		case R.id.sbmtBtn:
			sbmtlost();
			break;
		case R.id.imgLeft:
			finish();
			break;
		default:
			break;
		}
	}


	private void sbmtlost(){
		new Thread(new Runnable() {
			public void run() {
				try {
					// The same guid goes on every upload and into setLostImage below, which is
					// what links the pictures to this record.
					String picupurl = Constants.SERVER_URL + "/haianservice/uploadImage?guid=" + guid;
					// Pictures go first and one after another; if any call throws, the catch below
					// reports failure and the record is never added.
					for (byte[] pic : bts) {
						TT.uploadimg(pic, picupurl);
					}
					RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(LostPropertyAddActivity.this);
					TLostproperty lostproperty = new TLostproperty();
					lostproperty.setLostName(lostnameedit.getEditableText().toString());
					lostproperty.setLostDate(lostDate);
					lostproperty.setLostAdress(lostAdressEdit.getEditableText().toString());
					lostproperty.setLostPhone(lostPhoneEdit.getEditableText().toString());
					lostproperty.setLostGetadress(lostGetAdressEdit.getEditableText().toString());
					lostproperty.setLostContacter(lostContacterEdit.getEditableText().toString());
					lostproperty.setCreatetime(new Date());
					lostproperty.setLostImage(guid);
					String result=remote.addLostproperty(lostproperty);
					// Any reply not starting with "ERROR" counts as success. A null reply throws
					// on startsWith and is caught below, so it also ends as message 2.
					if(!result.startsWith("ERROR")){
						Message message = new Message();
						message.what = 1;
						lostHandler.sendMessage(message);

					}else{
						Message message = new Message();
						message.what = 2;
						lostHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 2;
					lostHandler.sendMessage(message);
				}

			}
		}).start();

	}

	/**
	 * Runs on the main thread, where the toasts and finish are allowed; 1 closes the screen after
	 * success, 2 keeps it open so the user can retry.
	 */
	private Handler lostHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(LostPropertyAddActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(LostPropertyAddActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};
	//日期格式转换
	@SuppressWarnings("deprecation")
	public void settime(String dt) {
		// Null or empty input leaves both lostDate and the field unchanged and the popup open.
		if (dt == null || "".equalsIgnoreCase(dt)) {
			return;
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Parsing comes before setText and dismiss, so an input such as "2020-01-05" without a
			// time fails here and none of the three steps runs.
			lostDate = sdf.parse(dt);
			lostDateEdit.setText(dt);
			popupWindowTimeSelect.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateView(String source) {
		if ("选择相册".equalsIgnoreCase(source)) {
		picSelectPopupWindow.dismiss();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 2 marks a gallery pick and 1 below a camera capture; onActivityResult
		// switches on the same numbers.
		startActivityForResult(intent, 2);
		}
		if ("拍照".equalsIgnoreCase(source)) {
		picSelectPopupWindow.dismiss();
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
		Uri.fromFile(PicSelectPopupWindow.createHeadTempFile()));
		startActivityForResult(intentCamera, 1);
		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case 1:// 拍照返回
		// The camera writes to the file passed as EXTRA_OUTPUT, so the URI is rebuilt with the
		// same helper instead of being read from data.
		Uri uriCamera = Uri.fromFile(PicSelectPopupWindow
		.createHeadTempFile());
		ContentResolver cr = getContentResolver();
		try {

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// 按四分之一尺寸采样解码
		bitmapOptions.inSampleSize = 4;
		InputStream in = cr.openInputStream(uriCamera);
		Bitmap _photo = BitmapFactory.decodeStream(
		in, null, bitmapOptions);
		in.close();
		String fileName = String.valueOf(System.currentTimeMillis());
		FileUtils.saveBitmap(_photo, fileName);
		byte[] pic = compressionPic(uriCamera);
		// Preview and bytes are added together or not at all, keeping the two lists the same
		// length and in the same order.
		if (pic != null) {
		bts.add(pic);
		bitmaps.add(_photo);
		}
		// update starts GridAdapter.loading, which refreshes the grid once both lists have the
		// same size.
		adapter.update();
		} catch (IOException e) {
		e.printStackTrace();
		}
		picSelectPopupWindow.dismiss();
		break;

		case 2:
		if (data != null) {

		Uri uriGallery = data.getData();
		ContentResolver cr2 = getContentResolver();
		try {

		InputStream in = cr2.openInputStream(uriGallery);
		Bitmap _photo = BitmapFactory.decodeStream(in);
		in.close();
		String fileName = String.valueOf(System.currentTimeMillis());
		FileUtils.saveBitmap(_photo, fileName);
		byte[] pic = compressionPic(uriGallery);
		if (pic != null) {
		bts.add(pic);
		bitmaps.add(_photo);
		}
		adapter.update();

		} catch (IOException e) {
		e.printStackTrace();
		}
		}
		picSelectPopupWindow.dismiss();
		break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	
	/**
	 * Sends a single picture with the same guid and reports through uploadHandler: 3 on a normal
	 * return, 5 when the call throws.
	 */
	private void uploadf(final byte[] mydata) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String picupurl = Constants.SERVER_URL + "/haianservice/uploadImage?guid=" + guid ;
					String result = TT.uploadimg(mydata,picupurl);
					System.out.println(result);
					Message message = new Message();
					message.what = 3;
					uploadHandler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 5;
					uploadHandler.sendMessage(message);
				}
			}
		}).start();

	}
	/**
	 * Message 1 shows the progress dialog, and 3 and 5 dismiss it with a success or error toast.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 提示，发送中
				getLoadingProgressDialog().setTitle("发送中...");
				getLoadingProgressDialog().show();
				break;
			case 3:
				// 提示，完成
				getLoadingProgressDialog().dismiss();
				Toast.makeText(LostPropertyAddActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// 提示，错误
				getLoadingProgressDialog().dismiss();
				Toast.makeText(LostPropertyAddActivity.this, "发送出错", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};
	/**
	 * Scales the picture so that its longer side is at most 640 px, keeping the aspect ratio, then
	 * encodes it as quality-100 JPEG and Base64 text bytes. Examples: 1280x480 gives 640x240,
	 * 480x1280 gives 240x640, 1920x1080 gives 640x360, 800x800 gives 640x640, and 500x300 stays
	 * 500x300.
	 */
	private byte[] compressionPic(Uri  uri){
		ContentResolver cr = getContentResolver();

		// 解码失败时返回null，这张图片不加入上传列表
		byte[] mydata = null;
		try {

			InputStream in = cr.openInputStream(uri);
			Bitmap _photo;
			try {
				// The finally block closes the stream even when decoding throws; a null bitmap
				// skips the encoding and leaves the result null.
				_photo = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (_photo != null) {
				int w = _photo.getWidth();
				int h = _photo.getHeight();
				if (w > 640 && h <= 640) {
					// Integer division rounds the short side down, e.g. 1000x333 gives
					// 640*333/1000 = 213.
					photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w,true);
				} else if (w <= 640 && h > 640) {
					photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640,true);
				} else if (w > 640 && h > 640 && w > h) {
					photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w,true);
					} else if (w > 640 && h > 640 && w < h) {
						photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640,true);
					} else if (w > 640 && h > 640 && w == h) {
						photo = Bitmap.createScaledBitmap(_photo, 640, 640,true);
					} else {
						photo = Bitmap.createScaledBitmap(_photo, w, h, true);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					Base64Encoder en = new Base64Encoder();
					 mydata = en.encode(baos.toByteArray()).getBytes();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		catch (Throwable t) {
		}
		return mydata;
	}
	/**
	 * Shows one cell more than there are pictures: position 0 holds the add-picture icon and
	 * position n shows bitmaps.get(n - 1). With two pictures the count is 3 and positions 1 and 2
	 * show the first and second preview.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		private boolean beging = false;

		public boolean isBeging() {
			return beging;
		}

		public void setBeging(boolean beging) {
			this.beging = beging;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (bitmaps.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The icon set here is set again by the branch below, which covers position 0 in all
			// cases.
			if (position == 0) {
				if (position == Bimp.tempSelectBitmap.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(),
							R.drawable.icon_addpic_unfocused));
				}
			}

			if (position == 0) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.drawable.icon_addpic_unfocused));
			} else {
				holder.image.setImageBitmap(bitmaps.get(position - 1));
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};

		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Checks the sizes over and over without sleeping until they match; when they
					// already match, as after each add in onActivityResult, it stops at once and
					// posts the refresh.
					while (true) {
						// 每张要上传的图片都有了预览，刷新网格
						if (bitmaps.size() == bts.size()) {
							break;
						}
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}
	}
}
