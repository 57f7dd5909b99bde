/*
 * Process-wide singleton that loads, caches and shows AdMob interstitial, rewarded and native ads,
 * gated by remote AppConfig flags and by a reward-earned ad-free period kept in preferences.
 * Interstitial and rewarded ads each live in one field guarded by a loading flag: a load stores
 * the ad, the full-screen callbacks clear it on dismissal and start the next load, and the show
 * methods fall back to starting a load when nothing is cached. Native ads build up in mNativeAds
 * through an RxJava Maybe, and mergeNativeAds splices them into list data at fixed slots. Ad
 * clicks go to adStatistics, which counts clicks per served ad, reports them to analytics and the
 * server, and can switch ads off based on the server reply.
 */
package com.project.gugu.music.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.project.gugu.music.R;
import com.project.gugu.music.app.ForegroundCallbacks;
import com.project.gugu.music.app.GoogleMobileAdsConsentManager;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.YYNativeAd;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.ui.interfaces.OnAdListener;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AdHelper {
    //坑位间隔
    public static final int AD_SPACING = 8;
    //起始位置
    public static final int AD_START_POS = 2;
    private static final String TAG = AdHelper.class.getSimpleName();
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-constructed instance.
     */
    private static volatile AdHelper INSTANCE = null;
    public static final boolean DEBUG = MyApplication.DEBUG;
    public static final Object LOCK = new Object();
    /**
     * Daily download counter. initAndLoadRewardAd resets it when the day of year changes, and
     * onRewarded lowers it by 5 after a reward that was started from the download dialog.
     */
    public static final String KEY_DOWNLOADED_COUNT = "ad_downloaded_count";
    /**
     * Day of year when the download counter was last reset.
     */
    public static final String KEY_LAST_DAY_OF_YEAR = "ad_last_day_of_year";
    /**
     * Cached interstitial. Non-null means it is ready to show. The dismiss and failed-show
     * callbacks clear it.
     */
    private InterstitialAd mAdMobInterstitial;
    private RewardedAd mRewardedVideoAd;

    /**
     * Wall-clock milliseconds of the last full-screen show. Interstitial and rewarded shows share
     * it, so either one pushes back the next interstitial.
     */
    private long showAdTime = 0;
    private OnAdListener mListener;
    private boolean isBackground = false;
    /**
     * Set before an interstitial load starts and cleared in both load callbacks, so only one load
     * is in flight at a time.
     */
    private boolean interstitialAdIsLoading = false;
    /**
     * Origin of the current rewarded show. showRewardAd records it and onRewarded reads it: 0
     * grants an ad-free period, and any other value lowers the download count.
     */
    private int showRewardAdFromWhere = 0;
    private boolean rewardAdIsLoading = false;
    public Context mContext;
    private int loadAdIndex = AD_START_POS;
    private int nextIndex = AD_START_POS;
    /**
     * True from the showed callback until the dismiss callback of either full-screen ad type.
     */
    public boolean onAdShowed = false;
    private int playerState;

    /**
     * Native ad pool. The loader appends to it, mergeNativeAds reads it round-robin,
     * getAdMobNativeAd picks from it at random, and clearNativeAd destroys and empties it.
     */
    protected List<YYNativeAd> mNativeAds;

    private AdHelper() {
        mNativeAds = new ArrayList<>();
    }


    public static AdHelper getInstance() {
        //先检查实例是否存在，如果不存在才进入下面的同步块
        if (INSTANCE == null) {
            synchronized (LOCK) {
                //再次检查实例是否存在，如果不存在才真正的创建实例
                if (INSTANCE == null) {
                    INSTANCE = new AdHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Stores the application context instead of the caller's context, so the singleton does not
     * keep an Activity reachable.
     */
    public static AdHelper init(Context context) {
        AdHelper adHelper = AdHelper.getInstance();
        adHelper.mContext = context.getApplicationContext();
        return adHelper;
    }

    public void setAdListener(OnAdListener listener) {
        this.mListener = listener;
    }

    public void initInterstitialAd(Activity activity) {
        String unit_default = AppConfig.getInterstitialAd().getUnit_default();

        initAdMobInterstitial(activity, unit_default);
    }

    private void initAdMobInterstitial(final Activity activity, final String unit_default) {
        // Returns while a load is in flight or an ad is already cached, so repeated calls from
        // showInterstitialAd cannot stack up requests.
        if (interstitialAdIsLoading || mAdMobInterstitial != null) {
            return;
        }
        // The flag is raised before the asynchronous load, so calls that arrive before a callback
        // returns are rejected by the guard above.
        interstitialAdIsLoading = true;
        InterstitialAd.load(activity,unit_default , getAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mAdMobInterstitial = interstitialAd;
                        interstitialAdIsLoading = false;

                        // Callbacks are attached to each newly loaded ad object, because every
                        // load yields a separate InterstitialAd.
                        mAdMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mAdMobInterstitial = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d("TAG", "The ad was shown.");
                                onAdShowed = true;
                                // This pairs with changeWindowState(WINDOW_BOTTOM) on dismissal. A
                                // failed show clears the ad without either call or a reload.
                                PlayManager.changeWindowState(YYConstants.WINDOW_NONE);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mAdMobInterstitial = null;
                                onAdShowed = false;
                                PlayManager.changeWindowState(YYConstants.WINDOW_BOTTOM);

                                Log.d("TAG", "The ad was dismissed.");

                                // Preload the next interstitial ad.
                                initAdMobInterstitial(activity, unit_default);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                // The response id becomes part of the click-count key, so clicks
                                // are counted per served ad.
                                adStatistics("admob", 0, mAdMobInterstitial.getResponseInfo().getResponseId());
                            }
                        });

                        // Only the single listener set through setAdListener hears about load
                        // success or failure.
                        if (mListener != null) {
                            mListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        String message = String.format(LanguageUtil.getSystemLocale(), "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        if (DEBUG) Log.e(TAG, "插页广告加载失败: " + message);
                        // Clearing both fields lets the next showInterstitialAd call start a fresh
                        // load.
                        mAdMobInterstitial = null;
                        interstitialAdIsLoading = false;

                        if (mListener != null) {
                            mListener.onAdFailedToLoad();
                        }
                    }
                });
    }

    /**
     * The checks run in this order: the remote interstitial switch, no playback together with
     * isAdEnable (which also ends an expired reward period), the app in the foreground, and then
     * the minimum interval since the last show.
     */
    public void showInterstitialAd(Activity activity) {
        if (!AppConfig.getInterstitialAd().isEnable()) {
            if (DEBUG) Log.e(TAG, "interstitial Ad is disable");
            return;
        }
        if (PlayManager.isPlaying() || !isAdEnable()) {
            return;
        }
        if (MyApplication.getInstance().isBackground()) {
            return;
        }

        //广告显示间隔时间限制
        Date now = new Date();
        long interval = AppConfig.getInstance().getAdConfig().getImpression_interval();
        // For example, with an interval of 60000 ms, a last show at 100000 and now at 150000, the
        // gap of 50000 is not greater than 60000, so nothing is shown.
        if (now.getTime() - showAdTime > interval) {
            if (mAdMobInterstitial != null) {
                mAdMobInterstitial.show(activity);
                // The time is stamped only when show is actually called, so a reload attempt does
                // not restart the interval.
                showAdTime = now.getTime();
            } else if (!interstitialAdIsLoading) {
                if (DEBUG) Log.e(TAG, "重新加载插页广告...");
                // A reload starts only when the consent manager allows ad requests.
                if (GoogleMobileAdsConsentManager.Companion.getInstance(activity.getApplicationContext()).getCanRequestAds()) {
                    initInterstitialAd(activity);
                }
            }
        } else {
            if (DEBUG) Log.e(TAG, "插页广告展示间隔时间未到。");
        }
    }

    /**
     * 初始化并加载激励广告
     */
    public void initAndLoadRewardAd(Activity activity) {
        // Only the day of year is compared. For example, a stored 45 and a today of 46 reset the
        // download count to 0 and store 46. With no value stored, the default of 1 means no reset
        // happens on 1 January.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int lastDayOfYear = PrefsUtils.getInt(KEY_LAST_DAY_OF_YEAR, 1);
        if (DEBUG)
            Log.e(TAG, "today:" + dayOfYear + ", lastDay:" + lastDayOfYear);
        if (dayOfYear != lastDayOfYear) {
            PrefsUtils.putInt(KEY_DOWNLOADED_COUNT, 0);
            PrefsUtils.putInt(KEY_LAST_DAY_OF_YEAR, dayOfYear);
        }
        String unit_default = AppConfig.getRewardedAd().getUnit_default();

        initAdMobRewardAd(activity, unit_default);
    }


    private void initAdMobRewardAd(final Activity activity, final String unit_default) {
        // Uses the same single-load guard as the interstitial path.
        if (rewardAdIsLoading || mRewardedVideoAd != null) {
            return;
        }
        rewardAdIsLoading = true;

        RewardedAd.load(activity, unit_default, getAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        mRewardedVideoAd = rewardedAd;
                        rewardAdIsLoading = false;

                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d("TAG", "The ad failed to show.");
                                // A failed show clears the cache without reloading, so the next
                                // showRewardAd call starts a new load.
                                mRewardedVideoAd = null;

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d("TAG", "The ad was shown.");
                                onAdShowed = true;
                                PlayManager.changeWindowState(YYConstants.WINDOW_NONE);
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.d("TAG", "The ad was dismissed.");
                                mRewardedVideoAd = null;
                                onAdShowed = false;
                                PlayManager.changeWindowState(YYConstants.WINDOW_BOTTOM);

                                // Preloads the next rewarded ad with the same activity and unit id
                                // once the current one has been dismissed.
                                initAdMobRewardAd(activity, unit_default);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                adStatistics("admob", 3, mRewardedVideoAd.getResponseInfo().getResponseId());
                            }
                        });

                        //激励广告已就绪
                        EventBus.getDefault().post(new EventBusEvent(0));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        String message = String.format(LanguageUtil.getSystemLocale(), "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        if (DEBUG) Log.e(TAG, message);
                        mRewardedVideoAd = null;
                        rewardAdIsLoading = false;
                    }
                });
    }

    /**
     * 显示激励广告
     */
    public void showRewardAd(final Activity activity, int from) {
        // Recorded before show so that onRewarded, which is called later from the reward callback,
        // knows where the request came from.
        showRewardAdFromWhere = from;
        if (mRewardedVideoAd != null && activity != null) {
            // The reward amount is passed on as the duration that onRewarded turns into hours.
            mRewardedVideoAd.show(activity,  (rewardItem) -> onRewarded(rewardItem.getType(), rewardItem.getAmount()));
            // Writing the shared timestamp also holds back the next interstitial for the
            // configured interval.
            showAdTime = new Date().getTime();
        } else if (!rewardAdIsLoading && activity != null) {
            if (GoogleMobileAdsConsentManager.Companion.getInstance(activity.getApplicationContext()).getCanRequestAds()) {
                initAndLoadRewardAd(activity);
            }
        }
    }

    /**
     * Checks only the remote ad switch and the cached ad, not the reward-earned ad-free period.
     */
    public boolean isRewardAdLoaded() {
        if (!AppConfig.getInstance().isAd_enable()){
            return false;
        }
        return mRewardedVideoAd != null;
    }

    /**
     * Shows the download-limit dialog only when a rewarded ad is ready. Confirming starts a
     * rewarded show with origin 1. The return value tells the caller whether the dialog appeared.
     */
    public boolean showRewardAdDialog(final Activity activity) {
        if (isRewardAdLoaded()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.title_exceed_download_limit)
                    .setMessage(R.string.msg_exceed_download_limit)
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> AdHelper.getInstance().showRewardAd(activity, 1))
                    .setNegativeButton(R.string.create_cancel, null)
                    .show();
            return true;
        } else {
            return false;
        }

    }

    public boolean showRewardAdDialog() {
        if (isRewardAdLoaded()) {

            // The dialog is built from the application context, and the top activity is looked up
            // only when the button is pressed, so the show uses whichever activity is in front at
            // that moment.
            AlertDialog dialog = new AlertDialog.Builder(MyApplication.getAppContext())
                    .setTitle(R.string.title_exceed_download_limit)
                    .setMessage(R.string.msg_exceed_download_limit)
                    .setPositiveButton(R.string.common_ok, (dialogInterface, i) -> AdHelper.getInstance().showRewardAd(ForegroundCallbacks.get().getTopActivity(), 1))
                    .setNegativeButton(R.string.create_cancel, null)
                    .create();
            // A dialog built from the application context has no activity window token, so it is
            // given an overlay window type: TYPE_APPLICATION_OVERLAY from Android O, and
            // TYPE_SYSTEM_ALERT before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.show();
            return true;
        } else {
            return false;
        }
    }


    /**
     * With origin 0, the amount is read as hours, and the 60L factors keep the multiplication in
     * long arithmetic. For example, an amount of 2 makes ads stay off until now + 7,200,000 ms.
     * Native ads are then cleared from the pool.
     */
    private void onRewarded(String type, int duration) {
        if (showRewardAdFromWhere == 0) {
            PrefsUtils.putBoolean("ad_on_rewarded", true);
            PrefsUtils.putLong("ad_onRewarded_date", new Date().getTime() + duration * 60L * 60L * 1000L);
            //可以删除广告了
            EventBus.getDefault().post(new EventBusEvent(1));

            clearNativeAd();
        } else {
            int downloadedCount = PrefsUtils.getInt(KEY_DOWNLOADED_COUNT, 0);
            // Any other origin takes 5 off today's download count, with a floor of 0: 12 becomes 7
            // and 3 becomes 0.
            downloadedCount = Math.max(0, downloadedCount - 5);
            PrefsUtils.putInt(KEY_DOWNLOADED_COUNT, downloadedCount);
        }
    }

    /**
     * 合并广告到原始数据内
     */
    public List<Object> mergeNativeAds(List<Object> dataList) {

        return mergeNativeAds(dataList, AppConfig.getInstance().hasPermission());
    }

    /**
     * 合并广告到原始数据内
     */
    public List<Object> mergeNativeAds(List<Object> dataList, boolean hasPermission) {
        // Mutates and returns the same list. It leaves the list untouched when ads are disabled,
        // the permission is missing or the pool is empty.
        if (!isAdEnable() || !hasPermission) {
            return dataList;
        }
        if (mNativeAds.isEmpty()) {
            return dataList;
        }
        int length = mNativeAds.size();
        // The bound reads the current size on each pass, so inserts made during the loop extend
        // it. Slots are AD_START_POS, then every AD_SPACING. For example, with 20 items and 2 ads,
        // A goes in at 2, B at 10 and A again at 18 (size 23), and 26 ends the loop.
        for (int i = AD_START_POS, j = 0; i <= dataList.size(); i += AD_SPACING, j++) {
            YYNativeAd nativeAd = mNativeAds.get(j % length);
            if (i == dataList.size()) {
                dataList.add(i, nativeAd);
            } else {
                // A slot that already holds an ad is overwritten rather than shifted, so merging
                // an already merged list swaps ads in place instead of adding more.
                if (!(dataList.get(i) instanceof YYNativeAd)) {
                    dataList.add(i, nativeAd);
                } else {
                    dataList.set(i, nativeAd);
                }
            }
        }
        return dataList;
    }

    public Maybe<List<YYNativeAd>> preloadNativeAds(Activity activity) {
        // Empties and destroys the pool first, so the result holds only freshly loaded ads.
        clearNativeAd();

        return loadNativeAds(activity, false);
    }

    /**
     * 加载原生广告，加载最新的
     */
    public Maybe<List<YYNativeAd>> loadNativeAds(Activity activity) {
        return loadNativeAds(activity, false);
    }

    /**
     * 加载原生广告
     *
     * @param loadMore 是否加载更多
     */
    public Maybe<List<YYNativeAd>> loadNativeAds(Activity activity, boolean loadMore) {
        if (getInstance().isAdEnable()
                && AppConfig.getNativeAd().isEnable()) {
            // If loading takes longer than 8 seconds, the current pool is emitted instead. When
            // ads are disabled, an empty list is returned.
            return loadAdMobNativeAds(activity, AppConfig.getNativeAd().getUnit_default(), loadMore)
                    .timeout(8, TimeUnit.SECONDS, Maybe.just(mNativeAds))
                    .subscribeOn(Schedulers.io());
        }
        return Maybe.just(new ArrayList<>());

    }

    /**
     * Shared between loads. clearNativeAd sets it to null so that the next call builds a new
     * loader.
     */
    private AdLoader adLoader;

    private Maybe<List<YYNativeAd>> loadAdMobNativeAds(Activity activity, String unitId, boolean loadMore) {
        return Maybe.create(emitter -> {
            // A new loader is built when there is none, when the previous one is still loading, or
            // when loadMore is set. Otherwise the current pool is emitted at once.
            if (activity != null && (adLoader == null || adLoader.isLoading() || loadMore)) {

                adLoader = new AdLoader.Builder(activity, unitId)
                        .forNativeAd(nativeAd -> {
                            Log.d(TAG, "nativeAd: "+nativeAd.getExtras().toString());

                            // Only ads that have an icon are added to the pool.
                            if (nativeAd.getIcon() != null) {
                                mNativeAds.add(new YYNativeAd(nativeAd));
                            }

                            // Each returned ad or failure checks isLoading, so the pool is emitted
                            // once the loader has finished its whole batch.
                            if (adLoader != null && !adLoader.isLoading() && !emitter.isDisposed()) {
                                emitter.onSuccess(mNativeAds);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                if (adLoader != null && !adLoader.isLoading() && !emitter.isDisposed()) {
                                    emitter.onSuccess(mNativeAds);
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                adStatistics("admob", 2);
                            }
                        })
                        .build();
                // Requests up to 3 native ads in one batch.
                adLoader.loadAds(getAdRequest(), 3);

            } else {
                emitter.onSuccess(mNativeAds);
            }
        });
    }

    public NativeAd getAdMobNativeAd() {
        if (!mNativeAds.isEmpty()) {
            // Picks a random pool entry and returns null when the pool is empty or the picked
            // entry is not an AdMob ad.
            int index = (int) (Math.random() * mNativeAds.size());
            YYNativeAd yyNativeAd = mNativeAds.get(index);
            if (yyNativeAd.isAdMob()) {
                return yyNativeAd.getAdMobNativeAd();
            }
        }
        return null;
    }

    /**
     * 清理所有原生广告
     */
    public void clearNativeAd() {
        // Dropping the loader lets the next loadAdMobNativeAds call start a new batch. Each ad is
        // destroyed before the list is cleared.
        nextIndex = AD_START_POS;
        adLoader = null;
        if (mNativeAds != null) {
            //销毁所有原生广告
            for (YYNativeAd yyNativeAd : mNativeAds) {
                yyNativeAd.destroy();
            }
            mNativeAds.clear();
        }
    }


    public boolean isAdEnable() {
        // While the reward period runs, ads are off regardless of the remote flag. Once the period
        // has passed, the flag is cleared so later calls skip the date check. The result then
        // follows AppConfig's ad_enable.
        boolean onRewarded = PrefsUtils.getBoolean("ad_on_rewarded", false);
        if (onRewarded) {
            //开启了激励广告
            long time = PrefsUtils.getLong("ad_onRewarded_date", 0);
            //看看时间是否过了
            if (new Date().getTime() < time) {
                //过期才显示
                return false;
            } else {
                PrefsUtils.putBoolean("ad_on_rewarded", false);
            }
        }
        return AppConfig.getInstance().isAd_enable();
    }

    public static boolean shouldShowAd() {
        // Ads are held back only in strict mode, and only while playback is running.
        if (isStrictMode()) {
            return !PlayManager.isPlaying();
        }
        return true;
    }

    public static boolean isStrictMode() {
        // Strict mode is off whenever bb_enable or downloadable is set. Otherwise it follows the
        // remote ad_strict_mode flag.
        if (AppConfig.getInstance().isBb_enable() || AppConfig.getInstance().isDownloadable()) {
            return false;
        }
        return AppConfig.getInstance().getAdConfig().isAd_strict_mode();
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }


    public void onDestroy(Context context) {
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    /**
     * 是否是后台
     */
    public boolean isBackground() {
        return isBackground;
    }

    public void setBackground(boolean background) {
        isBackground = background;
    }

    public void adStatistics(String platform, final int type) {
        // Passing an empty resource id skips per-ad counting, so the report is still sent with a
        // count of 0.
        adStatistics(platform, type, "");
    }

    /**
     * 广告统计
     * 记录点击频次
     *
     * @param platform admob
     * @param type     0：插页广告,2:原生广告,3:激励广告
     * @param resId    广告资源Id
     */
    public void adStatistics(String platform, final int type, String resId) {
        boolean adClickStatistics = AppConfig.getInstance().getAdConfig().isAd_click_statistics();

        // When click statistics are off remotely, nothing is counted or sent.
        if (!adClickStatistics) {
            return;
        }
        String deviceId = CommonUtil.getUniquePseudoID();
        int count = 0;
        if (!resId.isEmpty()) {
            String key = platform + "_" + type + "_" + resId;

            // The count is read before it is incremented. For example, with a limit of 5 and a
            // stored 6, the value 7 is saved, an analytics event fires because 6 > 5, and it is
            // not critical because 6 is not > 10.
            count = PrefsUtils.getInt(key, 0);
            int limit = AppConfig.getInstance().getAd_limit();
            PrefsUtils.putInt(key, count + 1);
            if (count > limit) {
                //达到告警上限
                boolean critical = count > limit * 2;
                AnalyticsHelper.eventAdClicked(deviceId, platform, type, count, critical);
            }
        }

        Map<String, Object> body = new HashMap<>();
        body.put("platform", platform);
        body.put("type", type);
        // The server receives the count as it was before this click.
        body.put("count", count);
        body.put("deviceId", deviceId);

        RetrofitService apiService = MyApplication.getApiService();
        // Each terminal path disposes this local container, so the one-off request does not keep
        // its subscription.
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(apiService.adStatistics(body)
                .map(BaseModel::getData)
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    // The server reply can only switch ads off, and that change is saved. A reply
                    // with ads enabled leaves the local flag unchanged.
                    if (appConfig != null) {
                        if (!appConfig.isAd_enable()) {
                            //更新广告状态为关闭
                            AppConfig.getInstance().setAd_enable(false);
                            AppConfig.saveInstance();
                        }
                    }

                    disposable.dispose();
                }, e -> {
                    e.printStackTrace();
                    disposable.dispose();
                }, disposable::dispose));
    }
}
