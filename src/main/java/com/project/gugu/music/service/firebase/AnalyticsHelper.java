/*
 * Static helpers that log analytics events, each under a fixed or caller-given event name with a
 * Bundle of parameters. Some take a FirebaseAnalytics from the caller, some obtain one from a
 * Context, and the user-level ones use the application's shared instance from
 * MyApplication.getAnalytics(). eventUserPortrait reads the AppConfig singleton's feature flags
 * and reports them both as user properties and as a combined bit mask, so AppConfig should already
 * hold its loaded settings when it runs. Device-related events attach
 * CommonUtil.getUniquePseudoID() or a caller-given device ID.
 */
package com.project.gugu.music.service.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.utils.CommonUtil;

public class AnalyticsHelper {


    /**
     * Distinct bits that can be ORed together into the user_portrait value; each flag needs its
     * own bit for the combination to stay decodable.
     */
    public static final int USER_BG_ENABLED = 0b01;
    public static final int USER_DL_ENABLED = 0b10;
    public static final int USER_FIRST_REQ = 0b100;

    public static final String CLICK_FAQ = "click_FAQ";
    public static final String CLICK_CHECK_VERSION = "click_check_ver";
    public static final String CLICK_ABOUT = "click_about";
    public static final String CLICK_FOLLOW = "click_follow";
    public static final String CLICK_SHARE = "click_share";
    public static final String CLICK_RATE = "click_rate";
    public static final String CLICK_GUIDE = "click_download_guide";
    public static final String CLICK_TIMER = "click_timer";

    public static final String CLICK_NO_AD_WATCHED = "click_watched_rewarded_ad";
    public static final String CLICK_NO_AD = "click_free_Ad";

    /**
     * These event names are private and not final; they are reached only through the helpers
     * below, which fix the name per event.
     */
    private static String SHOW_FM_FRAGMENT = "fm_fragment";
    private static String SHOW_DISCOVERY_FRAGMENT = "discovery_fragment";
    private static String SHOW_COLLECT_FRAGMENT = "collect_fragment";
    private static String SHOW_MINE_FRAGMENT = "mine_fragment";

    private static String SHOW_DISCOVERY_PLAYLIST = "show_discovery_playlist";
    private static String SHOW_SEARCH_PLAYLIST = "show_search_playlist";
    private static String CLICK_FM_PLAYORPAUSE_FRAGMENT = "click_fm_play_pause_bottom";
    private static String CREATE_PLAYLIST = "create_playlist";
    private static String COLLECT_PLAYLIST = "collect_playlist";
    private static String ADD_SONG_TO_PLAYLIST = "add_song_to_playlist";
    private static String ADD_SONG_TO_LOCAL_PLAYLIST = "add_song_to_local_playlist";
    private static String IMPORT_YOUTUBE_PLAYLIST = "import_youtube_playlist";
    private static String CLICK_DISCOVERY_BANNER = "click_discovery_banner";
    private static String USER_SIGN_IN = "user_sign_in";
    private static String SEARCH_HOT_KEYWORD= "search_hot_keyword";
    private static String SEARCH_USER_KEYWORD= "search_user_keyword";

    //save data setting
    private static String CLICK_SAVE_DATA = "click_save_data";
    private static String CLICK_LOCK_SCREEN = "click_lock_screen";
    private static String CLICK_DOWNLOAD_STREAM = "click_download_stream";

    public static final String EVENT_DEVICEID_CHANGE = "event_deviceId_change";

    public static final String CLICK_AD = "event_click_Ad";

