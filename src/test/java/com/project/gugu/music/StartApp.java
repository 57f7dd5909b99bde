package com.project.gugu.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/**
 * The README's start command (not part of the default test run): the app under Robolectric as a user opens it, from the
 * manifest's launcher to the main screen; prints what each screen shows and writes its PNG under target/screens/.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {
    /** The pinned native graphics runtime has a Linux library for x86_64 only. */
    static final boolean NATIVE = System.getProperty("os.arch").matches("x86_64|amd64");

    /** Robolectric reads the graphics mode from this system property when the runner is made. */
    public static class Runner extends RobolectricTestRunner {
        static {
            System.setProperty("robolectric.graphicsMode", NATIVE ? "NATIVE" : "LEGACY");
        }

        public Runner(Class<?> test) throws Exception {
            super(test);
        }
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        PrefsUtils.putString("server_base_url", server.baseUrl());
        MyApplication.resetApiService();
        System.out.println("Backend stand-in at " + server.baseUrl() + ", graphics " + ConfigurationRegistry.get(GraphicsMode.Mode.class));

        ShadowApplication app = shadowOf(TestEnv.app());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TestEnv.app().getPackageName());
        ActivityInfo launcher = TestEnv.app().getPackageManager().resolveActivity(launch, 0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<? extends Activity> splash =
                Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().windowFocusChanged(true);
        show(splash.get());

        Intent next;
        for (long end = System.currentTimeMillis() + 30_000; (next = app.getNextStartedActivity()) == null || next.getComponent() == null; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the splash did not open the main screen");
            ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
            if (next != null && asked != null) {
                System.out.println("  asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
                splash.pause();
                app.grantPermissions(asked.requestedPermissions);
                splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
                splash.resume().windowFocusChanged(true);
            }
            run(100);
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_fm).getParent();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            run(3000);
            show(main);
        }
        server.stop();
    }

    /** Runs the main looper and its clock along with the real one (the app's network calls run on other threads). */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static int sShots;

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++sShots, activity.getClass().getSimpleName());
        System.out.println("== " + name);
        // Robolectric draws no frames by itself: one frame lets scrolling (a tab's page sliding in) settle, as on a screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (!print(root)) System.out.println("  (no text)");
        if (NATIVE) {
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + file);
        }
    }

    /** Prints the text of every TextView the user can see, in layout order; tells whether there was any. */
    private static boolean print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return false;
        boolean any = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (any) System.out.println("  " + ((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            any |= print(((ViewGroup) view).getChildAt(i));
        }
        return any;
    }
}
