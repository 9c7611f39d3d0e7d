package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.traffic.dt.datas.DataPreferences;
import com.zendetro.traffic.dt.datas.DatabaseHelper;
import com.zendetro.traffic.dt.util.Network;

import dtservice.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts the bus screens against stubs/server, waits for their background work and reads what they show. */
final class BusTests {
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Starts the server with the buses placed for the given time (ms). The app's singletons of
     * preferences and favourites are dropped, to be made again on this test's application, and the
     * last waiting station is forgotten.
     */
    static void start(long busTime) throws Exception {
        StubServer.start();
        System.setProperty(StubServer.BUS_TIME, String.valueOf(busTime));
        ReflectionHelpers.setStaticField(DataPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDbHelper", null);
        Network.findStationName = "";
    }

    /** Ends the screens' polling threads. */
    static void finish() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        System.clearProperty(StubServer.BUS_TIME);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Waits for the app to start a screen of this type, and opens it from the app's intent. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        await(type.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Types into a station field, waits for its one suggestion and picks it. */
    static void pickSuggestion(AutoCompleteTextView name, String typed) throws Exception {
        name.requestFocus();
        name.setText(typed);
        await("the suggestion", () -> name.getAdapter().getCount() == 1);
        name.showDropDown();
        await("the dropdown", name::isPopupShowing);
        name.setListSelection(0);
        name.performCompletion();
    }

    /** Opens the real-time screen of a line direction from the line search's list of all lines. */
    static BusRTtime2 realTime(int row) throws Exception {
        final LineSearchActivity search = open(LineSearchActivity.class, null);
        final ListView list = (ListView) search.findViewById(R.id.infoListView);
        await("all lines", () -> list.getAdapter().getCount() == 6);
        list.performItemClick(null, row, 0);
        return next(BusRTtime2.class);
    }

    /** Waits for the map's marker of this title and taps it; its window's views are then in the map. */
    static ViewGroup tapMarker(Activity activity, String title) throws Exception {
        final ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
        final View[] marker = new View[1];
        await("the marker of " + title, () -> {
            for (int i = 0; i < map.getChildCount(); i++) {
                if (title.equals(map.getChildAt(i).getContentDescription())) {
                    marker[0] = map.getChildAt(i);
                }
            }
            return marker[0] != null;
        });
        marker[0].performClick();
        return map;
    }

    /**
     * BusRTtime2's station list, a line a row: "n name" for a station, "bus carno" for a bus in the
     * station above, "out" for buses on their way from it to the next.
     */
    static List<String> rows(Activity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.busstationlayout);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            View last = row.getChildAt(row.getChildCount() - 1);
            rows.add(row.getChildCount() == 1 ? "out" : row.getChildCount() == 4 ? "bus " + ((TextView) last).getText()
                    : ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) last).getText());
        }
        return rows;
    }
}
