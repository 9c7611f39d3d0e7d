/*
 * Drives the lost-property screens in Robolectric against the stub server, which is started before
 * each test. Each step builds the next activity from the intent the previous screen started: list,
 * then the add form, back to the list, then the detail screen and the picture viewer. Within a
 * test, server-side records add up, so a record submitted from the form is what later pulls and
 * searches find. After every load the test calls awaitFirstRow, which checks the adapter count and
 * the title shown in the first laid-out row together.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.pull;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.ComplaintAddActivityTest.FRAMES;
import static com.zendetro.traffic.dt.ComplaintAddActivityTest.choose;
import static com.zendetro.traffic.dt.ComplaintAddActivityTest.gallery;
import static com.zendetro.traffic.dt.ComplaintAddActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendetro.traffic.dt.datas.Constants;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class LostPropertyActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Three checks are made together because an adapter can already report the right count before
     * the ListView has laid out any child. The count must equal rows, at least one child must
     * exist, and child 0's titleTV must read name. For example, awaitFirstRow(rows, name, 4) holds
     * only once the fourth record is in and the named one sits on top.
     */
    static void awaitFirstRow(final ListView list, final String name, final int rows) throws Exception {
        await(rows + " rows, the first " + name, FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows && list.getChildCount() > 0
                        && name.equals(text(list.getChildAt(0), R.id.titleTV));
            }
        });
    }

    @Test
    public void addsARecordWithADateAndAPictureThenListsFiltersAndOpensIt() throws Exception {
        // setup() runs create, start and resume, so the list is live and its first load is what
        // the next wait checks.
        final LostPropertyActivity list = Robolectric.buildActivity(LostPropertyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LostPropertyActivity.class)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.infoListView);
        // Before anything is added, the list holds three records.
        awaitFirstRow(rows, "黑色双肩包", 3);
        assertEquals("1路 文化中心站", text(rows.getChildAt(0), R.id.addressTV));

        // imgRight starts the add form, and the form is built from the exact intent the list
        // started.
        list.findViewById(R.id.imgRight).performClick();
        final LostPropertyAddActivity add = Robolectric.buildActivity(LostPropertyAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.lostname)).setText("红色保温杯");
        ((EditText) add.findViewById(R.id.lostAdress)).setText("6路 人民公园站");
        ((EditText) add.findViewById(R.id.lostContacter)).setText("13800002222"); // labelled 联系电话
        ((EditText) add.findViewById(R.id.lostPhone)).setText("赵先生"); // labelled 联系人
        ((EditText) add.findViewById(R.id.lostGetadress)).setText("汽车客运站服务台");

        // Tapping lostDate shows a popup window whose content view carries the date picker, the
        // time picker and the confirm button.
        add.findViewById(R.id.lostDate).performClick();
        View times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) times.findViewById(R.id.dpPicker)).updateDate(2024, 5, 2);
        ((TimePicker) times.findViewById(R.id.tpPicker)).setHour(8);
        ((TimePicker) times.findViewById(R.id.tpPicker)).setMinute(30);
        // Only the confirm tap writes the picked values into lostDate; the pickers alone change
        // nothing in the field.
        times.findViewById(R.id.item_popupwindows_confirm).performClick();
        // DatePicker months count from zero, so month 5 shows as 06, and hour 8 and minute 30 are
        // padded to two digits with seconds at 00.
        assertEquals("2024-06-02 08:30:00", text(add, R.id.lostDate));

        // imgPicSelect offers a choice of source. The Intent that choose returns for the album
        // entry is the request that receiveResult answers, carrying a Uri from gallery that holds
        // an 800 by 600 picture.
        add.findViewById(R.id.imgPicSelect).performClick();
        Intent album = choose(add, "选择相册");
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(gallery("9", picture(800, 600))));
        // The test takes the form finishing as the sign that the record was sent, and reads the
        // latest toast only after that.
        add.findViewById(R.id.sbmtBtn).performClick();
        await("the record sent", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // back on the list: a pull down reloads page 1, the new record first with its picture
        pull(rows, 300);
        // There are now four rows: the three from before plus the new record on top.
        awaitFirstRow(rows, "红色保温杯", 4);
        final View row = rows.getChildAt(0);
        assertEquals("2024-06-02 08:30:00", text(row, R.id.dateStrTV));
        assertEquals("6路 人民公园站", text(row, R.id.addressTV));
        // Only a BitmapDrawable passes, so a drawable of any other type in picIV does not count as
        // the loaded picture.
        await("the picture", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) row.findViewById(R.id.picIV)).getDrawable() instanceof BitmapDrawable;
            }
        });
        // all four fit in one page: a pull up at the end finds no more
        rows.setSelection(3);
        // setSelection only requests the scroll, and the pull up needs the list at its end. So the
        // test first waits until layout has made position 3 the last visible one.
        await("the last row", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return rows.getLastVisiblePosition() == 3;
            }
        });
        // The sign picks the direction: -300 pulls up at the end, while the 300 used for the
        // reload pulled down.
        pull(rows, -300);
        // String.valueOf is used because getTextOfLatestToast gives null while no toast has been
        // shown.
        await("the end of the list", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多失物信息了".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });

        TextView name = (TextView) list.findViewById(R.id.propertyNameEditView);
        name.setText("保温杯");
        // Sending IME_ACTION_SEARCH to the field runs the search. The keyword is a part of a name:
        // it is contained in the new record's name, so exactly that one row remains.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitFirstRow(rows, "红色保温杯", 1);

        // Clicking row 0 starts the detail screen, which is built from that intent and so shows
        // the clicked record.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        LostPropertyDetailActivity detail = Robolectric.buildActivity(LostPropertyDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(detail);
        assertEquals("红色保温杯", text(detail, R.id.titleTV));
        assertEquals("2024-06-02 08:30:00", text(detail, R.id.dateStrTV));
        // phoneTV shows what was typed into lostContacter, and lostContacterTV shows what was
        // typed into lostPhone, in line with the field labels noted where the form was filled.
        assertEquals("13800002222", text(detail, R.id.phoneTV));
        assertEquals("赵先生", text(detail, R.id.lostContacterTV));
        assertEquals("汽车客运站服务台", text(detail, R.id.lostGetAdressTV));

        // Tapping the number starts an intent whose data is a tel: URI built from that number.
        detail.findViewById(R.id.phoneTV).performClick();
        assertEquals("tel:13800002222", shadow.getNextStartedActivity().getDataString());
        // Tapping the picture starts PicViewActivity with the picture URLs in the picUrl extra.
        // One picture was attached, so there is one URL.
        detail.findViewById(R.id.imgPic).performClick();
        Intent view = shadow.getNextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), view.getComponent().getClassName());
        String[] urls = view.getStringArrayExtra("picUrl");
        assertEquals(1, urls.length);
        assertTrue(urls[0].startsWith(Constants.PIC_URL + "/"));
        // The URL is opened over HTTP against the stub server, and the response must be 200 with a
        // JPEG content type.
        HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
        assertEquals(200, conn.getResponseCode());
        assertEquals("image/jpeg", conn.getContentType());
        conn.disconnect();
        // Building the viewer from the same intent only checks that it sets up without throwing.
        Robolectric.buildActivity(PicViewActivity.class, view).setup();

        // a name that nothing has empties the list
        name.setText("没有这种东西");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the list has no children and emptyTV shows its message.
        await("the empty list", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 0 && "暂无资讯".equals(text(list, R.id.emptyTV));
            }
        });
    }

    @Test
    public void aSearchSentTwiceShowsItsRowsOnce() throws Exception {
        // A search sent twice, with the second arriving mid-load, must leave the matching rows
        // listed only once.
        LostPropertyActivity list = Robolectric.buildActivity(LostPropertyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LostPropertyActivity.class)).setup().get();
        TextView name = (TextView) list.findViewById(R.id.propertyNameEditView);
        name.setText("钥匙");
        // the second tap comes while the first one's page is loading
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the first page of the list and the pages of both searches have come back
        await("three pages", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                int pages = 0;
                // Each log line under the tag InfoActivity that starts with _lostList.size()= is
                // counted as one page back. The opening load plus the two searches makes three.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InfoActivity")) {
                    pages += item.msg.startsWith("_lostList.size()=") ? 1 : 0;
                }
                return pages == 3;
            }
        });
        // The count of 1 is checked only after all three pages are in, so it shows that the second
        // search's rows replaced the first's instead of being appended.
        awaitFirstRow((ListView) list.findViewById(R.id.infoListView), "钥匙一串", 1);
    }

    @Test
    public void sendsSixPicturesAndLeavesOutOneThatCannotBeRead() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bytes that are no picture give none
        final LostPropertyAddActivity add = Robolectric.buildActivity(LostPropertyAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LostPropertyAddActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.lostname)).setText("灰色手套");
        final GridView grid = (GridView) add.findViewById(R.id.noScrollgridview);
        // One Uri holds bytes that are not an image; the other six all point at the same 120 by 90
        // picture.
        Uri broken = gallery("broken", "no picture".getBytes("UTF-8"));
        Uri good = gallery("10", picture(120, 90));
        // Seven picks are made in all, the unreadable one first, each through the same tap and
        // album result as in the first test.
        for (Uri uri : new Uri[] { broken, good, good, good, good, good, good }) {
            add.findViewById(R.id.imgPicSelect).performClick();
            shadowOf(add).receiveResult(choose(add, "选择相册"), Activity.RESULT_OK, new Intent().setData(uri));
        }
        await("the add cell and six pictures", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                // Seven cells are one add cell plus six pictures, so the unreadable pick added no
                // cell.
                return grid.getCount() == 7; // the count that the grid took at its last refresh
            }
        });
        add.findViewById(R.id.sbmtBtn).performClick();
        await("the record sent", FRAMES, new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });

        // A fresh list screen finds the record by searching for a part of its name.
        LostPropertyActivity list = Robolectric.buildActivity(LostPropertyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LostPropertyActivity.class)).setup().get();
        TextView name = (TextView) list.findViewById(R.id.propertyNameEditView);
        name.setText("手套");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = (ListView) list.findViewById(R.id.infoListView);
        awaitFirstRow(rows, "灰色手套", 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        LostPropertyDetailActivity detail = Robolectric.buildActivity(LostPropertyDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.imgPic).performClick();
        // The detail's picture tap hands over six URLs, so every readable picture was sent and
        // stored.
        assertEquals(6, shadowOf(detail).getNextStartedActivity().getStringArrayExtra("picUrl").length);
    }
}
