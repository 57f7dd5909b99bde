package com.project.gugu.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PrefsUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        setStatic(AppConfig.class, "INSTANCE", null);
        setStatic(PlayManager.class, "mService", null);
        setStatic(PlayManager.class, "mBinding", false);
        setStatic(EventBus.class, "defaultInstance", null);   // a new process: no subscriber of an earlier test
        return sServer;
    }

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Plays the system's part for the player: creates the WindowPlayerService that PlayManager starts and binds,
     * and hands its binder to PlayManager's connection when it binds.
     */
    public static WindowPlayerService playerService() {
        WindowPlayerService service = Robolectric.buildService(WindowPlayerService.class).create().get();
        Intent intent = new Intent(app(), WindowPlayerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), WindowPlayerService.class), service.onBind(intent));
        return service;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads may still be working), at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
