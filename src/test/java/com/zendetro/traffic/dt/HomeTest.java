/*
 * Opens the home screen through AppStart against the stub server, with Network's cached line and
 * station names cleared first, and checks what it shows and where it leads. The tests cover the
 * latest notice and its detail screen, the notice-refresh thread ending when a home screen is
 * destroyed, the name lists that home loads, the screen started by each tile, sharing with and
 * without a particular messaging package installed, and the URLs of the recommend and timetable
 * pages. Started intents are taken from Robolectric's shadows and, where their screens matter,
 * built with AppStart.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static com.zendetro.traffic.dt.AppTests.text;
import static com.zendetro.traffic.dt.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.zendetro.traffic.dt.datas.Constants;
import com.zendetro.traffic.dt.util.Network;

import dtservice.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** The home screen: its notice, its tiles, sharing, and the pages it leads to. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    private Activity home;

    @Before
    public void openHome() throws Exception {
        StubServer.start();
        // Both caches are set to null before home opens, so the name-loading test can only pass if
        // this home screen fills them again.
        Network.setXianlu(null);
        Network.setZhandian(null);
        AppStart.bindServices();
        // Services are bound before the screen starts; the home screen is built from an explicit
        // MainActivity intent through AppStart.
        home = AppStart.run(AppStart.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), 300);
    }

    @Test
    public void theLatestNoticeIsShownAndOpens() throws Exception {
        String content = "端午节期间，1路、2路、3路首末班时间不变，人民广场站客流较大，请乘客有序候车。";
        assertEquals("端午节公交运营安排", text(home, R.id.titleTV));
        assertEquals(content, text(home, R.id.contentTV));
        // The full notice text appears both in contentTV and in the scrolling view, and clicking
        // the scrolling view opens the detail.
        assertEquals(content, text(home, R.id.contentScroll));
        home.findViewById(R.id.contentScroll).performClick();
        // The intent that the click started is built into a real activity, so the detail screen's
        // own views can be read.
        Activity detail = AppStart.start(nextStarted(home));
        assertTrue(detail instanceof InfoDetailActivity);
        assertEquals("公告详情", text(detail, R.id.txtTitle));
        assertEquals("端午节公交运营安排", text(detail, R.id.titleTV));
        assertEquals(content, text(detail, R.id.contentTV));
    }

    @Test
    public void theNoticeThreadEndsWithTheScreen() throws Exception {
        // Threads already running from the home opened in openHome are recorded first, so only the
        // second screen's thread is watched.
        final Set<Thread> before = noticeThreads();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The callable answers null while no new thread is found, and the set of new threads once
        // one is; that set is the value of the wait.
        final Set<Thread> started = await("the notice thread of a second home screen", 100, new Callable<Set<Thread>>() {
            public Set<Thread> call() {
                Set<Thread> threads = noticeThreads();
                threads.removeAll(before);
                return threads.isEmpty() ? null : threads;
            }
        });
        // Destroying the second screen must end every thread it started; the next wait passes only
        // when none of them is alive.
        second.pause().stop().destroy();
        await("the notice thread's end", new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : started) {
                    if (thread.isAlive()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static Set<Thread> noticeThreads() {
        Set<Thread> threads = new HashSet<Thread>();
        // A thread counts as a notice thread when any frame of its stack is in
        // MainActivity$ThreadNoticeRefresh; a thread matching several frames is kept once by the
        // set.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(MainActivity.class.getName() + "$ThreadNoticeRefresh")) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    @Test
    public void theLineAndStationNamesAreLoadedOnceHomeHasOpened() throws Exception {
        // The names arrive in the background after home opens, so the test waits until both arrays
        // are set.
        await("the line and station names", 100, new Callable<Boolean>() {
            public Boolean call() {
                return Network.getXianlu() != null && Network.getZhandian() != null;
            }
        });
        // The line list must be exactly these three names in this order, while the station list
        // only has to contain the one checked.
        assertEquals(Arrays.asList("1路", "2路", "3路"), Arrays.asList(Network.getXianlu()));
        assertTrue(Arrays.asList(Network.getZhandian()).contains("汽车客运站"));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // tiles and screens are paired by index; some screens are reached from two tiles, for
        // example the first two both lead to LineSearchActivity.
        int[] tiles = { R.id.busTV, R.id.xlTV, R.id.coachTV, R.id.bikeTV, R.id.fjTV, R.id.roadInfoTV, R.id.parkTV,
                R.id.mapSearchTV, R.id.infoTV, R.id.hotlineTV, R.id.personCenterTV, R.id.qrCodeTV };
        Class<?>[] screens = { LineSearchActivity.class, LineSearchActivity.class, TransferSearchActivity.class,
                StationSearchActivity.class, StationSearchActivity.class, RoadInfoActivity.class,
                MapSearchActivity.class, MapSearchActivity.class, InfoActivity.class, ComplaintAddActivity.class,
                RecommendActivity.class, QRCodeActivity.class };
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own started activity only.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The QR screen is built on its own, since the tile check above only reads the intent
        // without starting it.
        Activity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals("二维码", text(qr, R.id.txtTitle));
        assertEquals(Constants.QR_CODE_PAGE_URL, shadowOf((WebView) qr.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void sharingSendsThePageToWeChatOrToItsDownloadPage() throws Exception {
        home.findViewById(R.id.shareTV).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.lineLayWeixinFriend).performClick();
        // Without the package installed, the first share row shows a toast and starts an
        // ACTION_VIEW intent to a download page.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://weixin.qq.com/m", browser.getDataString());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name makes the share rows see it as present for the
        // second click.
        shadowOf(home.getPackageManager()).installPackage(weChat);
        popup.getContentView().findViewById(R.id.lineLayWeixinFriends).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // With the package present, the share text is sent to it and ends with the server's h5
        // page, and the popup is closed afterwards.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.SERVER_URL + "/h5"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void theRecommendAndTimetablePagesOpenTheirSites() throws Exception {
        // The recommend page's rows each start a browser intent with a fixed site address.
        Activity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        assertEquals("应用推荐", text(recommend, R.id.txtTitle));
        recommend.findViewById(R.id.txtNantong).performClick();
        assertEquals("http://www.city-transit.example/", shadowOf(recommend).getNextStartedActivity().getDataString());
        recommend.findViewById(R.id.txtBus).performClick();
        assertEquals("http://www.chebada.com/", shadowOf(recommend).getNextStartedActivity().getDataString());

        Activity bccx = Robolectric.buildActivity(BccxActivity.class).setup().get();
        // items, titles and urls are paired by index; each click starts a page whose title and
        // loaded URL are checked.
        int[] items = { R.id.trainTV, R.id.coachTV, R.id.flightTV };
        String[] titles = { "火车票", "汽车票", "机票" };
        String[] urls = { Constants.TRAIN_PAGE_URL, Constants.COACH_PAGE_URL, Constants.FLIGHT_PAGE_URL };
        for (int i = 0; i < items.length; i++) {
            bccx.findViewById(items[i]).performClick();
            Activity page = AppStart.start(shadowOf(bccx).getNextStartedActivity());
            assertEquals(titles[i], text(page, R.id.txtTitle));
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
