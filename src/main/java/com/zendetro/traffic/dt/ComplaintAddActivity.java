/*
 * Collects a complaint text, a contact phone number and pictures (the add controls stop at three),
 * uploads the pictures, then posts the complaint with the picture names to the server. A picture
 * source is picked from a popup. The chosen label comes back through updateView, picSelectHandler
 * turns it into an activity request, and onActivityResult appends a Base64 payload to bts and a
 * preview to bitmaps in step. GridAdapter shows an add cell followed by those previews. Sending
 * runs on worker threads that report through complaintHandler, whose message 4 starts
 * submitComplait on the main thread once every picture upload has returned success.
 */
package com.zendetro.traffic.dt;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.util.Base64Encoder;
import com.zendetro.traffic.dt.util.Bimp;
import com.zendetro.traffic.dt.util.CrashHandler;
import com.zendetro.traffic.dt.util.FileUtils;
import com.zendetro.traffic.dt.util.TT;
import com.zendetro.traffic.dt.view.PicSelectPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mContext, dpf, progressDialog and getLoadingProgressDialog from BaseActivity, and is
 * itself the click listener registered in initEvents, so BaseActivity must implement
 * View.OnClickListener.
 */
public class ComplaintAddActivity extends BaseActivity {

    private ImageView imgLeft;
    private EditText contentET;
    private EditText phoneno;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    ImageView imgPicSelect;
    ImageView videoSelect;
    private PicSelectPopupWindow picSelectPopupWindow;


    /**
     * Holds the last scaled image built by compressionPic; each call overwrites it.
     */
    Bitmap photo;
    /**
     * Names the first three uploaded pictures on the server. sendComplaint sets each to a fresh
     * UUID just before its upload, and a slot with no picture stays empty in the submit URL.
     */
    String img1 = "";
    String img2 = "";
    String img3 = "";
    String video1 = "";

