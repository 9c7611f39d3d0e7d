/*
 * Exercises the app's map activities in Robolectric, with the stub server started before each
 * test. Most tests follow one path: search puts a keyword into poiname and taps aax, awaitMarkers
 * waits for the expected number of markers, and marker finds one by title to click it. Markers are
 * the map's ImageView children that carry a content description, taken in child order, and that
 * description is their title. locate grants the location permission, simulates a fix and taps
 * nowPlace, after which assertCentre reads the map's target. The picker test also carries its
 * chosen place back to the trip search screen.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.traffic.dt.view.MyIcon;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The map screens: map search, road map, nearby search, the place picker and the POI list. */
@RunWith(AppTestRunner.class)
public class MapScreensTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void mapSearchMarksThePlacesFoundAndThePublicPlaces() throws Exception {
        MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        final MapView map = (MapView) activity.findViewById(R.id.bmapView);
        assertEquals("地图查询", text(activity, R.id.txtTitle));

        search(activity, "汽车站");
        // the one place of 靖江 holding the keyword, then the server's four public places
        awaitMarkers(map, 5);
        List<String> titles = new ArrayList<String>();
        for (View marker : markers(map)) {
            titles.add(marker.getContentDescription().toString());
        }
        assertEquals("[靖江汽车站, 人民广场公共停车场, 文化中心公共自行车站, 市人民医院公厕, 高铁站停车场]",
                titles.toString());

        // Clicking a marker puts a popup into the map whose markercontent and address show that
        // place. Clicking another marker makes markercontent show the new place.
        marker(map, "靖江汽车站").performClick();
        assertEquals("靖江汽车站", text(map, R.id.markercontent));
        assertEquals("靖江市人民南路15号", text(map, R.id.address));
        marker(map, "高铁站停车场").performClick();
        assertEquals("高铁站停车场", text(map, R.id.markercontent));

        // A tap on the map itself removes the popup, so markercontent is no longer found among the
        // map's views.
        tap(map);
        assertNull(map.findViewById(R.id.markercontent));

