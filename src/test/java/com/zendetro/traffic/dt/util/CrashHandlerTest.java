/*
 * Checks that CrashHandler, installed as the default uncaught-exception handler, writes a crash-
 * file under Constants.SDPATH that holds the exception, and then passes the exception on to the
 * handler that was default before it.
 */
package com.zendetro.traffic.dt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendetro.traffic.dt.AppTestRunner;
import com.zendetro.traffic.dt.datas.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void logsACrashAndHandsItToTheHandlerBefore() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // This recording handler must already be the default when CrashHandler is installed, since
        // the crash is expected to reach it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            // as the screens install it
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("崩溃测试");
            });
            worker.start();
            // A thread's uncaught-exception handler runs on that thread before it ends, so join
            // waits for both the log and the hand-on.
            worker.join();

            assertEquals(1, handedOn.size());
            assertEquals("崩溃测试", handedOn.get(0).getMessage());
            boolean logged = false;
            // Only files named crash- are read, and one match is enough, so older logs in the
            // folder do not fail the check.
            for (File log : new File(Constants.SDPATH).listFiles((dir, name) -> name.startsWith("crash-"))) {
                logged |= new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                        .contains("IllegalStateException: 崩溃测试");
            }
            assertTrue(logged);
        } finally {
            // Restores the default handler, so later tests do not run with the recording handler.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
