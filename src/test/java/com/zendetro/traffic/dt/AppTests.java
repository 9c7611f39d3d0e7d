package com.zendetro.traffic.dt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the screen tests share: waiting for the app's threads and stubs/server, and reading and typing into views. */
public final class AppTests {

    /**
     * Runs the main looper, its clock going on by clockMs each time (0: only what is due runs), until the call
     * gives a result other than null or false, and returns it (500 times, 20 ms apart, at most).
     */
    public static <T> T await(String what, long clockMs, Callable<T> call) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
            T result = call.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** await, with the looper's clock standing. */
    public static <T> T await(String what, Callable<T> call) throws Exception {
        return await(what, 0, call);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Drags the list by dy pixels (down if positive), as a finger does. */
    static void pull(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