        // The 1e-9 tolerance in assertCentre means the map must be centred on the fix's own
        // coordinates, not near them.
        locate(activity, 32.8694, 120.3197);
        assertCentre(map, 32.8694, 120.3197);
    }

    @Test
    public void roadMapShowsTrafficMarksThePlacesFoundAndLocates() throws Exception {
        RoadInfoActivity activity = Robolectric.buildActivity(RoadInfoActivity.class).setup().get();
        final MapView map = (MapView) activity.findViewById(R.id.bmapView);
        // The road map screen opens with the traffic layer on.
        assertTrue(map.getMap().isTrafficEnabled());

        search(activity, "公园");
        awaitMarkers(map, 1);
        assertNotNull(marker(map, "牛首湖公园"));

        locate(activity, 32.8612, 120.3268);
        assertCentre(map, 32.8612, 120.3268);
    }

    @Test
    public void nearbySearchMarksThePlacesAroundTheCentreAndListsThem() throws Exception {
        PoiSearchMapActivity activity = Robolectric.buildActivity(PoiSearchMapActivity.class).setup().get();
        final MapView map = (MapView) activity.findViewById(R.id.bmapView);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The last child of the content view is a MyIcon, so it is drawn above everything added
        // before it, including the map.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MyIcon);

        // the screen opens on 海安: only its stations lie within the 10 km, nearest first
        search(activity, "站");
        awaitMarkers(map, 2);
        marker(map, "海安汽车客运站").performClick();
        assertEquals("海安汽车客运站", text(map, R.id.markercontent));

        // imgRight starts the POI list, and built from that intent its adapter holds the same two
        // places the map marked.
        activity.findViewById(R.id.imgRight).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiListActivity.class.getName(), list.getComponent().getClassName());
        Activity poiList = Robolectric.buildActivity(PoiListActivity.class, list).setup().get();
        ListView rows = (ListView) poiList.findViewById(R.id.infoListView);
        assertEquals(2, rows.getAdapter().getCount());
        // getView is called on the adapter directly, so the row can be read without the ListView
        // laying it out.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("海安汽车客运站", text(row, R.id.poiName));
        assertEquals("海安市长江中路10号", text(row, R.id.poiAddress));
    }

    @Test
    public void pickerHandsTheChosenPlaceBackToTheTripSearch() throws Exception {
        TransferSearchActivity trip = Robolectric.buildActivity(TransferSearchActivity.class).setup().get();
        Intent intent = new Intent(trip, GetLocationFromMapActivity.class).putExtra("fromad", false);
        // The trip screen asks for the picker's result under request code 2000. Delivering the
        // result later with this same intent is how the trip screen receives it.
        trip.startActivityForResult(intent, 2000);
        GetLocationFromMapActivity activity = Robolectric.buildActivity(GetLocationFromMapActivity.class, intent)
                .setup().get();
        final MapView map = (MapView) activity.findViewById(R.id.bmapView);

        search(activity, "医院");
        awaitMarkers(map, 1);
        marker(map, "海安康宁医院").performClick();
        // The popup's frombt button is kept before the second search, so the click after that
        // search uses the button that was opened for the hospital.
        Button choose = (Button) map.findViewById(R.id.frombt);
        assertEquals("去这儿", choose.getText().toString());
        // a new search while the popup stays open: its button still picks the place it names
        search(activity, "公园");
        // This waits until the marker set has been replaced by the single park match.
        await("the new search's marker", () -> markers(map).size() == 1
                && "凤山公园".equals(markers(map).get(0).getContentDescription().toString()));
        choose.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen place is read from the application object through getPoiInfo. The trip screen
        // is then given the picker's result code and intent, and EditEnd shows the place's name.
        PoiInfo chosen = ((CrashApplication) activity.getApplication()).getPoiInfo();
        assertEquals("海安康宁医院", chosen.name);
        assertEquals(32.5488, chosen.location.latitude, 1e-9);
        shadowOf(trip).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("海安康宁医院", text(trip, R.id.EditEnd));
    }

    @Test
    public void locateRecentresEachMapScreenAfterItComesBack() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.<Class<? extends Activity>>asList(MapSearchActivity.class,
                RoadInfoActivity.class, PoiSearchMapActivity.class, GetLocationFromMapActivity.class);
        // Each screen goes through the full sequence of stop, restart and start again before
        // locating. It is then torn down with destroy, so the next screen starts with no activity
        // left over.
        for (Class<? extends Activity> screen : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            // the user goes to the home screen (or the POI list) and back
            controller.pause().stop().restart().start().resume();
            locate(controller.get(), 32.8694, 120.3197);
            assertCentre((MapView) controller.get().findViewById(R.id.bmapView), 32.8694, 120.3197);
            controller.pause().stop().destroy();
        }
    }

    /**
     * All four map screens use the same poiname field and aax button, so one helper serves them
     * all.
     */
    private static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.poiname)).setText(keyword);
        activity.findViewById(R.id.aax).performClick();
    }

    /** Gives the device a last known position, then taps the locate button. */
    private static void locate(Activity activity, double lat, double lng) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Setting the time and elapsed-realtime to now makes the simulated fix a current position
        // rather than an old one.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        activity.findViewById(R.id.nowPlace).performClick();
        // Idling the main looper runs what the tap posted, so the map's target is updated before
        // it is read.
        ShadowLooper.idleMainLooper();
    }

    private static void assertCentre(MapView map, double lat, double lng) {
        LatLng centre = map.getMap().getMapStatus().target;
        assertEquals(lat, centre.latitude, 1e-9);
        assertEquals(lng, centre.longitude, 1e-9);
    }

    /**
     * Only views that markers() accepts are counted, so the popup and other map children do not
     * change the count.
     */
    private static void awaitMarkers(final MapView map, final int count) throws Exception {
        await(count + " markers", new Callable<Boolean>() {
            public Boolean call() {
                return markers(map).size() == count;
            }
        });
    }

    /** The markers on the map, in the order they were added. */
    private static List<View> markers(MapView map) {
        List<View> found = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // An ImageView without a content description is not taken as a marker, and neither is
            // any other kind of child.
            if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).getContentDescription() != null) {
                found.add(map.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * This returns the first marker with the title. When none matches, it throws an AssertionError
     * that names the title, so a failed lookup reads as a test failure.
     */
    private static View marker(MapView map, String title) {
        for (View marker : markers(map)) {
            if (title.equals(marker.getContentDescription().toString())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * A down event and an up event at 10,10, 50 ms apart, make a tap, and both are dispatched
     * straight to the given view.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }
}
