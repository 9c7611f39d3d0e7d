package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AccountTest.awaitToast;
import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.util.Network;

import dtservice.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class TransferSearchTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void forgetBaseData() {
        // Network's station names, line list and preset start are static, so a test that sets or
        // loads them would otherwise hand them to the next test; theOlderCopy sets from and
        // expects a new screen to be prefilled with it.
        Network.setZhandian(null);
        Network.setXianlu(null);
        Network.from = "";
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The map's marker views: with their title (POI markers) or without (the location marker). */
    static View marker(Activity a, boolean titled) {
        MapView map = (MapView) a.findViewById(R.id.bmapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            // Children that are ViewGroups are skipped, and a child counts as titled when it has a
            // content description. The first match in child order wins, and null comes back when
            // there is none, which the closed-screens test asserts.
            if (!(v instanceof ViewGroup) && (v.getContentDescription() != null) == titled) {
                return v;
            }
        }
        return null;
    }

    /** Waits for a marker of this kind on the map and taps it. */
    static void tapMarker(final Activity a, final boolean titled) throws Exception {
        await(titled ? "a place's marker" : "the location marker", new Callable<View>() {
            public View call() {
                return marker(a, titled);
            }
        }).performClick();
    }

    /**
     * Returns the screen the search started, or null when the search refused the input, as each
     * bad case in searchRefuses expects. getNextStartedActivity also takes the intent off the
     * queue, so the next search is read afresh.
     */
    static Intent search(final Activity a, String from, String to) throws Exception {
        type(a, R.id.EditSta, from);
        type(a, R.id.EditEnd, to);
        click(a, R.id.btnsear);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the plan list as the trip search started it and waits for the server's plans. */
    static ListView plans(Intent intent) throws Exception {
        // Robolectric does not start the next activity itself, so the plan list is built here from
        // the intent. The wait only ends once the list has a row, so a search with no plans never
        // gets past it.
        final ListView list = (ListView) Robolectric.buildActivity(BusChangePlanList.class, intent).setup().get()
                .findViewById(R.id.hcResultLV);
        await("the plans", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    static Intent awaitStarted(final Activity a) throws Exception {
        await("a started screen", new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued for the get below; calling get inside the wait
                // would take it away.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Gives the device this last known location. */
    static void locateAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void myLocationBesideAStationStartsAtThatStation() throws Exception {
        locateAt(32.8782, 120.3204);
        final Activity search = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        click(search, R.id.nowPlace);
        // The wait makes sure the fix has arrived before cb1 takes my location as the start; the
        // suggestions test shows that asking for my location with no fix gives a toast and an
        // empty field.
        await("the location marker", new Callable<View>() {
            public View call() {
                return marker(search, false);
            }
        });
        search.findViewById(R.id.cb1).performClick();
        type(search, R.id.EditEnd, "体育馆");
        click(search, R.id.btnsear);
        ListView list = plans(shadowOf(search).getNextStartedActivity());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("方案1(直达)", text(row, R.id.colume1));
        assertEquals("3路", text(row, R.id.colume2));
    }

    @Test
    public void findsADirectAndAOneChangePlanAndOpensALegsRealTimeBus() throws Exception {
        Activity search = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        Intent direct = search(search, "汽车客运站", "城东新区");
        // The direct trip must start BusChangePlanList, and plans then builds that screen from the
        // same intent.
        assertEquals(BusChangePlanList.class.getName(), direct.getComponent().getClassName());
        ListView list = plans(direct);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("方案1(直达)", text(row, R.id.colume1));
        assertEquals("1路", text(row, R.id.colume2));

        // The second trip needs a change at 人民广场, as the legs below show, so it gives one plan
        // whose row joins 1路 and 2路 with ->.
        list = plans(search(search, "汽车客运站", "高铁站"));
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("方案1(换乘)", text(row, R.id.colume1));
        assertEquals("1路->2路", text(row, R.id.colume2));
        list.performItemClick(row, 0, 0);

        // The plan list is its own activity, so the intent its row started is read from the list's
        // context and not from the search screen.
        Intent legs = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(BusChangePlanDetail.class, legs).setup().get();
        assertEquals("汽车客运站->高铁站", text(detail, R.id.fromToTipButton2));
        ListView legList = (ListView) detail.findViewById(R.id.hcdetail);
        ListAdapter adapter = legList.getAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, legList);
        // Each leg row spreads its text over four views, and joining them checks them in order;
        // the first leg gets off at 人民广场, where the second leg gets on.
        assertEquals("乘坐：1路上车:汽车客运站站下车:人民广场站", text(first, R.id.hcdetail_chengzuo)
                + text(first, R.id.hcdetail_router) + text(first, R.id.hcdetail_startStation)
                + text(first, R.id.hcdetail_endStation));
        View second = adapter.getView(1, null, legList);
        assertEquals("换乘：2路上车:人民广场站", text(second, R.id.hcdetail_chengzuo)
                + text(second, R.id.hcdetail_router) + text(second, R.id.hcdetail_startStation));
        legList.performItemClick(second, 1, 1);

        // Tapping the second leg (position 1) should open the real-time buses of 2路, and the start
        // is awaited because it may come only after work the tap sets off.
        Intent realTime = awaitStarted(detail);
        assertEquals(BusRTtime2.class.getName(), realTime.getComponent().getClassName());
        // The line and its stations travel as serializable extras under these keys: direction 2,
        // and seven stations starting at 开发区管委会.
        LineListDetailDomain line = (LineListDetailDomain) realTime.getSerializableExtra("LineListDetailDomain");
        assertEquals("2路 2", line.getLineName() + " " + line.getDirection());
        @SuppressWarnings("unchecked")
        List<StationListDetailDomain> stations =
                (List<StationListDetailDomain>) realTime.getSerializableExtra("stationListDetailDomains");
        assertEquals(7, stations.size());
        assertEquals("开发区管委会", stations.get(0).getStationName());
    }

    @Test
    public void aLegOfAnUnknownLineSaysNoLineFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusChangePlanDetail.class);
        String[][] legs = { { "chengzuo", "直达" }, { "route", "9路" }, { "startstation", "上车:鼓楼站" },
                { "stationcount", "" }, { "endstation", "下车:市政府站" }, { "lineid", "9路" }, { "linedir", "1" },
                { "waitStation", "-1" } };
        for (String[] leg : legs) {
            intent.putExtra(leg[0], new java.util.ArrayList<String>(java.util.Collections.singletonList(leg[1])));
        }
        Activity detail = Robolectric.buildActivity(BusChangePlanDetail.class, intent).setup().get();
        ListView legList = (ListView) detail.findViewById(R.id.hcdetail);
        legList.performItemClick(legList.getAdapter().getView(0, null, legList), 0, 0);
        // A leg whose line cannot be found gives this toast and starts nothing.
        awaitToast("没有获取到线路信息");
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void placesFoundOnTheMapReplaceMyLocationButTheLocationMarkerPicksNothing() throws Exception {
        // This fix's latitude, 32.8650, differs from those of the places checked at the end, so
        // the asserted latitudes show which point each end used.
        locateAt(32.8650, 120.3250);
        final Activity search = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        click(search, R.id.nowPlace);
        // Tapping the location marker and then ticking cb1 puts 我的位置 in the start field.
        tapMarker(search, false);
        search.findViewById(R.id.cb1).performClick();
        assertEquals("我的位置", text(search, R.id.EditSta));

        // aax searches the typed place on the map; tapping its titled marker fills markercontent,
        // and frombt copies that name into the start.
        type(search, R.id.poiname, "人民广场");
        click(search, R.id.aax);
        tapMarker(search, true);
        assertEquals("人民广场公交站", text(search, R.id.markercontent));
        click(search, R.id.frombt);
        assertEquals("人民广场公交站", text(search, R.id.EditSta));

        // While the location marker is the tapped one, frombt and tobt change nothing, so the
        // start keeps the place picked before.
        tapMarker(search, false);
        click(search, R.id.frombt);
        click(search, R.id.tobt);
        assertEquals("人民广场公交站", text(search, R.id.EditSta));

        search.findViewById(R.id.cb2).performClick();
        type(search, R.id.poiname, "城东公交站");
        click(search, R.id.aax);
        tapMarker(search, true);
        click(search, R.id.tobt);
        assertEquals("城东公交站", text(search, R.id.EditEnd));
        click(search, R.id.btnsear);
        Intent plans = shadowOf(search).getNextStartedActivity();
        // fromlat 32.8694 belongs to 人民广场公交站, not to the fix's 32.8650, and tolat 32.8655 belongs
        // to 城东公交站, so the picked places replaced my location on both ends.
        assertEquals(32.8694, plans.getDoubleExtra("fromlat", -1), 1e-9);
        assertEquals(32.8655, plans.getDoubleExtra("tolat", -1), 1e-9);
    }

    @Test
    public void closedTripSearchesTakeNoMoreFixesNorPlaces() throws Exception {
        locateAt(32.8650, 120.3250);
        ActivityController<CopyOfTransferSearchActivity> older =
                Robolectric.buildActivity(CopyOfTransferSearchActivity.class).setup();
        // The older copy toasts 加载成功 once its base data has loaded, and that load is let finish
        // before the screens are closed.
        awaitToast("加载成功");
        ActivityController<TransferSearchActivity> newer = Robolectric.buildActivity(TransferSearchActivity.class).setup();
        Activity[] closed = { older.get(), newer.get() };
        for (Activity a : closed) {
            type(a, R.id.poiname, "公");
            // performClick without idling the looper leaves whatever each place search posts still
            // pending when the screens close.
            a.findViewById(R.id.aax).performClick();
        }
        older.pause().stop().destroy();
        newer.pause().stop().destroy();

        final Activity open = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        // Asking the open screen for a fix and waiting for its marker runs the main looper, so any
        // pending fixes and place results of the closed screens run too, and they must add no
        // markers to those screens.
        click(open, R.id.nowPlace);
        tapMarker(open, false);
        for (Activity a : closed) {
            assertNull(marker(a, false));
            assertNull(marker(a, true));
        }
    }

    @Test
    public void searchRefusesAnEmptyOrRepeatedStationAndAMissingNetwork() throws Exception {
        Activity search = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        // Each case must be refused with its toast and no started screen: an empty start, an empty
        // end, then the same station at both ends.
        String[][] cases = { { "", "", "乘车站不能为空" }, { "鼓楼", "", "目的站不能为空" },
                { "鼓楼", "鼓楼", "乘车站与目的站不能相同" } };
        for (String[] c : cases) {
            assertNull(search(search, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // With no active network, input that passes the three checks starts the wireless settings
        // screen instead of the plan list.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent settings = search(search, "鼓楼", "市政府");
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        assertEquals("当前的网络连接不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestsStationsSwapsMyLocationAndOpensTheFavourites() throws Exception {
        // Two of these three names contain 人民, and 市人民医院 has it inside the name rather than at its
        // start, so two suggestions mean names are matched anywhere, not only by their first
        // characters.
        Network.setZhandian(new String[] { "人民广场", "市人民医院", "鼓楼" });
        Activity search = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        final AutoCompleteTextView start = (AutoCompleteTextView) search.findViewById(R.id.EditSta);
        start.setText("人民");
        await("the two suggestions", new Callable<Boolean>() {
            public Boolean call() {
                return start.getAdapter() != null && start.getAdapter().getCount() == 2;
            }
        });

        type(search, R.id.EditSta, "鼓楼");
        search.findViewById(R.id.cb2).performClick();
        // No fix has been given yet, so cb2, which puts my location at the end, is refused with a
        // toast and leaves the end empty.
        assertEquals("定位不到当前位置", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(search, R.id.EditEnd));
        search.findViewById(R.id.cb2).performClick();
        locateAt(32.8782, 120.3204);
        click(search, R.id.nowPlace);
        tapMarker(search, false);
        search.findViewById(R.id.cb2).performClick();
        assertEquals("我的位置", text(search, R.id.EditEnd));
        // Once my location is the end, cb1 is disabled, so my location cannot be both start and
        // end.
        assertFalse(search.findViewById(R.id.cb1).isEnabled());
        // jhtb swaps the two fields, and my location moves to the start along with its text.
        click(search, R.id.jhtb);
        assertEquals("我的位置", text(search, R.id.EditSta));
        assertEquals("鼓楼", text(search, R.id.EditEnd));
        click(search, R.id.btnsear);
        Intent plans = shadowOf(search).getNextStartedActivity();
        // fromlat is the fix's latitude, 32.8782, while the end is the station name 鼓楼, so no
        // tolat is sent.
        assertEquals(32.8782, plans.getDoubleExtra("fromlat", -1), 1e-9);
        assertFalse(plans.hasExtra("tolat"));

        assertTrue(search.findViewById(R.id.imgRight).isShown());
        click(search, R.id.imgRight);
        assertEquals(BusCollectActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderCopyLoadsTheBaseDataAndPicksAPlaceInHaian() throws Exception {
        final Activity copy = Robolectric.buildActivity(CopyOfTransferSearchActivity.class).setup().get();
        awaitToast("加载成功");
        // After the toast, Network holds three lines and the station names, among them 范公堤.
        assertEquals(3, Network.getXianlu().length);
        assertTrue(java.util.Arrays.asList(Network.getZhandian()).contains("范公堤"));

        type(copy, R.id.poiname, "公园");
        click(copy, R.id.aax);
        tapMarker(copy, true);
        click(copy, R.id.tobt);
        assertEquals("凤山公园", text(copy, R.id.EditEnd));
        click(copy, R.id.btnsear);
        Intent plans = shadowOf(copy).getNextStartedActivity();
        // With nothing typed, the older copy searches from 海安县政府 at 32.539365, and the picked 凤山公园
        // gives a tolat of 32.5556.
        assertEquals("海安县政府", plans.getSerializableExtra("_editSta"));
        assertEquals(32.539365, plans.getDoubleExtra("fromlat", -1), 1e-9);
        assertEquals(32.5556, plans.getDoubleExtra("tolat", -1), 1e-9);

        click(copy, R.id.imgRight);
        assertEquals(BusCollectActivity.class.getName(),
                shadowOf(copy).getNextStartedActivity().getComponent().getClassName());

        // A start preset in Network.from fills the start field of a new copy; since it is a
        // station name, the search sends no fromlat, unlike the default start above.
        Network.from = "人民广场";
        Activity prefilled = Robolectric.buildActivity(CopyOfTransferSearchActivity.class).setup().get();
        awaitToast("加载成功");
        assertEquals("人民广场", text(prefilled, R.id.EditSta));
        type(prefilled, R.id.EditEnd, "高铁站");
        click(prefilled, R.id.btnsear);
        assertFalse(shadowOf(prefilled).getNextStartedActivity().hasExtra("fromlat"));
    }
}
