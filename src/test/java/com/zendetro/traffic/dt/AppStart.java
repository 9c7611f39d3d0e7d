package com.zendetro.traffic.dt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dtservice.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README, "Start"): plays the host's part in one run of the app. It starts stubs/server,
 * binds the manifest's services as the system would, starts the activity that the package manager
 * resolves for the launcher intent, and starts each activity that the app starts in turn (the splash,
 * then the home screen) until the app settles. It saves the screen that it ends on as target/home.png
 * and prints the texts on it. Not named *Test, so `mvn test` runs it only when asked for.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = run(launch(), 3000);
        File png = new File("target", "home.png");
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println(screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath() + ":");
        print(decor);
    }

    /** Binds the manifest's services for the app, then starts the launcher activity. */
    static Activity launch() throws Exception {
        bindServices();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates each service of the manifest and hands its binder to bindService calls for it. */
    static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(app, info.name);
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
                    .create().get();
            host.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    service.onBind(intent));
        }
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time while the app's threads run, and starts each
     * activity that the app starts by its class, until for quietMs the top activity has started nothing,
     * is not finishing and holds no bound service (30 s at most). Returns the top activity.
     */
    static Activity run(Activity current, long quietMs) throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis(), quietSince = now, end = now + 30000;
        while (now < end && now - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shadowOf(current).getNextStartedActivity();
                current = start(next);
            }
            Thread.sleep(10);
            now = System.currentTimeMillis();
            if (next != null || current.isFinishing() || !host.getBoundServiceConnections().isEmpty()) {
                quietSince = now;
            }
        }
        return current;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
