/*
 * Launches the app through AppStart and checks how the splash reacts to the version that the stub
 * server announces. The server starts before each test and is set back to announce version 1 after
 * each one, so a test that announces version 2 does not affect the next test. nextStarted and
 * updateDialog hand await a callable that gives null until a started screen or a showing update
 * dialog exists, and they return what await yields.
 */
package com.zendetro.traffic.dt;

import static com.zendetro.traffic.dt.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.zendetro.traffic.dt.datas.Constants;

import dtservice.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Launch: the launcher intent, the splash's update check and the way on to the home screen. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void announceTheInstalledVersion() {
        StubServer.setAnnouncedVersion(1);
    }

    static Intent nextStarted(final Activity activity) throws Exception {
        return await("a started screen", 100, new Callable<Intent>() {
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    static Dialog updateDialog() throws Exception {
        return await("the update dialog", 100, new Callable<Dialog>() {
            public Dialog call() {
                // Only a showing dialog that has a version view counts, so a progress dialog or a
                // closed dialog is not taken for the update offer.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.version) != null ? d : null;
            }
        });
    }

    @Test
    public void withoutANewerVersionTheSplashOpensTheHomeScreen() throws Exception {
        // With the installed version announced, no offer appears: the splash starts MainActivity
        // and finishes.
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        Intent home = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity main = AppStart.run(AppStart.start(home), 300);
        assertTrue(main instanceof MainActivity);
        assertEquals("1.0 1", ((TextView) main.findViewById(R.id.versiontxt)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterGoesOn() throws Exception {
        // Announcing 2, which is above the installed 1, makes the splash offer an update.
        StubServer.setAnnouncedVersion(2);
        Activity splash = AppStart.launch();
        Dialog offer = updateDialog();
        assertEquals("东台公交1.1，更新内容：", ((TextView) offer.findViewById(R.id.version)).getText().toString());
        assertEquals("1.1版：更新了线路和站点数据。", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        // While the offer is open, the splash has started no screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // positiveButton is the later choice: it goes on to the home screen, and the splash then
        // finishes.
        offer.findViewById(R.id.positiveButton).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updatingNowDownloadsThePackageAndOpensTheInstaller() throws Exception {
        StubServer.setAnnouncedVersion(2);
        final Activity splash = AppStart.launch();
        // negativeButton chooses to update now; the dialog that is latest right after the click is
        // the download's progress dialog.
        updateDialog().findViewById(R.id.negativeButton).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The installer intent is a VIEW of the APK MIME type pointing at the saved update file,
        // and that file must not be empty.
        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(Constants.SDPATH, Constants.UPDATE_SAVENAME).getPath(), install.getData().getPath());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // By the time the installer intent exists, progress reads 100 and the dialog has closed,
        // while the splash stays open behind the installer.
        assertEquals(100, progress.getProgress());
        assertTrue(!progress.isShowing() && !splash.isFinishing());
    }
}
