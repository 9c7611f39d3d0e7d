/*
 * Opens BusActivity on the base data from BusTests.start and checks its tabs: the line grid,
 * station search and transfer planning. Each test clicks through to the screen that BusActivity
 * starts. BusTests.next builds that screen, and the test checks what it lists, or which intent and
 * extras the planner is started with. After each test the screen goes through pause, stop and
 * destroy before BusTests.finish runs.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.BusTests.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The three-tab bus screen (BusActivity) with its Hessian line lists (BusLineListActivity). */
@RunWith(AppTestRunner.class)
public class BusActivityTest {
    private ActivityController<BusActivity> controller;
    private BusActivity screen;

    @Before
    public void openWithTheBaseData() throws Exception {
        BusTests.start(120000);
        controller = Robolectric.buildActivity(BusActivity.class).setup();
        screen = controller.get();
        final GridView lines = (GridView) screen.findViewById(R.id.gridViewLine);
        // The grid fills from the server off the main thread. Three lines and the 加载成功 toast mark
        // the base data as loaded.
        await("all lines", () -> lines.getAdapter().getCount() == 3);
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast());
    }

    @After
    public void closeScreens() {
        // The screen's lifecycle is ended before BusTests.finish, so it does not outlive the test.
        controller.pause().stop().destroy();
        BusTests.finish();
    }

    @Test
    public void opensALineOfTheGridInBothDirectionsAndOneOfThemInRealTime() throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.gridViewLine);
        // A null view is enough for performItemClick. Position 1 opens 2路, whose list holds its
        // two directions, and position 1 of that list is the down direction named in the router
        // text.
        grid.performItemClick(null, 1, 0);
        BusLineListActivity lines = BusTests.next(BusLineListActivity.class);
        ListView list = (ListView) lines.findViewById(R.id.infoListView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);

        final BusRTtime2 bus = BusTests.next(BusRTtime2.class);
        assertEquals("2路,下行(开发区管委会-高铁站)", text(bus, R.id.rtime_router));
        assertEquals("首班: 06:30\n末班: 18:30", text(bus, R.id.rtime_startendtime));
        // The bus rows arrive after the title and times, so an out row is awaited before the
        // nearest-bus tip is read.
        await("the bus", () -> rows(bus).contains("out"));
        assertEquals("\n最近公交：6站（苏J-2002，开发区管委会 站）", text(bus, R.id.rtime_tostartstation_tips));

        // the searched line is kept in the history
        screen.findViewById(R.id.radioDataHis).performClick();
        // After one search, the history tab shows only 2路 in the same grid.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("2路", grid.getAdapter().getItem(0));
    }

    @Test
    public void searchesTheLinesThroughAStationAndKeepsItInTheHistory() throws Exception {
        screen.findViewById(R.id.stationTV).performClick();
        // Picking the suggestion that matches 公堤 starts the search for that station.
        BusTests.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.editStation), "公堤");

        BusLineListActivity lines = BusTests.next(BusLineListActivity.class);
        ListView list = (ListView) lines.findViewById(R.id.infoListView);
        assertEquals(4, list.getAdapter().getCount());
        // The bus screen is paused and resumed, as when the line list opens over it and closes.
        // After that, the full name 范公堤 is in the field and in the history.
        controller.pause().resume();
        GridView history = (GridView) screen.findViewById(R.id.gridViewStation);
        assertEquals("范公堤", text(screen, R.id.editStation));
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("范公堤", ((com.zendetro.traffic.dt.datas.CollectStationDomain) history.getAdapter().getItem(0)).getStationName());
    }

    @Test
    public void plansATransferFromAPlaceOnTheMapToATypedStation() throws Exception {
        screen.findViewById(R.id.exchangeTV).performClick();
        // the buttons of the location marker pick nothing
        TransferSearchTest.locateAt(32.8650, 120.3250);
        screen.findViewById(R.id.nowPlace).performClick();
        TransferSearchTest.tapMarker(screen, false);
        screen.findViewById(R.id.frombt).performClick();
        screen.findViewById(R.id.tobt).performClick();
        // After the current place is used, the start field holds 海安县政府 and the end field stays
        // empty.
        assertEquals(Arrays.asList("海安县政府", ""), Arrays.asList(text(screen, R.id.EditSta), text(screen, R.id.EditEnd)));

        ((EditText) screen.findViewById(R.id.poiname)).setText("公园");
        // aax searches the typed place. Tapping the 凤山公园 marker and its from button sets the start
        // to the park.
        screen.findViewById(R.id.aax).performClick();
        BusTests.tapMarker(screen, "凤山公园").findViewById(R.id.frombt).performClick();
        assertEquals("凤山公园", text(screen, R.id.EditSta));
        ((EditText) screen.findViewById(R.id.EditEnd)).setText("海安汽车客运站");
        screen.findViewById(R.id.jhtb).performClick();
        // jhtb swaps start and end before the search, so the intent carries the typed station as
        // _editSta and the park as _editEnd.
        screen.findViewById(R.id.btnsear).performClick();

        Intent plan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusChangePlanList.class.getName(), plan.getComponent().getClassName());
        // Only the park was picked on the map, so only the end goes out with coordinates (tolat
        // 32.5556, tolng 120.4651), and there is no fromlat.
        assertEquals(Arrays.asList("海安汽车客运站", "凤山公园", 32.5556, 120.4651, false), Arrays.asList(
                plan.getSerializableExtra("_editSta"), plan.getSerializableExtra("_editEnd"), plan.getDoubleExtra("tolat", 0),
                plan.getDoubleExtra("tolng", 0), plan.hasExtra("fromlat")));
    }
}