    List<Uri> uris = new ArrayList<Uri>();
    /**
     * Upload payloads from compressionPic as Base64 text bytes, one per accepted picture in the
     * order picked. Its size drives the three-picture checks and the upload loop.
     */
    List<byte[]> bts = new ArrayList<byte[]>();
    /**
     * Previews kept in step with bts, so index k here matches index k there; GridAdapter shows
     * them from its second cell on.
     */
    List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Stays fixed for the life of this activity instance and serves as the upload name in uploadf.
     */
    String guid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_add);
        // The default handler is process-wide, so this covers uncaught exceptions on every thread,
        // including the worker threads started below.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler
                .getInstance());
        initViews();
        initEvents();

    }

    private void initViews() {

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        contentET = (EditText) findViewById(R.id.contentET);
        phoneno = (EditText) findViewById(R.id.phoneno);
        // Prefills the phone field with dpf.getKeyId(); the user can still edit it before sending.
        phoneno.setText(dpf.getKeyId());
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setText(getResources().getString(R.string.top_title_hot_line));

        imgPicSelect = (ImageView) findViewById(R.id.imgPicSelect);
        videoSelect = (ImageView) findViewById(R.id.videoSelect);
        videoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                Intent.createChooser(intent, null);
                // Request code 5 is the case in onActivityResult that puts the video's thumbnail
                // on videoSelect.
                startActivityForResult(intent, 5);
            }
        });
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector hides the grid's default press highlight on cells.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // update starts the wait-and-refresh thread in GridAdapter.loading; with both lists still
        // empty it refreshes at once.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Only a tap at the position equal to the size of Bimp.tempSelectBitmap opens the
                // popup; taps on other cells do nothing.
                if (position == Bimp.tempSelectBitmap.size()) {
                    // The limit counts accepted payloads in bts, so a picture that failed to
                    // decode does not use up a slot.
                    if (bts.size() < 3) {
                        List<String> typeList = new ArrayList<String>();
                        typeList.add("选择相册");
                        typeList.add("拍摄");
                        picSelectPopupWindow = new PicSelectPopupWindow(mContext,
                                typeList, "拍摄");
                        picSelectPopupWindow.showAtLocation(
                                findViewById(R.id.imgPicSelectlayout),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        Toast.makeText(mContext, "最多不超过三张照片",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });


    }

    private void initEvents() {
        // All four views route to this activity's onClick, which switches on the view id.
        imgLeft.setOnClickListener(this);
        findViewById(R.id.imgPicSelect).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtCall)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtSend)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgPicSelect:
                // Only the first three pictures are uploaded, as on the grid's add cell.
                if (bts.size() >= 3) {
                    Toast.makeText(mContext, "最多不超过三张照片", Toast.LENGTH_SHORT).show();
                    break;
                }
                List<String> typeList = new ArrayList<String>();
                typeList.add("选择相册");
                typeList.add("拍摄");
                picSelectPopupWindow = new PicSelectPopupWindow(mContext, typeList,
                        "拍摄");
                picSelectPopupWindow.showAtLocation(
                        findViewById(R.id.imgPicSelectlayout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
                break;
            case R.id.txtCall:
                // ACTION_CALL dials at once without a confirmation screen and needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + "96520"));
                startActivity(intent);
                break;
            case R.id.txtSend:
                String content = contentET.getText().toString().trim();
                phoneno.getText().toString().trim();
                // The content is trimmed first, so whitespace-only text counts as empty; the phone
                // number is not checked.
                if ("".equals(content)) {
                    Toast.makeText(mContext, "请输入投诉建议内容", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                sendComplaint();
                break;
            case R.id.imgLeft:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Receives the stage reports of the upload threads on the main thread, since it is created
     * with the activity. Codes 1, 4 and 6 come from sendComplaint, and 3 and 5 from uploadf.
     */
    private Handler complaintHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    getLoadingProgressDialog().setTitle("发送中...");
                    getLoadingProgressDialog().show();
                    break;
                case 3:
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(ComplaintAddActivity.this, "发送成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 4:
                    getLoadingProgressDialog().dismiss();
                    // Submitting only follows a full run of successful uploads. The upload dialog
                    // is dismissed first, because submitComplait shows its own loading text.
                    submitComplait();
                    break;
                case 5:
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(ComplaintAddActivity.this, "发送出错",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(ComplaintAddActivity.this, "图片或者视频提交出错",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Uploads the picked images one by one on a worker thread and reports each stage to
     * complaintHandler, since the dialog, toasts and the later Volley submit must run on the main
     * thread. With no images the loop is skipped and message 4 goes out at once, leaving img1 to
     * img3 as empty strings.
     */
    private void sendComplaint() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Message message = new Message();
                    message.what = 1;
                    complaintHandler.sendMessage(message);
                    String picupurl = Constants.SERVER_URL + "/DTService/FindData/uploadImg.action";
                    int i = 1;
                    // i is the 1-based position of the picture, and only positions 1 to 3 get a
                    // name and an upload. With two pictures, img1 and img2 get UUIDs and img3
                    // stays empty.
                    for (byte[] pic : bts) {
                        if (i == 1) {
                            img1 = UUID.randomUUID().toString();
                            // The returned string must equal "success", ignoring case. Any other
                            // value sends message 6 and returns without message 4, so the
                            // complaint is not submitted.
                            if (!TT.uploadimg(pic, picupurl + "?name=" + img1).equalsIgnoreCase("success")) {
                                Message message2 = new Message();
                                message2.what = 6;
                                complaintHandler.sendMessage(message2);
                                return;
                            }
                        }
                        if (i == 2) {
                            img2 = UUID.randomUUID().toString();
                            if (!TT.uploadimg(pic, picupurl + "?name=" + img2).equalsIgnoreCase("success")) {
                                Message message2 = new Message();
                                message2.what = 6;
                                complaintHandler.sendMessage(message2);
                                return;
                            }
                        }
                        if (i == 3) {
                            img3 = UUID.randomUUID().toString();
                            if (!TT.uploadimg(pic, picupurl + "?name=" + img3).equalsIgnoreCase("success")) {
                                Message message2 = new Message();
                                message2.what = 6;
                                complaintHandler.sendMessage(message2);
                                return;
                            }
                        }
                        i++;
                    }


                    Message message2 = new Message();
                    message2.what = 4;
                    complaintHandler.sendMessage(message2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 6;
                    complaintHandler.sendMessage(message);
                }
            }
        }).start();

    }


    /**
     * Shows the add-picture cell first, then each preview from bitmaps in pick order. It reads the
     * activity's lists directly, so it must be refreshed after they change, which update does.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * -1 means no cell is selected; the value changes only through setSelectedPosition.
         */
        private int selectedPosition = -1;
        private boolean shape;
        private boolean beging = false;


        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public boolean isBeging() {
            return beging;
        }

        public void setBeging(boolean beging) {
            this.beging = beging;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Each change to bts and bitmaps should be followed by this call, so the grid redraws once
         * both lists line up.
         */
        public void update() {
            loading();
        }

        /**
         * With two previews this returns 3: the add cell at position 0 and the previews at
         * positions 1 and 2.
         */
        public int getCount() {
            // one extra cell for the "add picture" button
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a new cell only when the grid has none to reuse, and caches the ImageView
            // in the tag so recycled cells skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0 && position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
            }
            // Position 0 always shows the add icon, and position p shows bitmaps.get(p - 1). A
            // recycled cell is therefore always given a fresh image.
            if (position == 0) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
            } else {
                holder.image.setImageBitmap(bitmaps.get(position - 1));
            }


            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Created on the main thread when initViews builds the adapter, so message 1 from the
         * loading thread refreshes the grid safely.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };


        public void loading() {
            // Runs off the main thread, so the wait below does not block the UI.
            new Thread(new Runnable() {
                public void run() {
                    // Waits until every picture to upload has its preview, which onActivityResult
                    // adds together with it.
                    while (bitmaps.size() != bts.size()) {
                    }

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            }).start();
        }
    }

    /**
     * Runs on the main thread and turns the label that updatePicS chose into the matching
     * activity: code 2 for the gallery, 3 for the camera, and 5 for a failure toast.
     */
    private Handler picSelectHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    picSelectPopupWindow.dismiss();
                    Intent in = new Intent();
                    in.setType("image/*");
                    in.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 2 is the gallery branch of onActivityResult, which reads the
                    // picked image from the result's data URI.
                    startActivityForResult(in, 2);
                    break;
                case 3:
                    picSelectPopupWindow.dismiss();
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size image to the file given by
                    // PicSelectPopupWindow.createHeadTempFile, and request code 1 reads it back
                    // through that same call.
                    it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(PicSelectPopupWindow.createHeadTempFile()));
                    startActivityForResult(it, 1);
                    break;
                case 5:
                    Toast.makeText(mContext,"更新失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Takes the label picked in the popup; only the gallery and camera labels trigger anything.
     */
    public void updateView(String source) {
        updatePicS(source);
    }

    /**
     * The source strings must match the labels passed to PicSelectPopupWindow exactly. The work is
     * posted to picSelectHandler because dismissing the popup and starting activities must happen
     * on the main thread.
     */
    private void updatePicS(final String source) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Both labels are checked independently, and a label that matches neither
                    // sends no message at all.
                    if ("选择相册".equalsIgnoreCase(source)) {
                        Message message2 = new Message();
                        message2.what = 2;
                        picSelectHandler.sendMessage(message2);
                    }
                    if ("拍摄".equalsIgnoreCase(source)) {
                        Message message3 = new Message();
                        message3.what = 3;
                        picSelectHandler.sendMessage(message3);
                    }

                } catch (Exception e) {
                    // A failure posts code 5, which shows the failure toast on the main thread.
                    e.printStackTrace();
                    Message message5 = new Message();
                    message5.what = 5;
                    picSelectHandler.sendMessage(message5);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            System.out.println();
        }
        // Only RESULT_OK results are handled, so a cancelled pick leaves bts, bitmaps and the grid
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // The camera result carries no data, so the picture is read from the file
                        // that was passed as EXTRA_OUTPUT.
                        Uri uri_camera = Uri.fromFile(PicSelectPopupWindow.createHeadTempFile());
                        ContentResolver cr = getContentResolver();
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        // inSampleSize 4 decodes the preview at a quarter of each side, for
                        // example 4000x3000 becomes 1000x750. The upload payload is built
                        // separately from the full file by compressionPic.
                        bitmapOptions.inSampleSize = 4;
                        InputStream in = cr.openInputStream(uri_camera);
                        Bitmap _photo = BitmapFactory.decodeStream(in,null,bitmapOptions);
                        in.close();
                        String fileName = String.valueOf(System.currentTimeMillis());
                        FileUtils.saveBitmap(_photo, fileName);
                        // bts and bitmaps are appended together so that the grid preview order
                        // matches the upload order; a picture that cannot be decoded goes in neither.
                        byte[] pic = compressionPic(uri_camera);
                        if (pic != null) {
                            bts.add(pic);
                            bitmaps.add(_photo);
                        }
                        adapter.update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The popup is dismissed whether or not the picture was added.
                    picSelectPopupWindow.dismiss();
                    break;
                case 2:
                    if (data != null) {
                        Uri uri_gallery = data.getData();
                        ContentResolver cr = getContentResolver();
                        try {
                            InputStream in = cr.openInputStream(uri_gallery);
                            // The gallery preview is decoded at full size, unlike the camera
                            // preview.
                            Bitmap _photo = BitmapFactory.decodeStream(in);
                            in.close();
                            String fileName = String.valueOf(System.currentTimeMillis());
                            FileUtils.saveBitmap(_photo, fileName);
                            byte[] pic = compressionPic(uri_gallery);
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
                case 5: {
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        Log.i("-----originalUri--------->>", originalUri.toString());
                        // The URI string is parsed back into a Uri by createVideoThumbnail on SDK
                        // 14 and above, which lets content URIs from the picker work.
                        Bitmap videoBitmap = getVideoThumbnail(originalUri.toString(), 43, 43, 43);
                        videoSelect.setImageBitmap(videoBitmap);
                    }
                }
            }
        }
        // super runs after local handling so BaseActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the path, width and height to createVideoThumbnail.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        return createVideoThumbnail(videoPath, width, height);
    }

    /**
     * Uploads one payload under the per-instance guid and reports on complaintHandler.
     */
    private void uploadf(final byte[] mydata) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String picupurl = Constants.SERVER_URL + "/JJDW/uploadImg.action?name=" + guid;
                    // Any returned string leads to code 3, which shows the success toast and
                    // closes the activity; only an exception gives code 5.
                    String result = TT.uploadimg(mydata, picupurl);
                    System.out.println(result);
                    Message message2 = new Message();
                    message2.what = 3;
                    complaintHandler.sendMessage(message2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message2 = new Message();
                    message2.what = 5;
                    complaintHandler.sendMessage(message2);
                }
            }
        }).start();
    }

    /**
     * Decodes the image, scales its longer side down to 640 px keeping the aspect ratio, and
     * returns it as Base64 text bytes of a quality-100 JPEG. For example 1280x960 becomes 640x480
     * and 960x1280 becomes 480x640. If the stream cannot be decoded, null is returned.
     */
    private byte[] compressionPic(Uri uri) {
        ContentResolver cr = getContentResolver();
        byte[] mydata = null;
        try {
            try {
                InputStream in = cr.openInputStream(uri);
                Bitmap _photo;
                try {
                    _photo = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (_photo != null) {
                    int w = _photo.getWidth();
                    int h = _photo.getHeight();
                    // Width over 640 and height at most 640 fixes the width at 640, for example
                    // 1000x500 becomes 640x320. The integer product comes first, so 1000x333 gives
                    // 640*333/1000 = 213.
                    if (w > 640 && h <= 640) {
                        photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w, true);
                    } else if (w <= 640 && h > 640) {
                        photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640, true);
                    } else if (w > 640 && h > 640 && w > h) {
                        photo = Bitmap.createScaledBitmap(_photo, 640, 640 * h / w, true);
                    } else if (w > 640 && h > 640 && w < h) {
                        photo = Bitmap.createScaledBitmap(_photo, 640 * w / h, 640, true);
                    } else if (w > 640 && h > 640 && w == h) {
                        photo = Bitmap.createScaledBitmap(_photo, 640, 640, true);
                    } else {
                        // Covers images with no side over 640; these keep their size.
                        photo = Bitmap.createScaledBitmap(_photo, w, h, true);
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 keeps the most JPEG detail, so most of the size cut comes from
                    // the 640 px scaling.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    Base64Encoder encoder = new Base64Encoder();
                    // The payload is the Base64 text of the JPEG turned into bytes, not the raw
                    // JPEG bytes.
                    mydata = encoder.encode(baos.toByteArray()).getBytes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        // Stays null when the stream cannot be decoded or when any exception or error occurs
        // before encoding finishes; callers then skip the picture.
        return mydata;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The value that the MICRO_KIND check below compares against.
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            // From SDK 14 the context-and-Uri form of setDataSource is used, which resolves
            // content URIs; older versions take the string as a path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(ComplaintAddActivity.this, Uri.parse(url));
            } else {
                retriever.setDataSource(url);
            }
            // Without a time argument, getFrameAtTime returns a frame from a position the
            // retriever chooses.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // no frame available
        } catch (RuntimeException ex) {
            // no frame available
        } finally {
            try {
                // The retriever is released in finally so its native resources are freed even when
                // reading fails.
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (bitmap == null) {
            return null;
        }

        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


    /**
     * Posts the complaint with the picture names and shows the server's result. The retry policy
     * gives a 5000 ms first timeout and one retry, which with the default backoff multiplier of 1
     * waits up to 10000 ms.
     */
    public void submitComplait() {
        getLoadingProgressDialog().setLoadingText("提交中...");
        progressDialog.show();
        // Phone and content are URI-encoded. The picture names go in as they are and may be empty,
        // for example "&img3=&video1=" when only two pictures were sent.
        String httpUrl = Constants.SERVER_URL + "/DTService/FindData/saveComplaints.action?"
                + "phone=" + Uri.encode(phoneno.getText().toString())
                + "&content=" + Uri.encode(contentET.getText().toString())
                + "&img1=" + img1
                + "&img2=" + img2
                + "&img3=" + img3
                + "&video1=" + video1;
        Log.i(getClass().getName(), "url=" + httpUrl);
        // All parameters travel in the query string; the POST carries no body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.i(getClass().getName(), "response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing resultCode reads as "-1", so only an explicit "0" counts as
                    // success.
                    String resultCode = jsonObject.optString("resultCode", "-1");
                    if ("0".equals(resultCode)) {
                        ToastUtil.showPrompt(mContext, "提交成功");
                        finish();
                    } else {
                        ToastUtil.showPrompt(mContext, "提交出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showPrompt(mContext, "提交出错");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or timeout error only closes the dialog, with no message to the user.
                progressDialog.dismiss();
            }
        });
        //设置一下超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The class-name tag lets the request queue cancel this activity's requests as a group.
        stringRequest.setTag(getClass().getName());
        // Caching is off so every submit reaches the server.
        stringRequest.setShouldCache(false);
        ((CrashApplication) getApplication()).getQueue().add(stringRequest);
    }

}
