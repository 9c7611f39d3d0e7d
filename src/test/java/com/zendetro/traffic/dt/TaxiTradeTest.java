/*
 * Tests the taxi trip list and the rating screen against the stub server. The list's user is the
 * id saved in DataPreferences before the screen is built. The list loads five trips a page. The
 * first test goes from five rows to all seven by pulling up at the end, gets the no-more toast on
 * a further pull up, and drops back to five after a pull down at the top. The rating tests call
 * the server directly through HessianUtil's remote, to get a real trade and to read back what the
 * screen stored.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AccountTest.awaitFinish;
import static com.zendetro.traffic.dt.AccountTest.awaitToast;
import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.pull;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** My trips (user 1 has 7 trades in stubs/server's trades.json) and rating a trip. */
@RunWith(AppTestRunner.class)
public class TaxiTradeTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Only the adapter count is checked, not laid-out children, because rows are read through
     * getView elsewhere.
     */
    static void awaitRows(final ListView list, final int rows) throws Exception {
        await(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void listsTheSavedUsersTripsFiveAPage() throws Exception {
        DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserId("1");
        MyTaxiTradeListActivity trips = Robolectric.buildActivity(MyTaxiTradeListActivity.class).setup().get();
        ListView list = (ListView) trips.findViewById(R.id.infoListView);
        awaitRows(list, 5);
        TTaxiTradeDomain newest = (TTaxiTradeDomain) list.getAdapter().getItem(0);
        // The row is built with getView so its fields can be read without the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("东台站", text(row, R.id.fromad));
        assertEquals("西溪景区", text(row, R.id.toad));
        assertEquals("苏J-T7007", text(row, R.id.carno));
        assertEquals("13700000007", text(row, R.id.driver));
        // The time is compared with createtime's toString, so the row must show exactly that form.
        assertEquals(newest.getCreatetime().toString(), text(row, R.id.tradetime));

        // The selection moves to the last row and the looper is idled, so the list is at its end
        // before the pull up.
        list.setSelection(4);
        shadowOf(trips.getMainLooper()).idle();
        pull(list, -400);
        awaitRows(list, 7);
        // Item 6, the last of seven, is the trade with id 1.
        assertEquals("1", ((TTaxiTradeDomain) list.getAdapter().getItem(6)).getId());

        list.setSelection(6);
        shadowOf(trips.getMainLooper()).idle();
        pull(list, -400);
        // With all seven shown, a further pull up finds no more trades and the toast says so.
        awaitToast("没有更多失物信息了");

        list.setSelection(0);
        shadowOf(trips.getMainLooper()).idle();
        // A pull down from the top reloads page 1 only, so the count drops from seven back to
        // five.
        pull(list, 400);
        awaitRows(list, 5);
    }

    @Test
    public void aUserWithoutTripsIsToldSo() throws Exception {
        // An id with no trades gets a toast, and the empty view shows its message.
        DataPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserId("no-such-user");
        MyTaxiTradeListActivity trips = Robolectric.buildActivity(MyTaxiTradeListActivity.class).setup().get();
        awaitToast("暂无失物信息");
        assertEquals("暂无资讯", text(trips, R.id.emptyTV));
    }

    @Test
    public void ratingATripIsStoredByTheServer() throws Exception {
        RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(RuntimeEnvironment.getApplication());
        TTaxiTradeDomain query = new TTaxiTradeDomain();
        query.setUserid("1");
        // The trade is the first of user 1's first page of five, taken straight from the server so
        // the screen works on a trade the server knows.
        TTaxiTradeDomain trade = remote.getTaxiTradeList(1, 5, query).get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTaxiActivity.class)
                .putExtra("trade", trade);
        RecommendTaxiActivity rate = Robolectric.buildActivity(RecommendTaxiActivity.class, intent).setup().get();
        assertEquals(trade.getDrivertel(), text(rate, R.id.phoneno));
        assertEquals(trade.getCarno(), text(rate, R.id.carno));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        type(rate, R.id.editText1, "很好");
        rate.findViewById(R.id.submt).performClick();
        // The screen finishes with RESULT_OK and a toast once the server accepts the rating.
        awaitFinish(rate);
        assertEquals("您的订单已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        // Reading the same page again shows the first trade, with the same id, now at
        // STATUS_CONFIRM and holding the score and comment.
        List<TTaxiTradeDomain> stored = remote.getTaxiTradeList(1, 5, query);
        assertEquals(trade.getId(), stored.get(0).getId());
        assertEquals(TTaxiTradeDomain.STATUS_CONFIRM, stored.get(0).getStatus());
        assertEquals("4.0", stored.get(0).getScore());
        assertEquals("很好", stored.get(0).getTradecomment());
    }

    @Test
    public void aTradeTheServerDoesNotKnowIsRefused() throws Exception {
        // A trade with id 999, which the server does not have, is refused: the toast carries the
        // server's error text and the screen stays open.
        TTaxiTradeDomain unknown = new TTaxiTradeDomain();
        unknown.setId("999");
        unknown.setCarno("苏J-T9999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendTaxiActivity.class)
                .putExtra("trade", unknown);
        RecommendTaxiActivity rate = Robolectric.buildActivity(RecommendTaxiActivity.class, intent).setup().get();
        rate.findViewById(R.id.submt).performClick();
        awaitToast("您的订单确认失败，ERROR:没有该订单");
        assertFalse(rate.isFinishing());
    }
}
