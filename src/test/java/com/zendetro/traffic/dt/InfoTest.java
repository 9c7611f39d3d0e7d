/*
 * Checks the notice list of InfoActivity against the stub server: before any pull it already shows
 * a first row; a pull down loads the first page of five rows, and a pull up appends the next page.
 * The pull helper scrolls to the needed end, drags with AppTests.pull, and waits until both the
 * row count and the hidden loading dialog show that the load is over. A row opens the notice's
 * detail screen, and a pull up with no data left keeps the count and shows a toast.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.zendetro.traffic.dt.domain.NoticeDetailDomain;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The notice list: its pulls, and a row opening the notice. */
@RunWith(AppTestRunner.class)
public class InfoTest {
    private InfoActivity info;
    private ListView list;

    @Before
    public void openTheList() throws Exception {
        StubServer.start();
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        list = (ListView) info.findViewById(R.id.infoListView);
    }

    /** Scrolls to the end for a pull up, drags the list by dy pixels, and waits for that many rows. */
    private void pull(float dy, final int rows) throws Exception {
        // A negative dy is a pull up, which only loads more when the list is at its last row; any
        // other drag starts from the top.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        // Idling lets the list apply the selection before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        AppTests.pull(list, dy);
        await(rows + " rows", 100, new Callable<Boolean>() {
            public Boolean call() {
                // The dialog must also be hidden, so a count reached while a load is still running
                // is not taken as the end.
                return list.getCount() == rows && !info.getLoadingProgressDialog().isShowing();
            }
        });
    }

    private String title(int row) {
        return ((NoticeDetailDomain) list.getItemAtPosition(row)).getTITLE();
    }

    @Test
    public void pullingDownLoadsTheFirstPageAndARowOpensTheNotice() throws Exception {
        assertEquals("东台市介绍", title(0));
        pull(200, 5);
        assertEquals("五一假期出行提示", title(2));
        // Row 1 opens the notice shown second in the first page, whose title, date and content the
        // detail screen must repeat.
        shadowOf(list).performItemClick(1);
        Activity detail = AppStart.start(nextStarted(info));
        assertEquals("3路线路调整通知", text(detail, R.id.titleTV));
        assertEquals("2024-05-10 09:00:00", text(detail, R.id.dateStrTV));
        assertEquals("因道路施工，3路在体育馆至范公堤之间临时绕行，站点不变。", text(detail, R.id.contentTV));
    }

    @Test
    public void pullingUpAddsTheNextPageBelowUntilNoneIsLeft() throws Exception {
        pull(200, 5);
        // Five rows plus the two notices of the next page give 7, and the newer page stays above:
        // row 0 keeps the first page's first title.
        pull(-200, 7);
        assertEquals("端午节公交运营安排", title(0));
        assertEquals("文明乘车倡议", title(5));
        assertEquals("东台公交客户端试运行", title(6));
        // Nothing is left to load, so the count stays at 7 and the toast says so.
        pull(-200, 7);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
