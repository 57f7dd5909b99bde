/*
 * Fills first-run preferences: the XML defaults, a stored app language derived from the system
 * locale, and default video and audio download folders when the Storage Access Framework is not in
 * use. Values the user has already stored are kept, and only missing ones are written. The
 * language code is also written to MyApplication.currentLanguage on every call.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;

import java.io.File;
import java.util.Locale;

import org.schabi.newpipe.extractor.utils.Utils;

public final class AppSettings {


    private AppSettings() {
        //no instance
    }

    public static void initSettings(final Context context) {
        // With readAgain set to true the XML defaults are applied on each call, but existing
        // values are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.main_settings, true);
        Locale locale = LanguageUtil.getSystemLocale();
        String localeLanguage;
        // zh-TW maps to traditional Chinese. zh-HK also stores traditional Chinese, but sets
        // currentLanguage to "zh_HK". Other zh locales map to simplified Chinese with "zh_cn". Any
        // other locale uses its bare language code, such as "en".
        switch (locale.getLanguage()) {
            case "zh":
                if (locale.getCountry().equals("TW")) {
                    localeLanguage = YYConstants.TRADITIONAL_CHINESE;
                    MyApplication.getInstance().currentLanguage = YYConstants.TRADITIONAL_CHINESE;
                } else if (locale.getCountry().equals("HK")) {
                    localeLanguage = YYConstants.TRADITIONAL_CHINESE;
                    MyApplication.getInstance().currentLanguage = "zh_HK";
                } else {
                    localeLanguage = YYConstants.SIMPLIFIED_CHINESE;
                    MyApplication.getInstance().currentLanguage = "zh_cn";
                }
                break;
            default:
                localeLanguage = locale.getLanguage();
                MyApplication.getInstance().currentLanguage = locale.getLanguage();
                break;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Writes only when no language is stored, so the user's earlier choice survives every
        // later start.
        if (prefs.getString(YYConstants.KEY_APP_LANGUAGE, null) == null) {
            prefs.edit().putString(YYConstants.KEY_APP_LANGUAGE, localeLanguage).apply();
        }

        saveDefaultVideoDownloadDirectory(context);
        saveDefaultAudioDownloadDirectory(context);
    }



    /**
     * 保存默认的保存路径
     */
    public static void saveDefaultVideoDownloadDirectory(final Context context) {
        saveDefaultDirectory(context, YYConstants.KEY_DOWNLOAD_PATH, Environment.DIRECTORY_MOVIES);
    }

    /**
     * 保存默认的保存路径
     */
    public static void saveDefaultAudioDownloadDirectory(final Context context) {
        saveDefaultDirectory(context, YYConstants.KEY_DOWNLOAD_PATH_AUDIO, Environment.DIRECTORY_MUSIC);
    }

    private static void saveDefaultDirectory(final Context context, final String key, final String directoryString) {
        // On Android 10 and above SAF always applies, so these defaults are written only on older
        // versions with the SAF preference turned off.
        if (!AppSettings.useStorageAccessFramework(context)) {
            //系统目录为空，并且使用非SAF目录时，保存默认的保存目录
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            final String uri = pref.getString(key, null);
            // An existing non-empty path is left as it is.
            if (!Utils.isNullOrEmpty(uri)) {
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            File dir = AppSettings.getDir(directoryString);
            // The stored value is a file: URI string for a "FreeMusic" folder inside the public
            // directory, not a plain path.
            final String path = AppSettings.getFreeMusicChildFolderPathForDir(dir);
            editor.putString(key, path);
            editor.apply();
        }
    }

    public static File getDir(final String directoryString) {
        return new File(Environment.getExternalStorageDirectory(), directoryString);
    }

    private static String getFreeMusicChildFolderPathForDir(final File dir) {
        return new File(dir, "FreeMusic").toURI().toString();
    }

    public static boolean useStorageAccessFramework(final Context context) {
        // Android 10 及以上始终使用 SAF
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // When the preference has never been set, the default is true, which means SAF.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(YYConstants.KEY_STORAGE_USE_SAF, true);
    }
}
