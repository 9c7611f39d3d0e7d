/*
 * Drives the complaint screen under Robolectric against the stub server and checks what the server
 * receives. The sending test fills the phone field from preferences, adds one picture from the
 * album and one from the camera, picks a video whose first frame becomes its thumbnail, sends the
 * text, then reads the request URL back from the log and downloads each named picture. The other
 * test checks that blank content is refused. The helpers work together: picture makes image bytes,
 * gallery serves them behind a content Uri, and choose taps a popup row and returns the picker
 * intent that tap starts.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.datas.DataPreferences;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

@RunWith(AppTestRunner.class)
public class ComplaintAddActivityTest {
    /** The main looper's clock goes on 20 ms a wait, for its frames, while worker threads and the server answer. */
    static final long FRAMES = 20;

    /**
     * The screen sends complaints and uploads pictures to the stub server, so it is started before
     * each test.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** A PNG of the given size, as a gallery or camera would hand it over. */
    static byte[] picture(int w, int h) {
        // An empty ARGB bitmap of w by h pixels compressed to PNG, so the activity decodes a real
        // image and its size shows up in the decoded thumbnail.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the popup's row with this text, then waits for the picker intent that it sends. */
    static Intent choose(Activity activity, String item) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // Each call removes one pending intent, so this loop drops any intents started earlier,
        // for example by a previous choose.
        while (shadow.getNextStartedActivityForResult() != null) {
            // only the picker that the tap below sends counts
        }
        // The rows are the TextViews inside R.id.ll_popup of the popup that the preceding grid or
        // imgPicSelect click opened.
        LinearLayout rows = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_popup);
        // Every row whose text equals item is clicked; if none matches, nothing is started and the
        // wait below is never met.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        final Intent[] sent = new Intent[1];
        // The check peeks first and only then takes the intent, so the intent is removed from the
        // queue once it is found; the one-element array carries it out of the anonymous class.
        await("the picker", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadow.peekNextStartedActivityForResult() == null ? null
                        : shadow.getNextStartedActivityForResult().intent;
                sent[0] = next;
                return next != null;
            }
        });
        return sent[0];
    }

    static Uri gallery(String name, final byte[] bytes) {
        // Each get returns a new stream over the same bytes, so the activity can open the Uri more
        // than once and always reads from the start.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                new Supplier<InputStream>() {
                    public InputStream get() {
                        return new ByteArrayInputStream(bytes);
                    }
                });
        return uri;
    }

    @Test
    public void sendsAComplaintWithTwoPicturesThatReachTheServer() throws Exception {
        // Set before the activity is built, because the phone field is filled from this value when
        // the screen is created.
        DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setKeyId("13900001111");
        final ComplaintAddActivity activity = Robolectric.buildActivity(ComplaintAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintAddActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals("13900001111", ((EditText) activity.findViewById(R.id.phoneno)).getText().toString());

        // The call button must start an ACTION_CALL intent with a tel Uri rather than only a dial
        // screen.
        activity.findViewById(R.id.txtCall).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:96520", call.getDataString());

        // first picture: the grid's add cell, from the album
        final GridView grid = (GridView) activity.findViewById(R.id.noScrollgridview);
        // Cell 0 of the grid is the add cell; clicking it opens the popup that choose reads.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent album = choose(activity, "选择相册");
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());
        // The album result carries only the content Uri; the activity reads the 1280 by 960 PNG
        // through the supplier registered in gallery.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(gallery("1", picture(1280, 960))));

        // second picture: imgPicSelect, from the camera, which writes the file it is given
        activity.findViewById(R.id.imgPicSelect).performClick();
        Intent camera = choose(activity, "拍摄");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the output file in EXTRA_OUTPUT; the test writes a 600 by 800
        // PNG there, so the null result data below is enough.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(photo);
        out.write(picture(600, 800));
        out.close();
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // Decoding happens after the result, so the test waits until the grid holds three cells,
        // with the camera photo at position 2.
        await("the second picture", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 3;
            }
        });
        Bitmap second = ((BitmapDrawable) ((ImageView) grid.getChildAt(2).findViewById(R.id.item_grida_image))
                .getDrawable()).getBitmap();
        // The photo is 600 wide, so a quarter gives 150; its height of 800 would give 200.
        assertEquals(150, second.getWidth()); // the camera's photo, decoded at a quarter

        // a video shows its first frame
        activity.findViewById(R.id.videoSelect).performClick();
        // The video button starts its picker directly, with no popup, so the intent is taken at
        // once instead of through choose.
        Intent video = shadow.getNextStartedActivityForResult().intent;
        assertEquals("video/*", video.getType());
        Uri clip = Uri.parse("content://media/external/video/media/7");
        // A 32 by 18 frame is registered for the clip's Uri, so a height of 18 below shows that
        // the thumbnail is that frame.
        ShadowMediaMetadataRetriever.addFrame(clip.toString(), new HashMap<String, String>(), 1,
                Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(video, Activity.RESULT_OK, new Intent().setData(clip));
        Bitmap frame = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.videoSelect)).getDrawable()).getBitmap();
        assertEquals(18, frame.getHeight());

        ((EditText) activity.findViewById(R.id.contentET)).setText("5路车到站不停");
        activity.findViewById(R.id.txtSend).performClick();
        // The activity finishes only after the server's answer, so polling isFinishing waits for
        // the whole upload and send.
        await("the complaint sent", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the server took the complaint (it answers "0" only when the named pictures were uploaded)
        String url = null;
        // The last "url=" line logged under the activity's class name is kept, and substring(4)
        // removes that four-character prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ComplaintAddActivity.class.getName())) {
            if (item.msg.startsWith("url=")) {
                url = item.msg;
            }
        }
        Uri sent = Uri.parse(url.substring(4));
        assertEquals("13900001111", sent.getQueryParameter("phone"));
        assertEquals("5路车到站不停", sent.getQueryParameter("content"));
        // Only two pictures were added, so the third picture parameter is sent empty.
        assertEquals("", sent.getQueryParameter("img3"));
        for (String img : new String[] { "img1", "img2" }) {
            // Each picture name in the request is fetched from PIC_URL; a 200 answer with a
            // positive length shows the upload stored it.
            HttpURLConnection conn = (HttpURLConnection) new URL(Constants.PIC_URL + "/"
                    + sent.getQueryParameter(img)).openConnection();
            assertEquals(200, conn.getResponseCode());
            assertTrue(conn.getContentLength() > 0);
            conn.disconnect();
        }
    }

    @Test
    public void refusesAnEmptyComplaint() throws Exception {
        ComplaintAddActivity activity = Robolectric.buildActivity(ComplaintAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintAddActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.contentET)).setText("   ");
        // Idling the main looper runs what the click posted, so the toast and dialog state are
        // final when checked.
        activity.findViewById(R.id.txtSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入投诉建议内容", ShadowToast.getTextOfLatestToast());
        // Content of only spaces counts as empty: the screen must stay open and must not show its
        // loading dialog.
        assertFalse(activity.isFinishing());
        assertFalse(activity.getLoadingProgressDialog().isShowing());
    }
}
