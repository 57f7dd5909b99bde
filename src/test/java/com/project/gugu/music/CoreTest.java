/*
 * Robolectric checks of app-wide helpers, using the application that TestEnv.app() returns. They
 * cover first-run settings, AppConfig persistence, the hasPermission rule, and the size and
 * duration formatters. prefs is the default SharedPreferences, which the settings test reads and
 * writes. config builds an AppConfig from JSON without saving it, so hasPermission is checked on
 * that object alone.
 */
package com.project.gugu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.utils.AppSettings;
import com.project.gugu.music.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings, stored config and formatting that every screen rests on, through the real MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestEnv.app());

    @Test
    public void initSettingsStoresTheDetectedLanguageOnceAndUsesSafOnNewAndroid() {
        // MyApplication.onCreate ran initSettings on a first run.
        assertEquals("en", prefs.getString("app_language_key", null));
        assertEquals("en", TestEnv.app().currentLanguage);
        // From API 29 on the storage access framework is used, so no default folder is stored.
        assertTrue(AppSettings.useStorageAccessFramework(TestEnv.app()));
        assertNull(prefs.getString("download_path_audio_key", null));

        // commit writes synchronously, so initSettings sees the stored language and keeps it
        // instead of detecting it again.
        prefs.edit().putString("app_language_key", "zh_TW").commit();
        AppSettings.initSettings(TestEnv.app());
        assertEquals("zh_TW", prefs.getString("app_language_key", null));
    }

    @Test
    public void savedConfigIsRestoredByInit() throws Exception {
        AppConfig config = new AppConfig();
        config.setAd_enable(false);
        config.setDownloadable(true);
        AppConfig.saveInstance(config);
        // With the singleton cleared, getInstance builds a new object whose ad_enable is true;
        // only init brings back the saved false.
        TestEnv.setStatic(AppConfig.class, "INSTANCE", null);
        assertTrue(AppConfig.getInstance().isAd_enable());
        AppConfig.getInstance().init();
        assertFalse(AppConfig.getInstance().isAd_enable());
        assertTrue(AppConfig.getInstance().isDownloadable());
    }

    @Test
    public void hasPermissionFollowsStrictModeReviewAndBb() {
        // The cases show the rule: strict mode gives false whatever else is set; under review,
        // downloadable decides; otherwise bb_enable decides.
        assertFalse(config("{isStrictMode:true, isUnderReview:true, downloadable:true, bb_enable:true}").hasPermission());
        assertTrue(config("{isUnderReview:true, downloadable:true, bb_enable:false}").hasPermission());
        assertFalse(config("{isUnderReview:true, downloadable:false, bb_enable:true}").hasPermission());
        assertTrue(config("{isUnderReview:false, bb_enable:true}").hasPermission());
        assertFalse(config("{isUnderReview:false, downloadable:true, bb_enable:false}").hasPermission());
    }

    @Test
    public void formatsSizesAndDurations() {
        // Binary units with one decimal: 1536 / 1024 = 1.5 KB, 3 × 1024 × 1024 bytes = 3.0 MB; 512
        // stays in plain bytes.
        assertEquals("512 B", CommonUtil.formatBytes(512));
        assertEquals("1.5 KB", CommonUtil.formatBytes(1536));
        assertEquals("3.0 MB", CommonUtil.formatBytes(3 * 1024 * 1024));
        // Input is in seconds: 187 = 3 min 7 s gives 3:07, and 3661 = 1 h 1 min 1 s gives an hour
        // field, 1:01:01.
        assertEquals("0:05", CommonUtil.formatDuration(5));
        assertEquals("3:07", CommonUtil.formatDuration(187));
        assertEquals("1:01:01", CommonUtil.formatDuration(3661));
    }

    private static AppConfig config(String json) {
        return new Gson().fromJson(json, AppConfig.class);
    }
}
