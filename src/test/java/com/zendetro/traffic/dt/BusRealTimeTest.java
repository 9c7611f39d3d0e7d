/*
 * Checks BusRTtime2, the real-time screen, against the stub server's buses. It covers the rows of
 * stations and buses, the nearest-bus tip, the direction switch, the map's markers, the stop
 * reminder and favourites. Each test loads the data with BusTests.start and opens a line with
 * BusTests.realTime. It then waits with await for rows or tips, because the buses are polled off
 * the main thread, and BusTests.finish runs after each test. Setting the StubServer.BUS_TIME
 * system property moves the buses before the next poll. The private fields thread, pool and
 * carStationListDomain are read with ReflectionHelpers to follow polls and sounds.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.BusTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import dtservice.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The real-time screen (BusRTtime2) of 1路 and 2路 against stubs/server's buses, and the favourites. */
@RunWith(AppTestRunner.class)
public class BusRealTimeTest {

    @After
    public void closeScreens() {
        BusTests.finish();
    }

    @Test
    public void placesEachBusInOrAfterItsStationAndCountsItsStopsToTheWaitingStation() throws Exception {
        // 1路 up: 苏J-1001 in 西溪路口 and 苏J-1002 in 东亭公园; a minute on, each on its way to the next
        BusTests.start(120000);
        // Index 0 opens 1路 up, with station rows numbered from 1 and a bus row under each station
        // that a bus stands in.
        final BusRTtime2 bus = BusTests.realTime(0);
        await("the buses", () -> rows(bus).size() == 10);
        assertEquals(Arrays.asList("1 汽车客运站", "2 西溪路口(当前有1辆车进站)", "bus 苏J-1001", "3 市人民医院", "4 鼓楼",
                "5 人民广场", "6 文化中心", "7 东亭公园(当前有1辆车进站)", "bus 苏J-1002", "8 城东新区"), rows(bus));
        // Stops are counted back from the waiting station, 城东新区 (station 8). 苏J-1002 at station 7
        // is 1 stop away and 苏J-1001 at station 2 is 6 stops away, and the nearest is listed
        // first.
        assertEquals("\n最近公交：1站（苏J-1002，东亭公园 站）\n下一公交：6站（苏J-1001，西溪路口 站）",
                text(bus, R.id.rtime_tostartstation_tips));

        // With the bus time moved on, the next poll finds each bus between stations, shown as an
        // out row after the station it left.
        System.setProperty(StubServer.BUS_TIME, "180000");
        bus.findViewById(R.id.refreshbt).performClick();
        await("the buses moved", () -> rows(bus).contains("out"));
        assertEquals(Arrays.asList("1 汽车客运站", "2 西溪路口", "out", "3 市人民医院", "4 鼓楼", "5 人民广场", "6 文化中心",
                "7 东亭公园", "out", "8 城东新区"), rows(bus));

        // waiting at 文化中心, 苏J-1002 has passed
        ((Spinner) bus.findViewById(R.id.rtime_waitingstation)).setSelection(5);
        // Selection 5 is 文化中心, station 6. 苏J-1002 at station 7 has passed it, and 苏J-1001 after
        // station 2 is 6 − 2 = 4 stops away.
        await("the count from 文化中心", () -> text(bus, R.id.rtime_tostartstation_tips).contains("4站"));
        assertEquals("\n最近公交：4站（苏J-1001，西溪路口 站）", text(bus, R.id.rtime_tostartstation_tips));

        // the other direction, with its bus in 鼓楼
        bus.findViewById(R.id.reflush).performClick();
        // Both the new router text and 9 rows are awaited, so the old direction's rows are never
        // read under the new title.
        await("1路 down", () -> text(bus, R.id.rtime_router).equals("1路,下行(城东新区-汽车客运站)") && rows(bus).size() == 9);
        assertEquals(Arrays.asList("1 城东新区", "2 东亭公园", "3 文化中心", "4 人民广场", "5 鼓楼(当前有1辆车进站)", "bus 苏J-1003",
                "6 市人民医院", "7 西溪路口", "8 汽车客运站"), rows(bus));
    }