    /**
     * The empty Bundle logs the event with no custom parameters; the same pattern is used by each
     * parameterless helper.
     */
    public static void eventShowFmFragment(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_FM_FRAGMENT, bundle);
    }
    public static void eventShowDiscoveryFragment(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_DISCOVERY_FRAGMENT, bundle);
    }
    public static void eventShowCollectFragment(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_COLLECT_FRAGMENT, bundle);
    }
    public static void eventShowMineFragment(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_MINE_FRAGMENT, bundle);
    }
    public static void eventShowDiscoveryPlaylist(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_DISCOVERY_PLAYLIST, bundle);
    }
    public static void eventShowSearchPlaylist(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(SHOW_SEARCH_PLAYLIST, bundle);
    }
    public static void eventClickFmPlayOrPauseBottom(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(CLICK_FM_PLAYORPAUSE_FRAGMENT, bundle);
    }
    /**
     * Delegates with type "1", so this event and the three-argument form share one event name and
     * parameter set.
     */
    public static void eventCreatePlaylist(FirebaseAnalytics mFirebaseAnalytics, String title)
    {
        eventCreatePlaylist(mFirebaseAnalytics, title, "1");
    }

    public static void eventCreatePlaylist(FirebaseAnalytics mFirebaseAnalytics, String title, String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", type);
        mFirebaseAnalytics.logEvent(CREATE_PLAYLIST, bundle);
    }

    public static void eventAddSongToPlaylist(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(ADD_SONG_TO_PLAYLIST, bundle);
    }
    public static void eventAddSongToLocalPlaylist(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(ADD_SONG_TO_LOCAL_PLAYLIST, bundle);
    }

    public static void eventCollectPlaylist(FirebaseAnalytics mFirebaseAnalytics, String title)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mFirebaseAnalytics.logEvent(COLLECT_PLAYLIST, bundle);
    }

    public static void eventImportYoutubePlaylist(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(IMPORT_YOUTUBE_PLAYLIST, bundle);
    }

    public static void eventClickDiscoveryBanner(FirebaseAnalytics mFirebaseAnalytics, String targetId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        mFirebaseAnalytics.logEvent(CLICK_DISCOVERY_BANNER, bundle);
    }

    public static void eventSignIn(FirebaseAnalytics mFirebaseAnalytics)
    {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(USER_SIGN_IN, bundle);
    }

    public static void eventSearchHotKeyword(FirebaseAnalytics mFirebaseAnalytics, String keyword)
    {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        mFirebaseAnalytics.logEvent(SEARCH_HOT_KEYWORD, bundle);
    }

    public static void eventSearchUserKeyword(FirebaseAnalytics mFirebaseAnalytics, String keyword)
    {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        mFirebaseAnalytics.logEvent(SEARCH_USER_KEYWORD, bundle);
    }

    /**
     * Obtains the analytics instance from the given Context on each call instead of taking it from
     * the caller.
     */
    public static void eventClickSaveData(Context ctx) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(CLICK_SAVE_DATA, bundle);
    }

    public static void eventClickLockScreen(Context ctx) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(CLICK_LOCK_SCREEN, bundle);
    }

    /**
     * The caller's string is used directly as the event name, so it must meet the analytics
     * library's naming rules (letters, digits and underscores, starting with a letter).
     */
    public static void eventClickMenuItem(Context ctx, String actionName)
    {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(actionName, bundle);
    }
    /**
     * Logs under the same event name as the overload below but with only a resolution parameter,
     * so reports for this event mix two parameter sets.
     */
    public static void eventDownloadFile(Context ctx, String fmt_desc) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString("resolution", fmt_desc);
        firebaseAnalytics.logEvent(CLICK_DOWNLOAD_STREAM, bundle);
    }

    /**
     * Adds the pseudo device ID next to the video and language parameters.
     */
    public static void eventDownloadFile(FirebaseAnalytics firebaseAnalytics, String videoId, String lang){
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        bundle.putString("lang", lang);
        bundle.putString("deviceId", CommonUtil.getUniquePseudoID());
        firebaseAnalytics.logEvent(CLICK_DOWNLOAD_STREAM, bundle);
    }

    /**
     * Records both the old and the new ID in one event so a change can be matched across the two
     * values.
     */
    public static void eventDeviceIDChange(Context ctx, String deviceId_before, String deviceId_after) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId_before", deviceId_before);
        bundle.putString("deviceId_after", deviceId_after);
        firebaseAnalytics.logEvent(EVENT_DEVICEID_CHANGE, bundle);
    }

    /**
     * Reports the current permission flags as user properties and as one event. Example: bb_enable
     * true and downloadable false give value 0b01, logged as "1"; both true give "3".
     */
    public static void eventUserPortrait(boolean gp) {

        FirebaseAnalytics firebaseAnalytics = MyApplication.getAnalytics();
        Bundle bundle = new Bundle();
        int value = 0;
        boolean isBb = AppConfig.getInstance().isBb_enable();
        // Calls the same getters that AppConfig.hasPermission uses, reading the singleton as it
        // stands at call time.
        boolean isDl = AppConfig.getInstance().isDownloadable();

        if (isBb) {
            value |= USER_BG_ENABLED;
        }

        if (isDl) {
            value |= USER_DL_ENABLED;
        }

        // User properties are strings, so booleans are converted, with gp written as "true" or
        // "false".
        firebaseAnalytics.setUserProperty("gp_reviewer", gp?"true":"false");
        firebaseAnalytics.setUserProperty("background_enabled", String.valueOf(isBb));
        firebaseAnalytics.setUserProperty("download_enabled", String.valueOf(isDl));
        // Ties later events from this session to the app's current user ID.
        firebaseAnalytics.setUserId(MyApplication.getInstance().getCurrentUserId());

        bundle.putString("deviceId", CommonUtil.getUniquePseudoID());
        bundle.putString("user_portrait", String.valueOf(value));

        firebaseAnalytics.logEvent("user_portrait", bundle);
    }

    /**
     * Writes the language as a user property on the shared instance instead of logging an event.
     */
    private static void setUserLanguage(String lang){
        MyApplication.getAnalytics().setUserProperty("user_lang", lang);
    }

    /**
     * The malicious flag is set as a user property before logging, so this event and later ones
     * carry it; type and count go in as ints, not strings.
     */
    public static void eventAdClicked(String deviceId, String platform, int type, int count, boolean malicious) {
        FirebaseAnalytics firebaseAnalytics = MyApplication.getAnalytics();
        firebaseAnalytics.setUserProperty("ad_malicious", String.valueOf(malicious));
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("platform", platform);
        bundle.putInt("type", type);
        bundle.putInt("count", count);
        firebaseAnalytics.logEvent(CLICK_AD, bundle);
    }
}
