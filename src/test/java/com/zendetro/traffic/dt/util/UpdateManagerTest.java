package com.zendetro.traffic.dt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendetro.traffic.dt.AppTestRunner;
import com.zendetro.traffic.dt.AppTests;
import com.zendetro.traffic.dt.datas.Constants;

import dtservice.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class UpdateManagerTest {

    /** Records the callbacks, in the order the UI thread gets them. */
    static class Calls implements UpdateManager.UpdateCallback {
        final List<String> calls = new ArrayList<String>();

        public void downloadProgressChanged(int progress) {
            calls.add("progress " + progress);
        }

        public void downloadCompleted(Boolean success, CharSequence errorMsg) {
            calls.add("downloaded " + success);
        }

        public void downloadCanceled() {
            calls.add("canceled");
        }

        public void checkUpdateCompleted(Boolean hasUpdate, CharSequence newVersion, CharSequence updateInfo) {
            calls.add("checked " + hasUpdate + " " + newVersion + " " + updateInfo);
        }

        public void checkUpdateError() {
            calls.add("check error");
        }

        String await(final String prefix) throws Exception {
            return AppTests.await(prefix + " call", new Callable<String>() {
                public String call() {
                    String last = calls.isEmpty() ? null : calls.get(calls.size() - 1);
                    return last != null && last.startsWith(prefix) ? last : null;
                }
            });
        }
    }

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void announceTheInstalledVersion() {
        StubServer.setAnnouncedVersion(1);
    }

    @Test
    public void offersOnlyAVersionNewerThanTheInstalledOne() throws Exception {
        // the manifest's versionCode is 1
        StubServer.setAnnouncedVersion(2);
        Calls newer = new Calls();
        new UpdateManager(RuntimeEnvironment.getApplication(), newer).checkUpdate();
        assertEquals("checked true 1.1 1.1版：更新了线路和站点数据。", newer.await("check"));

        StubServer.setAnnouncedVersion(1);
        Calls same = new Calls();
        new UpdateManager(RuntimeEnvironment.getApplication(), same).checkUpdate();
        assertTrue(same.await("check").startsWith("checked false"));
    }

    @Test
    public void downloadsThePackageReportingPercentUpTo100() throws Exception {
        Calls calls = new Calls();
        new UpdateManager(RuntimeEnvironment.getApplication(), calls).downloadPackage();
        assertEquals("downloaded true", calls.await("downloaded"));
        assertEquals("progress 100", calls.calls.get(calls.calls.size() - 2));
        File apk = new File(Constants.SDPATH, Constants.UPDATE_SAVENAME);
        assertTrue(apk.length() > 0);
    }
}
