/*
 * Tests the station search and the line list through BusTests helpers: each test starts with
 * BusTests.start(120000) and ends with BusTests.finish(). One test reaches LineListActivity twice,
 * first by picking a suggestion in editStation and then from a map marker's popup. It then reloads
 * the lines with a pull and opens a line's real-time screen. The other test places the device with
 * TransferSearchTest.locateAt, checks which stations the map marks, and clears the field.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.AppTests.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.util.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The station search (StationSearchActivity) and the lines through a station (LineListActivity). */
@RunWith(AppTestRunner.class)
public class StationSearchTest {

    @Before
    public void startServer() throws Exception {
        BusTests.start(120000);
    }

    @After
    public void closeScreens() {
        BusTests.finish();
    }

    @Test
    public void findsAStationByNameOrOnTheMapAndOpensTheLinesThroughIt() throws Exception {
        // the station names, as the home screen loads them
        Network.setZhandian(new String[] {"范公堤", "体育馆", "人民广场"});
        StationSearchActivity screen = BusTests.open(StationSearchActivity.class, null);
        // Typing a part of a name offers the full station name, and picking it opens the lines
        // that pass that station.
        BusTests.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.editStation), "体育");
        LineListActivity lines = BusTests.next(LineListActivity.class);
        assertEquals("经过《体育馆》的线路", text(lines, R.id.txtTitle));

        // the map's nearest stations: 范公堤 is passed by both directions of 2路 and 3路
        BusTests.tapMarker(screen, "范公堤").findViewById(R.id.frombt).performClick();
        lines = BusTests.next(LineListActivity.class);
        final ListView list = (ListView) lines.findViewById(R.id.infoListView);
        await("the lines", () -> list.getAdapter().getCount() == 4);
        // Item 2 is 3路 going up, so both 2路 directions take positions 0 and 1.
        LineListDetailDomain line = (LineListDetailDomain) list.getAdapter().getItem(2);
        assertEquals("3路,上行(文化中心-丁溪路)", line.getLineName() + ",上行(" + line.getStartStation() + "-" + line.getEndStation() + ")");

        // a pull loads them again
        AppTests.pull(list, 300);
        // The wait needs item 2 to be a different object from the one kept before the pull, so a
        // list that was not reloaded would not pass.
        await("the lines loaded again", () -> list.getAdapter().getCount() == 4 && list.getAdapter().getItem(2) != line);

        // performItemClick with a null view still reaches the list's item click listener for
        // position 2.
        list.performItemClick(null, 2, 0);
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still finds it.
        await("the real-time screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent realTime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent carries the line with id 31 and its six stations, with 范公堤 at index 3.
        assertEquals("31", ((LineListDetailDomain) realTime.getSerializableExtra("LineListDetailDomain")).getLineId());
        @SuppressWarnings("unchecked")
        List<StationListDetailDomain> stations = (List<StationListDetailDomain>) realTime.getSerializableExtra("stationListDetailDomains");
        assertEquals(6, stations.size());
        assertEquals("范公堤", stations.get(3).getStationName());
    }

    @Test
    public void theMapShowsTheStationsNearestTheDeviceAndTheClearIconEmptiesTheField() throws Exception {
        TransferSearchTest.locateAt(32.8606, 120.2902);
        StationSearchActivity screen = BusTests.open(StationSearchActivity.class, null);
        final ViewGroup map = (ViewGroup) screen.findViewById(R.id.bmapView);
        final List<String> nearest = Arrays.asList("汽车客运站", "西溪路口", "市人民医院");
        // Titles are collected in child order and compared with equals, so the three stations must
        // be exactly these and in this order.
        await("the stations nearest the device", 100, () -> {
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < map.getChildCount(); i++) {
                // Every map child with a content description is taken as a station marker.
                if (map.getChildAt(i).getContentDescription() != null) {
                    titles.add(map.getChildAt(i).getContentDescription().toString());
                }
            }
            return titles.equals(nearest);
        });

        type(screen, R.id.editStation, "体育");
        // imgClearStation empties editStation after text was typed into it.
        screen.findViewById(R.id.imgClearStation).performClick();
        assertEquals("", text(screen, R.id.editStation));
    }
}
