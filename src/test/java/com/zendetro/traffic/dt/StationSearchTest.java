package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
        BusTests.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.editStation), "体育");
        LineListActivity lines = BusTests.next(LineListActivity.class);
        assertEquals("经过《体育馆》的线路", text(lines, R.id.txtTitle));

        // the map's nearest stations: 范公堤 is passed by both directions of 2路 and 3路
        BusTests.tapMarker(screen, "范公堤").findViewById(R.id.frombt).performClick();
        lines = BusTests.next(LineListActivity.class);
        final ListView list = (ListView) lines.findViewById(R.id.infoListView);
        await("the lines", () -> list.getAdapter().getCount() == 4);
        LineListDetailDomain line = (LineListDetailDomain) list.getAdapter().getItem(2);
        assertEquals("3路,上行(文化中心-丁溪路)", line.getLineName() + ",上行(" + line.getStartStation() + "-" + line.getEndStation() + ")");

        list.performItemClick(null, 2, 0);
        await("the real-time screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent realTime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("31", ((LineListDetailDomain) realTime.getSerializableExtra("LineListDetailDomain")).getLineId());
        @SuppressWarnings("unchecked")
        List<StationListDetailDomain> stations = (List<StationListDetailDomain>) realTime.getSerializableExtra("stationListDetailDomains");
        assertEquals(6, stations.size());
        assertEquals("范公堤", stations.get(3).getStationName());
    }
}
