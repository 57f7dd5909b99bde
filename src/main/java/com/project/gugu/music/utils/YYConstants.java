/*
 * Holds compile-time constants shared across the app: extra keys for Intents, broadcast action
 * strings, stored-setting keys, request codes, and integer or string codes for music type, window
 * state, playlist type, repeat mode, ad type and language. Being static final primitives and
 * strings, they are inlined into callers. The string values act as lookup keys, so changing one
 * changes which entry a reader and a writer meet on. Several groups reuse small integers, such as
 * 0 to 6, so a value means something only together with its group.
 */
package com.project.gugu.music.utils;

public class YYConstants {
    /**
     * Upper limits for history lists: 100 for play records and 500 for search entries.
     */
    public static final int HISTORY_RECORD_MAX = 100;
    public static final int HISTORY_SEARCH_MAX = 500;

    public static final int BANNER_VIDEO = 0;
    public static final int BANNER_PLAYLIST = 1;
    public static final int BANNER_ADMOB = 2;
    public static final int BANNER_NOTICE = 3;

    /**
     * NavigationHelper puts playlists under EXTRA_PLAYLIST_INFO, titles under
     * EXTRA_PLAYLIST_TITLE, albums and artists under EXTRA_ALBUM and EXTRA_ARTIST, and the audio
     * flag under EXTRA_IS_AUDIO. Any receiving activity must read the same strings.
     */
    public final static String EXTRA_ALBUM = "extra_album";
    public final static String EXTRA_ARTIST = "extra_artist";
    public final static String EXTRA_PLAYLIST_INFO = "extra_playlist_info";
    public final static String EXTRA_PLAYLIST_ITEMS = "extra_playlist_items";
    public final static String EXTRA_PLAYLIST_IS_LOCAL = "extra_playlist_is_local";
    public final static String EXTRA_PLAYLIST_TITLE = "extra_playlist_title";
    public final static String EXTRA_PLAYLIST_COVER = "extra_playlist_coverUrl";
    public final static String EXTRA_PLAYLIST_ID = "extra_playlist_id";
    public final static String EXTRA_QUEUE_INDEX = "queue_index_key";
    public final static String EXTRA_PLAY_QUEUE = "play_queue_key";
    public final static String EXTRA_SELECT_ON_APPEND = "extra_select_on_append_key";
    public final static String EXTRA_IS_FROM_FM = "is_from_fm_key";
    public final static String EXTRA_LOCAL_PLAYER = "local_player_key";
    public final static String EXTRA_SEARCH_QUERY = "key_search_query";
    public final static String EXTRA_IS_AUDIO = "extra_is_audio";

    public final static String PLAYBACK_QUALITY = "playback_quality";
    public static final String KEY_PLAYER_MODE = "play_mode";

    public static final String ACTION_UPDATE_FM_PLAYMODEL = "action.update_fm_playmodel";
    public static final String ACTION_UPDATE_COLLECT = "action.update_collect";
    /**
     * Unlike the short "action." strings around it, this action is a fully qualified name.
     */
    public static final String ACTION_SHUTDOWN = "com.yy.freemusic.global2020.shutdown";

    public static final String ENABLED_FLOAT_WINDOW_KEY = "enable_float_window";
    public static final String ENABLED_DEBUGMODE_KEY = "enable_debugMode_key";
    public static final String ENABLED_SEARCH_HISTORY_KEY = "enable_search_history_key";

    /**
     * The request codes in this class (100, 101, 256 and 4097) are all different, so a result
     * callback can tell them apart.
     */
    public static final int RC_NOTIFICATION_PERM = 101;
    public static final int OVERLAY_PERMISSION_REQ_CODE = 256;
    /**
     * WINDOW_NONE is -1, outside the 1 to 6 range of the real window states, so it cannot clash
     * with one of them.
     */
    public static final int WINDOW_NONE = -1;
    public static final int WINDOW_BOTTOM = 1;
    public static final int WINDOW_FULL_FG = 2;
    public static final int WINDOW_FULL_BG = 3;
    public static final int WINDOW_FLOAT = 4;
    public static final int WINDOW_FULL_SCREEN = 5;
    public static final int WINDOW_LOCK_SCREEN = 6;

    /**
     * These codes reach PlayManager.play through NavigationHelper: 0 for local, 1 for video, 4 for
     * audio, 2 and 3 for the FM variants. The numbers do not group by source, so callers compare
     * against the named constant, not against a range.
     */
    public static final int MUSIC_TYPE_LOCAL = 0;
    public static final int MUSIC_TYPE_YOUTUBE = 1;
    public static final int MUSIC_TYPE_FREEAUDIO_FM = 2;
    public static final int MUSIC_TYPE_YOUTUBE_FM = 3;
    public static final int MUSIC_TYPE_FREEAUDIO = 4;