    @Test
    public void aRefreshEndsTheLastPollAndWithoutANetworkPollingEnds() throws Exception {
        BusTests.start(120000);
        final BusRTtime2 bus = BusTests.realTime(0);
        await("the buses", () -> rows(bus).size() == 10);
        // Each poll runs on the thread held in the thread field. A refresh must let the previous
        // poll's thread end.
        final Thread first = ReflectionHelpers.getField(bus, "thread");
        bus.findViewById(R.id.refreshbt).performClick();
        await("the end of the first poll", () -> !first.isAlive());

        // With no active network, the poll that the refresh starts ends by itself.
        shadowOf((ConnectivityManager) bus.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        bus.findViewById(R.id.refreshbt).performClick();
        final Thread offline = ReflectionHelpers.getField(bus, "thread");
        await("the end of the poll without a network", () -> !offline.isAlive());
    }

    /** The place of the map's marker drawn with this icon. */
    private static LatLng iconAt(Activity activity, int icon) {
        // A marker is an image view whose bitmap was made from the icon's resource and whose tag
        // is its Marker. The first match gives the place, and the method returns null when none
        // matches.
        ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView && ((ImageView) map.getChildAt(i)).getDrawable() instanceof BitmapDrawable
                    && shadowOf(((BitmapDrawable) ((ImageView) map.getChildAt(i)).getDrawable()).getBitmap()).getCreatedFromResId() == icon) {
                return ((Marker) map.getChildAt(i).getTag()).getPosition();
            }
        }
        return null;
    }

    @Test
    public void theMapMarksTheStartAndEndOfTheDirectionShown() throws Exception {
        BusTests.start(120000);
        final BusRTtime2 bus = BusTests.realTime(0);
        // imgRight shows the map, where the start icon of 1路 up sits at latitude 32.8605.
        bus.findViewById(R.id.imgRight).performClick();
        LatLng start = iconAt(bus, R.drawable.bus_zhujietu_start), end = iconAt(bus, R.drawable.bus_zhujietu_end2);
        assertEquals(32.8605, start.latitude, 1e-9);

        bus.findViewById(R.id.reflush).performClick();
        await("1路 down", () -> text(bus, R.id.rtime_router).startsWith("1路,下行"));
        // After the direction switch, the start and end icons trade places.
        assertEquals(Arrays.asList(end.latitude, end.longitude, start.latitude, start.longitude), Arrays.asList(
                iconAt(bus, R.drawable.bus_zhujietu_start).latitude, iconAt(bus, R.drawable.bus_zhujietu_start).longitude,
                iconAt(bus, R.drawable.bus_zhujietu_end2).latitude, iconAt(bus, R.drawable.bus_zhujietu_end2).longitude));
        // one label a station
        ViewGroup map = (ViewGroup) bus.findViewById(R.id.bmapView);
        // Every text view on the map is a station label, and 1路 down has 8 stations.
        int labels = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            labels += map.getChildAt(i) instanceof TextView ? 1 : 0;
        }
        assertEquals(8, labels);
    }

    @Test
    public void remindsWhenTheNearestBusIsWithinTheChosenNumberOfStops() throws Exception {
        // 苏J-1002 in 文化中心, two stops before 城东新区 where the screen waits at first
        BusTests.start(0);
        // The tip stays empty until the first poll answers.
        final BusRTtime2 bus = BusTests.realTime(0);
        await("the buses", () -> !text(bus, R.id.rtime_tostartstation_tips).isEmpty());
        assertTrue(text(bus, R.id.rtime_tostartstation_tips).startsWith("\n最近公交：2站（苏J-1002"));
        // 距离一站提醒
        assertNull(ShadowToast.getLatestToast());

        ((Spinner) bus.findViewById(R.id.rtime_stationsalert)).setSelection(1);
        // Index 1 of the stop-count spinner brings the bus within range. The refresh then gives a
        // toast, a 3000 ms vibration and the gps sound from the screen's SoundPool.
        bus.findViewById(R.id.refreshbt).performClick();
        await("the reminder", () -> ShadowToast.getLatestToast() != null);
        assertEquals("车辆即将到站", ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
        SoundPool pool = ReflectionHelpers.getField(bus, "pool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.gps));

        // the next poll, with the bus still in range, reminds no more
        int shown = ShadowToast.shownToastCount();
        // The last poll's reply is kept so the next poll can be recognised by a new reply object.
        final Object reply = ReflectionHelpers.getField(bus, "carStationListDomain");
        bus.findViewById(R.id.refreshbt).performClick();
        await("the next poll", () -> ReflectionHelpers.getField(bus, "carStationListDomain") != reply);
        // Idling runs anything the new reply posted before the toast count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());

        // waiting at 汽车客运站, no bus is ahead
        ((Spinner) bus.findViewById(R.id.rtime_waitingstation)).setSelection(0);
        // From 汽车客运站, the first station, no bus is ahead, so the tip empties and no reminder is
        // shown.
        await("the poll from 汽车客运站", () -> text(bus, R.id.rtime_tostartstation_tips).isEmpty());
        assertEquals(shown, ShadowToast.shownToastCount());

        // back at 城东新区, the bus is reminded of again
        ((Spinner) bus.findViewById(R.id.rtime_waitingstation)).setSelection(7);
        // Returning to 城东新区 gives a new toast, so the reminder that stayed silent on the repeated
        // poll is given again after the waiting station changed.
        await("the reminder at 城东新区", () -> ShadowToast.shownToastCount() > shown);
    }

    @Test
    public void savesAFavouriteAndReopensItsRealTimeScreenFromTheFavourites() throws Exception {
        BusTests.start(120000);
        // Index 2 opens 2路 up, and the check box saves that direction as a favourite.
        BusRTtime2 bus = BusTests.realTime(2);
        assertEquals("2路,上行(高铁站-开发区管委会)", text(bus, R.id.rtime_router));
        bus.findViewById(R.id.checkBoxCollect).performClick();

        // The favourites screen is built with no intent and lists the one saved line.
        BusCollectActivity favourites = BusTests.open(BusCollectActivity.class, null);
        ViewGroup lines = (ViewGroup) favourites.findViewById(R.id.layoutLine);
        assertEquals(1, lines.getChildCount());
        assertEquals("2路", text(favourites, R.id.txtLineName));
        lines.getChildAt(0).performClick();

        // Opening the favourite gives the same direction, times and checked box, and its polls run
        // as they do from the grid.
        final BusRTtime2 again = BusTests.next(BusRTtime2.class);
        assertEquals("2路,上行(高铁站-开发区管委会)", text(again, R.id.rtime_router));
        assertEquals("首班: 06:30\n末班: 18:30", text(again, R.id.rtime_startendtime));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxCollect)).isChecked());
        await("the bus", () -> rows(again).contains("out"));
        assertEquals("\n最近公交：6站（苏J-2001，高铁站 站）", text(again, R.id.rtime_tostartstation_tips));

        // the favourite's stations have no coordinates: the list stays
        again.findViewById(R.id.imgRight).performClick();
        // The favourite's stations have no coordinates, so imgRight gives this toast and the
        // station list stays shown.
        assertEquals("站点没有位置信息，无法在地图展示", ShadowToast.getTextOfLatestToast());
        assertTrue(again.findViewById(R.id.busstationlistlayout).isShown());

        // the other direction is no favourite
        again.findViewById(R.id.reflush).performClick();
        await("2路 down", () -> text(again, R.id.rtime_router).startsWith("2路,下行"));
        // Only the up direction was saved, so the down direction's box is unchecked. The alert
        // mode spinner offers 4 choices and the stop-count spinner 5.
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxCollect)).isChecked());
        assertEquals(4, ((Spinner) again.findViewById(R.id.alert_mode)).getAdapter().getCount());
        assertEquals(5, ((Spinner) again.findViewById(R.id.rtime_stationsalert)).getAdapter().getCount());
    }
}
