/*
 * Process-wide application object that, at start, sets up Firebase, settings, remote config and
 * the activity tracker. It tracks the screen on/off state through a broadcast receiver and hands
 * out a lazily built Retrofit client for the backend. Static getters reach everything through the
 * instance field, which onCreate assigns first, so they work only after the application has been
 * created.
 */
package com.project.gugu.music.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.R;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.utils.AppSettings;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.PrefsUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The application: global state, settings and the backend API client. */
public class MyApplication extends Application {
    public static final boolean DEBUG = false;
    private static MyApplication instance;
    public String currentLanguage;
    public boolean isScreenOff;
    private boolean mSettingLanguage;
    private boolean mLocked;
    private RetrofitService mApiService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup step, so the static accessors are usable from this point on.
        instance = this;
        FirebaseApp.initializeApp(this);
        AppSettings.initSettings(this);
        AppConfig.getInstance().init();
        ForegroundCallbacks.init(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any action other than SCREEN_OFF, which for this filter means SCREEN_ON, marks
                // the screen as on.
                isScreenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            }
        }, filter);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getPseudoDeviceId() {
        return CommonUtil.getUniquePseudoID();
    }

    public static FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(instance);
    }

    public static String getBaseUrl() {
        // A URL saved in preferences under server_base_url overrides the one from resources.
        return PrefsUtils.getString("server_base_url", instance.getString(R.string.server_base_url));
    }

    /**
     * Built once with RxJava2 call adapters and Gson conversion. It is synchronized on the class
     * together with resetApiService, so a reset cannot interleave with a build.
     */
    public static synchronized RetrofitService getApiService() {
        if (instance.mApiService == null) {
            instance.mApiService = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitService.class);
        }
        return instance.mApiService;
    }

    /**
     * The next getApiService call rebuilds the client and picks up a changed base URL.
     */
    public static synchronized void resetApiService() {
        instance.mApiService = null;
    }

    public boolean isBackground() {
        return ForegroundCallbacks.get().isBackground();
    }

    public boolean isSettingLanguage() {
        return mSettingLanguage;
    }

    public void setSettingLanguage(boolean settingLanguage) {
        mSettingLanguage = settingLanguage;
    }

    /**
     * On the first call a random UUID is generated and persisted, so later calls return the same
     * id.
     */
    public String getCurrentUserId() {
        String id = PrefsUtils.getString("current_user_id", null);
        if (id == null) {
            id = CommonUtil.getRandomUUID();
            PrefsUtils.putString("current_user_id", id);
        }
        return id;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