    /**
     * Playlist types are the strings "0" to "6", so they are compared as text, not as numbers.
     */
    public static final String PLAYLIST_TYPE_ONLINE = "0";
    public static final String PLAYLIST_TYPE_IMPORT_YT = "1";
    public static final String PLAYLIST_TYPE_COLLECT_YT = "2";
    public static final String PLAYLIST_TYPE_COLLECT_BE = "3";
    public static final String PLAYLIST_TYPE_HISTORY = "4";
    public static final String PLAYLIST_TYPE_LOCAL = "5";
    public static final String PLAYLIST_TYPE_DOWNLOAD = "6";


    public static final String ACTION_BOTTOM_WINDOW_SHOWED = "action.bottomWindowShowed";
    public static final String ACTION_FULL_SCREEN_WINDOW = "action.full_screen_window";
    public static final String ACTION_LOCK_SCREEN_WINDOW = "action.lock_screen_window";
    public static final String ACTION_PLAY_NEXT = "action.notification.PLAY_NEXT";
    public static final String ACTION_PLAY_PREVIOUS = "action.notification.PLAY_PREVIOUS";
    public static final String ACTION_PLAY_PAUSE = "action.notification.PLAY_PAUSE";
    public static final String ACTION_CLOSE = "action.notification.CLOSE";
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_TIMER = "action.timer";
    public static final String ACTION_DOWNLOAD = "action.download";
    public final static String ACTION_REWARDEDAD_ON_LOADED = "action.rewardedAd.onLoad";
    public final static String ACTION_REWARDEDAD_ON_REWARDED = "action.rewardedAd.onRewarded";

    public static final int RC_STORAGE_PERM = 100;
    public static final int DELETE_PERMISSION_REQ_CODE = 4097;

    public static final String KEY_DOWNLOAD_PATH = "download_path_key";
    public static final String KEY_DOWNLOAD_PATH_AUDIO = "download_path_audio_key";
    public static final String KEY_STORAGE_USE_SAF = "storage_use_saf_key";
    public static final String ENABLED_DOWNLOAD_KEY = "enable_download_key";
    public static final String KEY_PLAYLIST_VER = "key_playlist_ver";
    public static final String KEY_PLAYLIST_VER_REMOTE = "key_playlist_ver_remote";

    /**
     * The repeat modes are not numbered in declaration order. SINGLE_LOOP is 1, PLAYLIST_LOOP 2
     * and RANDOM_PLAY 3.
     */
    public static final int PLAYLIST_LOOP = 2;
    public static final int SINGLE_LOOP = 1;
    public static final int RANDOM_PLAY = 3;
    public static final String REPEAT_MODE = "repeat_mode";

    public static final String PLAYLIST_RECENTLY_PLAYED = "my_history_playlist";
    public static final String PLAYLIST_MY_FAVORITE = "my_favorite_playlist";
    public static final String PLAYLIST_DOWNLOADING = "my_downloading_playlist";
    public static final String PLAYLIST_DOWNLOADED = "my_download_playlist";

    public static final String KEY_USER_INFO = "key_user_info";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String USER_ID_ANONYMOUS = "tryout";
    /**
     * 60*60 gives 3600 seconds, which is one hour.
     */
    public static final int SESSION_TIMEOUT_SECOND = 60*60;

    public static final String KEY_FIRST_REQ = "firstReq";
    public static final String KEY_DEVICE_ID = "app_deviceId";
    public static final String KEY_DEVICE_ID_TEST = "app_deviceId_test";
    public static final String KEY_APP_LANGUAGE = "app_language_key";
    public static final String KEY_FIRST_OPEN = "first_open";
    public static final String KEY_AD_ON_REWARDED = "ad_on_rewarded";
    public static final String KEY_AD_REWARDED_EXPIRE_DATE = "ad_onRewarded_date";

    public static final String KEY_LANGUAGE_CHANGE = "key_language_change";
    // ad type
    public static final int AD_TYPE_ADMOB = 0;
    /**
     * Ad type codes run from 0 to 2, starting with AD_TYPE_ADMOB as 0.
     */
    public static final int AD_TYPE_ADSTIR = 1;
    public static final int AD_TYPE_AMOAD = 2;

    //app info
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    public static final String URL_FOLLOW_US = "https://social.example/app-account";
    public static final String URL_PRIVACY_POLICY = "https://policies.example/privacy/global.html";
    public static final String URL_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
    public static final String URL_FAQ = "https://help.example/faq.html";

    //language code
    public static final String TRADITIONAL_CHINESE = "zh_TW";
    /**
     * The Chinese codes carry a region with an underscore, while the other languages use bare
     * two-letter codes.
     */
    public static final String SIMPLIFIED_CHINESE = "zh_CN";
    public static final String JAPANESE = "ja";
    public static final String ENGLISH = "en";
    public static final String THAILAND = "th";
}
