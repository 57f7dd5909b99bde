/*
 * Keeps the app's remotely tunable settings in one process-wide object that Gson turns into, and
 * back out of, a single preferences string. getInstance lazily creates a default object under a
 * lock, init swaps in the stored JSON when there is any, and saveInstance writes a new or the
 * current object back. The ad getters fall back to fresh default beans and to AdConstants unit IDs
 * when the stored values are null or empty, so those getters never return null. getRandomKey picks
 * an API key from the configured list and falls back to the Firebase options key.
 */
package com.project.gugu.music.service.entity;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.utils.AdConstants;
import com.project.gugu.music.utils.PrefsUtils;

import java.util.List;
import java.util.Random;

/**
 * Gson maps JSON keys to field names, so renaming any instance field here changes which stored or
 * remote key it reads.
 */
public class AppConfig {

    private boolean bb_enable = false;

    private boolean ad_enable = true;

    private boolean downloadable = false;

    private boolean checkAppVer = false;

    private boolean geoIpEnabled = false;

    private boolean logDLErrorEnabled = false;

    /**
     * Together with isStrictMode, this decides which flag hasPermission consults.
     */
    private boolean isUnderReview = false;

    private boolean isStrictMode = false;

    private int event_statistics = 0;

    private int ad_limit = 5;

    private String url_follow_us;

    private String url_google_play;

    private AdConfigBean adConfig;

    private YTAPIKeysBean ytApiKeys;

    /**
     * Gson skips static fields by default, so the singleton, the lock and the key cursor never
     * appear in the stored JSON.
     */
    private static AppConfig INSTANCE;
    private static final String APP_CONFIG_PREF_KEY = "app_configs_json";
    private static final Object LOCK = new Object();
    /**
     * Index of the key last returned by getRandomKey, shared across calls; -1 means no key has
     * been chosen from a multi-key list yet.
     */
    private static int curIndex = -1;

