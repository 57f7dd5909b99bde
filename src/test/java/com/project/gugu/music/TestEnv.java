package com.project.gugu.music;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.utils.PrefsUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Test side of the host: the backend stand-in on loopback, process-wide state reset, and waiting for the main looper. */
public final class TestEnv {
    private static BackendServer sServer;

    private TestEnv() {
    }

    /** Starts the backend stand-in once per test JVM, points the app at it, and runs io work in place. */
    public static BackendServer backend() throws Exception {
        if (sServer == null) sServer = BackendServer.start(0);
        PrefsUtils.putString("server_base_url", sServer.baseUrl());
        MyApplication.resetApiService();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        setStatic(ViewModelFactory.class, "INSTANCE", null);
        return sServer;
    }

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads may still be working), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
