/*
 * Checks the line search screen and the real-time screen it opens, against the stub server with
 * buses placed by BusTests.start. Each test opens screens through BusTests so finish can stop them
 * afterwards. search types a line name, taps search and waits for the expected number of rows with
 * the loading dialog hidden. One test follows a search into BusTests.next and reads the bus and
 * station rows; the other traces the five-entry search history kept in DataPreferences.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetro.traffic.dt.datas.DataPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class LineSearchTest {

    /**
     * 120000 ms places the buses two minutes into their run, the time the bus and station rows
     * below depend on.
     */
    @Before
    public void startServer() throws Exception {
        // 2路's up bus has left its first station
        BusTests.start(120000);
    }

    /**
     * Every screen opened through BusTests is stopped after each test, and the bus time property
     * cleared, so polling does not carry into the next test.
     */
    @After
    public void closeScreens() {
        BusTests.finish();
    }

    private static void search(LineSearchActivity screen, String name, int rows) throws Exception {
        ((EditText) screen.findViewById(R.id.linename)).setText(name);
        screen.findViewById(R.id.searchlines).performClick();
        awaitRows(screen, rows);
    }

    private static void awaitRows(LineSearchActivity screen, final int rows) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.infoListView);
        // The dialog must be hidden too, so the count is read only after the search has finished.
        await(rows + " lines", () -> list.getAdapter().getCount() == rows && !screen.getLoadingProgressDialog().isShowing());
    }

    @Test
    public void searchesALineAndOpensItsRealTimeScreenWithItsBus() throws Exception {
        LineSearchActivity screen = BusTests.open(LineSearchActivity.class, null);
        // When opened with no search, the screen lists all six lines.
        awaitRows(screen, 6);
        search(screen, "2路", 2);
        ListView list = (ListView) screen.findViewById(R.id.infoListView);
        // Row 0 of the two results starts the real-time screen, which BusTests.next waits for and
        // opens.
        list.performItemClick(null, 0, 0);

        final BusRTtime2 bus = BusTests.next(BusRTtime2.class);
        assertEquals("2路,上行(高铁站-开发区管委会)", text(bus, R.id.rtime_router));
        assertEquals("首班: 06:30\n末班: 18:30", text(bus, R.id.rtime_startendtime));
        // The bus tip stays empty until the first bus answer arrives, so the test waits for it.
        await("the bus", () -> !text(bus, R.id.rtime_tostartstation_tips).isEmpty());
        assertEquals("\n最近公交：6站（苏J-2001，高铁站 站）", text(bus, R.id.rtime_tostartstation_tips));
        // The "out" row right after station 1 is the bus on its way from the first station to the
        // second.
        assertEquals(Arrays.asList("1 高铁站", "out", "2 望海路北", "3 范公堤", "4 市政府", "5 人民广场", "6 实验中学",
                "7 开发区管委会"), BusTests.rows(bus));
    }

    @Test
    public void keepsTheLastFiveDistinctSuccessfulSearchesNewestFirst() throws Exception {
        LineSearchActivity screen = BusTests.open(LineSearchActivity.class, null);
        awaitRows(screen, 6);
        // Successful searches are 1路, 2路, 3路, 路, 1, 2; the second 3路 is already stored and keeps
        // its place, and 4路 finds nothing and is not stored. Newest first this gives 2, 1, 路, 3路,
        // 2路, 1路, and only five are kept, so 1路 drops.
        for (String name : new String[] {"1路", "2路", "3路", "路", "1", "2", "3路", "4路"}) {
            search(screen, name, "4路".equals(name) ? 0 : "路".equals(name) ? 6 : 2);
        }
        DataPreferences dpf = DataPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("2", "1", "路", "3路", "2路"), Arrays.asList(dpf.getLineHis1(), dpf.getLineHis2(),
                dpf.getLineHis3(), dpf.getLineHis4(), dpf.getLineHis5()));

        // shown when the screen opens; a tap searches again
        LineSearchActivity again = BusTests.open(LineSearchActivity.class, null);
        awaitRows(again, 6);
        // Opening the screen again leaves the history unchanged.
        assertEquals("2路", dpf.getLineHis5());
        assertEquals(View.VISIBLE, again.findViewById(R.id.his3).getVisibility());
        // his4 holds 3路, so tapping it fills the name field and searches again, giving two rows.
        again.findViewById(R.id.his4).performClick();
        awaitRows(again, 2);
        assertEquals("3路", text(again, R.id.linename));
    }
}
