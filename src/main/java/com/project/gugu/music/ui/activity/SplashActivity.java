/*
 * Holds the splash screen until the app config has been fetched and no ad result is still awaited,
 * then opens MainActivity once and finishes. Ad consent is gathered first. When ads may be
 * requested, the Mobile Ads SDK is initialized a single time, and AdHelper reports the
 * interstitial result through the OnAdListener callbacks, which set isAdLoaded. The config is
 * fetched only once storage permission is held. Its result either navigates at once or starts a
 * five-second CountDownTimer whose ticks and finish retry. Every path goes through
 * gotoMainActivity, whose checks of fetchedConfig, hasEnter and onPause let triggers arriving in
 * any order start MainActivity only once.
 */
package com.project.gugu.music.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.project.gugu.music.R;
import com.project.gugu.music.app.GoogleMobileAdsConsentManager;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.service.presenter.ConfigPresenter;
import com.project.gugu.music.ui.interfaces.OnAdListener;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.PrefsUtils;
import com.project.gugu.music.utils.YYConstants;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yuyakaido.android.rxmedialoader.util.PermissionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements OnAdListener, EasyPermissions.PermissionCallbacks {
    protected String TAG = "SplashActivity";
    public static final boolean DEBUG = MyApplication.DEBUG;

    /**
     * Lets only the first initializeMobileAdsSdk call run, since onCreate and the consent callback
     * may both call it; onResume reads it to decide whether to reattach the ad listener.
     */
    private AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * Set when MainActivity is started, so later triggers (ad callback, timer tick, config result,
     * onResume) return without starting it again.
     */
    private boolean hasEnter = false;
    /**
     * True between onPause and onResume; while set, gotoMainActivity and both permission requests
     * do nothing, so navigation never happens behind another screen.
     */
    private boolean onPause = false;
    /**
     * With the 1000 ms tick interval this gives about five onTick calls before onFinish.
     */
    private static final long COUNTER_TIME_MILLISECONDS = 5000;
    /**
     * Set by both the success and the error branch of the config request, so a failed fetch still
     * lets the splash move on.
     */
    private boolean fetchedConfig = false;

    CountDownTimer countDownTimer;
    /**
     * Seconds left as computed in onTick; it stays 0 before any timer has ticked, so the consent
     * callback starts a timer when none has run or three seconds or fewer remain.
     */
    private long secondsRemaining;
    /**
     * Set when an ad loaded, failed to load, or cannot be requested under the consent; it means no
     * further ad result is awaited rather than that an ad is ready.
     */
    private boolean isAdLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            Log.e(TAG, "onCreate:" + fetchedConfig + "," + onPause);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdHelper.init(this);

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.Companion.getInstance(getApplicationContext());
        // The callback may run after onCreate has returned; it decides whether ads are initialized
        // and makes sure a wait timer is running.
        googleMobileAdsConsentManager.gatherConsent(this, consentError -> {
            if (consentError != null) {
                Log.w(TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }

            // Initializes when no consent form exists or consent already allows requests; if the
            // check below already ran it, the repeat returns at once.
            if (!googleMobileAdsConsentManager.isConsentFormAvailable() || googleMobileAdsConsentManager.getCanRequestAds()) {
                initializeMobileAdsSdk();
            } else {
                // Ads may not be requested, so no ad result will come: this counts as a failed load.
                isAdLoaded = true;
            }
            // Restarts the full wait when no timer has ticked yet or the current one is nearly
            // done, so consent delays do not cut it short; with 2 seconds left it starts over at
            // 5.
            if (secondsRemaining <= 3) {
                createTimer(COUNTER_TIME_MILLISECONDS);
            }
        });

        // Load ads using consent obtained in a previous session.
        if (googleMobileAdsConsentManager.getCanRequestAds()) {
            initializeMobileAdsSdk();
        }
        // Without storage permission the config is fetched later, from onPermissionsGranted or
        // onActivityResult, after the request made on window focus.
        if (PermissionUtil.hasStoragePermission(this)) {
            getAppConfig();
        }
        checkNotificationPermission();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (DEBUG) {
            Log.e(TAG, "onWindowFocusChanged:" + hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, so the storage request is repeated while the
        // permission is still missing and the splash is not paused.
        if (hasFocus) {
            checkStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) {
            Log.e(TAG, "onDestroy");
        }
        // Detaches this activity from the shared AdHelper so ad callbacks stop reaching it; the
        // timer is cancelled so no tick runs after destruction.
        AdHelper.getInstance().setAdListener(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Whether the request succeeds or fails, marks the config fetched, then navigates at once if
     * the ad result is already in, or starts the wait timer.
     */
    private void getAppConfig() {
        if (DEBUG) {
            Log.e(TAG, "getAppConfig:" + fetchedConfig + "," + onPause);
        }
        new ConfigPresenter(this)
                .getConfig(this)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(appConfig -> {
                    // KEY_FIRST_REQ is written only on success; the error branch leaves it
                    // unchanged.
                    PrefsUtils.putString(YYConstants.KEY_FIRST_REQ, "false");
                    fetchedConfig = true;
                    if (isAdLoaded) {
                        gotoMainActivity();
                    } else {
                        createTimer(COUNTER_TIME_MILLISECONDS);
                    }
                    // The event is posted only on success, after the navigation decision.
                    EventBus.getDefault().post(new EventBusEvent(4));
                }, throwable -> {
                    throwable.printStackTrace();
                    fetchedConfig = true;
                    if (isAdLoaded) {
                        gotoMainActivity();
                    } else {
                        createTimer(COUNTER_TIME_MILLISECONDS);
                    }
                });
    }


    /**
     * Cancels any running timer first so at most one counts down; each call restarts the full
     * period.
     */
    private void createTimer(long milliseconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so the +1 rounds up: 4300 ms left gives 4 + 1 = 5.
                secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                Log.d(TAG, "secondsRemaining: " + secondsRemaining);
                // Each tick retries navigation once no ad result is awaited, covering results that
                // came while gotoMainActivity declined, for example before the config was fetched.
                if (isAdLoaded){
                    Log.e(TAG, "isAdLoaded：");
                    gotoMainActivity();
                }
            }

            @Override
            public void onFinish() {
                // Reset so a later consent callback sees an expired timer and starts a new one.
                secondsRemaining = 0;
                // When consent does not allow ad requests, the timer ending alone does not
                // navigate: once consent is gathered and refused, the ticks do.
                if (googleMobileAdsConsentManager.getCanRequestAds()) {
                    Log.e(TAG, "onFinish：");
                    gotoMainActivity();
                }
            }
        };
        countDownTimer.start();
    }


    private void gotoMainActivity() {
        // All three must hold: not paused, not yet entered, config fetched. The ad state is
        // checked by the callers, not here.
        if (!onPause && !hasEnter && fetchedConfig) {
            if (DEBUG) {
                Log.e(TAG, "gotoMainActivity:" + fetchedConfig + "," + onPause);
            }
            // Set first, so any later trigger returns without starting MainActivity a second time.
            hasEnter = true;
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet lets only the first call proceed; later calls return at once.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // A splash that is already gone is not registered; the interstitial loads on its
                // first show instead.
                if (isDestroyed()) {
                    return;
                }
                // AdHelper reports the interstitial result back through onAdLoaded or
                // onAdFailedToLoad.
                AdHelper.getInstance().setAdListener(SplashActivity.this);
                AdHelper.getInstance().initInterstitialAd(SplashActivity.this);
            }
        });
        // In debug builds the pseudo device id is registered as a test device for ad requests.
        if (DEBUG) {
            List<String> testDeviceIds = Collections.singletonList(MyApplication.getPseudoDeviceId());
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }


    @Override
    public void onAdLoaded() {
        if (DEBUG) {
            Log.e(TAG, "onAdLoaded:" + fetchedConfig + "," + onPause);
        }
        // Marks the wait over. Navigation is skipped while the app is in the background or paused,
        // leaving it to the timer ticks or onResume.
        isAdLoaded = true;
        if (!MyApplication.getInstance().isBackground() && !onPause) {
            gotoMainActivity();
        }
    }

    @Override
    public void onAdFailedToLoad() {
        if (DEBUG) {
            Log.e(TAG, "onAdFailedToLoad:" + fetchedConfig + "," + onPause);
        }
        // A failed load counts the same as a loaded one, so the splash is never stuck waiting for
        // an ad.
        isAdLoaded = true;
        if (!MyApplication.getInstance().isBackground() && !onPause) {
            gotoMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app settings screen opened by AppSettingsDialog.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (DEBUG) {
                Log.d(TAG, "returned from app settings");
            }
            // Fetches the config on return without checking the permission again, so it runs
            // whether or not storage was granted in settings.
            getAppConfig();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (DEBUG) {
            Log.w(TAG, "onRequestPermissionsResult: " + requestCode);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and any matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DEBUG) {
            Log.w(TAG, "onPermissionsGranted: " + requestCode);
        }
        // Only the storage permission gates the config; a notification grant does not fetch it
        // again.
        if (requestCode == YYConstants.RC_STORAGE_PERM) {
            getAppConfig();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DEBUG) {
            Log.w(TAG, "onPermissionsDenied: " + requestCode);
        }
        // Only a storage denial leads to the settings dialog. A notification denial is ignored.
        if (requestCode == YYConstants.RC_STORAGE_PERM) {
            // The dialog leads to the app settings screen; coming back from it arrives in
            // onActivityResult with the dialog's default request code.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * EasyPermissions calls this again once every permission of the storage request is granted.
     */
    @AfterPermissionGranted(YYConstants.RC_STORAGE_PERM)
    private boolean checkStoragePermission() {
        // Returns true only when storage is already granted. Otherwise it asks, unless paused, and
        // returns false so onResume waits.
        if (PermissionUtil.hasStoragePermission(this)) {
            if (DEBUG) {
                Log.d(TAG, "获取到SD卡读写权限，正常进入");
            }
            return true;
        } else {
            if (DEBUG) {
                Log.d(TAG, "requestPermissions：" + onPause);
            }
            if (!onPause) {
                // From Android 13 the media read permissions are requested instead of the storage
                // write permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), YYConstants.RC_STORAGE_PERM,  Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), YYConstants.RC_STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        return false;
    }

    /**
     * Returns true when notifications are enabled. Otherwise, on Android 13 or later and while not
     * paused, it requests POST_NOTIFICATIONS; it returns false in every case where notifications
     * are off.
     */
    @AfterPermissionGranted(YYConstants.RC_NOTIFICATION_PERM)
    public boolean checkNotificationPermission() {
        //通知权限检查
        if (PermissionUtil.areNotificationsEnabled(this)) {
            return true;
        }
        if (!onPause) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, YYConstants.RC_NOTIFICATION_PERM);
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        if (DEBUG) {
            Log.e(TAG, "onPause:" + fetchedConfig + "," + onPause);
        }
        super.onPause();
        // Blocks navigation and permission requests until onResume; with the listener detached and
        // the timer cancelled, no ad result or tick arrives while paused.
        onPause = true;
        AdHelper.getInstance().setAdListener(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        if (DEBUG) {
            Log.e(TAG, "onResume:" + fetchedConfig + "," + onPause);
        }
        super.onResume();
        //防止过早进入
        if (onPause && fetchedConfig) {
            // Continues only when storage is granted and the consent state allows it, or was
            // refused (no ad will come). Otherwise the splash waits for the next trigger.
            if (checkStoragePermission()) {
                // Cleared before gotoMainActivity, which would otherwise refuse while the flag is
                // still set.
                onPause = false;
                // Navigates without an ad result whenever ads may be requested or no consent form
                // exists. It waits only while a form is available, ads may not be requested and no
                // ad result has been recorded.
                if (isAdLoaded || !googleMobileAdsConsentManager.isConsentFormAvailable() || googleMobileAdsConsentManager.getCanRequestAds()) {
                    gotoMainActivity();
                }
            }
        }
        // Cleared in every case, including the first resume after onCreate.
        onPause = false;
        // onPause detached the ad listener; ad results reach this activity again.
        if (isMobileAdsInitializeCalled.get()) {
            // Only once initialization has begun; before that, onInitializationComplete registers
            // the listener itself.
            AdHelper.getInstance().setAdListener(this);
        }
    }
}