    /**
     * Only creation is guarded by LOCK; init and saveInstance assign INSTANCE without it.
     */
    public static AppConfig getInstance() {
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new AppConfig();
            }
            return INSTANCE;
        }
    }

    /**
     * Replaces the singleton rather than filling in this object, so callers must fetch
     * getInstance() again afterwards, because a reference taken before init keeps the old values.
     */
    public void init() {
        String json = PrefsUtils.getString(APP_CONFIG_PREF_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            INSTANCE = fromJson(json);
        }
    }

    /**
     * Sets the in-memory singleton first, then persists it, so later reads and the next init see
     * the same settings.
     */
    public static void saveInstance(AppConfig appConfig) {
        INSTANCE = appConfig;
        PrefsUtils.putString(APP_CONFIG_PREF_KEY, toJson(appConfig));
    }

    /**
     * Persists whatever INSTANCE currently holds, so changes made through getInstance() setters
     * are stored only after this call.
     */
    public static void saveInstance() {
        PrefsUtils.putString(APP_CONFIG_PREF_KEY, toJson(INSTANCE));
    }


    /**
     * AppConfig has a no-arg constructor, so Gson keeps the field initializers for keys missing
     * from the JSON, for example ad_limit stays 5 and ad_enable stays true.
     */
    private static AppConfig fromJson(String json) {
        return new Gson().fromJson(json, AppConfig.class);
    }

    private static String toJson(AppConfig object) {
        return new Gson().toJson(object);
    }

    public boolean isAd_enable() {
        return ad_enable;
    }

    public void setAd_enable(boolean ad_enable) {
        this.ad_enable = ad_enable;
    }

    public boolean isBb_enable() {
        return bb_enable;
    }

    public void setBb_enable(boolean bb_enable) {
        this.bb_enable = bb_enable;
    }

    public boolean isDownloadable() {

        PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());

        return downloadable;
    }

    /**
     * Strict mode overrides everything; otherwise review mode uses the download flag and normal
     * mode uses bb_enable. Example: strict false, under review true, downloadable false gives
     * false even when bb_enable is true.
     */
    public boolean hasPermission()
    {
        if (isStrictMode)
        {
            return false;
        }
        return (isUnderReview? isDownloadable() : isBb_enable());
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    /**
     * When no ad config was stored, a new default is built on every call, so setters called on the
     * returned object are not kept.
     */
    public AdConfigBean getAdConfig() {
        return adConfig == null ? new AdConfigBean() : adConfig;
    }

    public void setAdConfig(AdConfigBean adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Static shortcuts chain through the null-safe getters, so each returns a usable bean even
     * when the stored config has no ad section.
     */
    public static AdConfigBean.AdBannerBean getBannerAd() {
        return getInstance().getAdConfig().getAd_banner();
    }

    public static AdConfigBean.AdInterstitialBean getInterstitialAd() {
        return getInstance().getAdConfig().getAd_interstitial();
    }

    public static AdConfigBean.AdNativeBean getNativeAd() {
        return getInstance().getAdConfig().getAd_native();
    }

    public static AdConfigBean.AdRewardedBean getRewardedAd() {
        return getInstance().getAdConfig().getAd_rewarded();
    }

    public static class AdConfigBean {
        private boolean ad_enable = true;
        /**
         * 3 * 3 * 20 * 1000 = 180000 ms, that is three minutes.
         */
        private int impression_interval = 3 * 3 * 20 * 1000; //ms

        private AdBannerBean ad_banner;

        private AdInterstitialBean ad_interstitial;

        private AdNativeBean ad_native;

        private AdRewardedBean ad_rewarded;

        private boolean ad_click_statistics = false;

        private boolean ad_strict_mode = true;


        public boolean isAd_enable() {
            return ad_enable;
        }

        public void setAd_enable(boolean ad_enable) {
            this.ad_enable = ad_enable;
        }

        public int getImpression_interval() {
            return impression_interval;
        }

        public void setImpression_interval(int impression_interval) {
            this.impression_interval = impression_interval;
        }

        /**
         * Like the other sub-bean getters, this returns a throwaway default when the field is
         * null, so changes to that default are lost.
         */
        public AdBannerBean getAd_banner() {
            return ad_banner == null? new AdBannerBean() : ad_banner;
        }

        public void setAd_banner(AdBannerBean ad_banner) {
            this.ad_banner = ad_banner;
        }

        public AdInterstitialBean getAd_interstitial() {
            return ad_interstitial == null? new AdInterstitialBean() : ad_interstitial;
        }

        public void setAd_interstitial(AdInterstitialBean ad_interstitial) {
            this.ad_interstitial = ad_interstitial;
        }

        public AdNativeBean getAd_native() {
            return ad_native == null? new AdNativeBean() : ad_native;
        }

        public void setAd_native(AdNativeBean ad_native) {
            this.ad_native = ad_native;
        }

        public AdRewardedBean getAd_rewarded() {
            return ad_rewarded == null? new AdRewardedBean() : ad_rewarded;
        }

        public void setAd_rewarded(AdRewardedBean ad_rewarded) {
            this.ad_rewarded = ad_rewarded;
        }

        public boolean isAd_click_statistics() {
            return ad_click_statistics;
        }

        public void setAd_click_statistics(boolean ad_click_statistics) {
            this.ad_click_statistics = ad_click_statistics;
        }

        public boolean isAd_strict_mode() {
            return ad_strict_mode;
        }

        public void setAd_strict_mode(boolean ad_strict_mode) {
            this.ad_strict_mode = ad_strict_mode;
        }

        /**
         * The unit IDs have no setters and are filled only by Gson from the stored JSON.
         */
        public static class AdBannerBean {
            private int type = 0;
            private String unit_default;
            private String unit_rectangle;
            private String unit_dialog;


            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * TextUtils.isEmpty treats both null and "" as missing, so an empty unit string in the
             * config also falls back to the constant.
             */
            public String getUnit_default() {
                return TextUtils.isEmpty(unit_default)?
                        AdConstants.ADMOB_BANNER : unit_default;
            }

            public String getUnit_dialog() {
                return TextUtils.isEmpty(unit_dialog)?
                        AdConstants.ADMOB_BANNER : unit_dialog;
            }

            public String getUnit_rectangle() {
                return TextUtils.isEmpty(unit_rectangle)?
                    AdConstants.ADMOB_BANNER : unit_rectangle;
            }
        }

        public static class AdInterstitialBean {
            private int type = 0;
            private String unit_default;

            private boolean enable = true;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUnit_default() {
                return TextUtils.isEmpty(unit_default)?
                        AdConstants.ADMOB_INTERSTITIAL : unit_default;
            }

            public void setUnit_default(String unit_default) {
                this.unit_default = unit_default;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }

        public static class AdNativeBean {
            private int type = 0;
            private String unit_default;
            private String unit_myMusic;
            private String unit_search;

            private boolean enable = true;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUnit_default() {
                return TextUtils.isEmpty(unit_default) ? AdConstants.ADMOB_NATIVE_01 : unit_default;
            }

            public String getUnit_myMusic() {
                return TextUtils.isEmpty(unit_myMusic) ? AdConstants.ADMOB_NATIVE_02 : unit_myMusic;
            }

            public String getUnit_search() {
                return TextUtils.isEmpty(unit_search) ? AdConstants.ADMOB_NATIVE_03 : unit_search;
            }

            public void setUnit_default(String unit_default) {
                this.unit_default = unit_default;
            }

            public void setUnit_myMusic(String unit_myMusic) {
                this.unit_myMusic = unit_myMusic;
            }

            public void setUnit_search(String unit_search) {
                this.unit_search = unit_search;
            }

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }


        public static class AdRewardedBean {
            private int type = 0;
            private int downloadLimit = 20;
            private String unit_default;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getDownloadLimit() {
                return downloadLimit;
            }

            public void setDownloadLimit(int downloadLimit) {
                this.downloadLimit = downloadLimit;
            }

            public String getUnit_default() {
                return TextUtils.isEmpty(unit_default) ? AdConstants.ADMOB_REWARDED : unit_default;
            }

            public void setUnit_default(String unit_default) {
                this.unit_default = unit_default;
            }
        }
    }

    public boolean isCheckAppVer() {
        return checkAppVer;
    }

    public void setCheckAppVer(boolean checkAppVer) {
        this.checkAppVer = checkAppVer;
    }

    public boolean isGeoIpEnabled() {
        return geoIpEnabled;
    }

    public void setGeoIpEnabled(boolean geoIpEnabled) {
        this.geoIpEnabled = geoIpEnabled;
    }

    public static class YTAPIKeysBean {
        /**
         * Stays null when the JSON has no keys entry; getRandomKey checks for that.
         */
        private List<String> keys;
        public List<String> getKeys() {
            return keys;
        }
    }

    public YTAPIKeysBean getYtApiKeys() {
        return ytApiKeys;
    }

    public void setYtApiKeys(YTAPIKeysBean ytApiKeys) {
        this.ytApiKeys = ytApiKeys;
    }

    /**
     * Picks at random from the configured keys. Example with 3 keys and curIndex 1: a first draw
     * of 1 is redrawn once, and the second draw is kept even if it is 1 again, so a repeat is less
     * likely but still possible.
     */
    public static String getRandomKey() {
        YTAPIKeysBean ytApiKeysBean = getInstance().getYtApiKeys();
        if (ytApiKeysBean != null) {

            List<String> array = ytApiKeysBean.getKeys();

            if (array != null && !array.isEmpty()) {
                int size = array.size();
                if (size > 1) {
                    Random random = new Random();
                    int index = random.nextInt(size);
                    if (curIndex == index) {
                        //one more chance to get different from current key.
                        index = random.nextInt(size);
                    }
                    curIndex = index;
                    return array.get(index);
                } else {
                    // With a single key, no random draw is made and curIndex is left unchanged.
                    return array.get(0);
                }
            }
        }
        // Reached when the keys bean or its list is null or empty.
        return FirebaseApp.getInstance().getOptions().getApiKey();
    }

    public boolean isLogDLErrorEnabled() {
        return logDLErrorEnabled;
    }

    public void setLogDLErrorEnabled(boolean logDLErrorEnabled) {
        this.logDLErrorEnabled = logDLErrorEnabled;
    }

    public int getEvent_statistics() {
        return event_statistics;
    }

    public void setEvent_statistics(int event_statistics) {
        this.event_statistics = event_statistics;
    }

    /**
     * A null or empty value from the config falls back to the built-in link; the same rule applies
     * to the store link below.
     */
    public String getUrl_follow_us() {
        return TextUtils.isEmpty(url_follow_us) ? "https://twitter.com/example_account" : url_follow_us;
    }

    public String getUrl_google_play() {
        return TextUtils.isEmpty(url_google_play) ?
                ("https://play.google.com/store/apps/details?id=com.example.player")
                : url_google_play;
    }

    public int getAd_limit() {
        return ad_limit;
    }

    public void setAd_limit(int ad_limit) {
        this.ad_limit = ad_limit;
    }

    public boolean isUnderReview() {
        return isUnderReview;
    }

    public void setUnderReview(boolean underReview) {
        isUnderReview = underReview;
    }

    public boolean isStrictMode() {
        return isStrictMode;
    }

    public void setStrictMode(boolean strictMode) {
        isStrictMode = strictMode;
    }
}
