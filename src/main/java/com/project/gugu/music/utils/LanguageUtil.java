/*
 * Reads the stored app language code and builds a context whose configuration uses that locale.
 * Without a stored value, the system locale's language is used.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/** The app language ("en", "zh_CN", "zh_TW" ...) stored in app_language_key, applied to contexts. */
public final class LanguageUtil {
    private LanguageUtil() {
    }

    public static String getAppLanguage(Context context) {
        // Without a stored value this returns the system language, e.g. "en".
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(YYConstants.KEY_APP_LANGUAGE, getSystemLocale().getLanguage());
    }

    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        // API 24 and later take the first locale of the list; older versions use the single
        // deprecated field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }

    public static Context attachBaseContext(Context context) {
        // "zh_TW" splits into Locale("zh", "TW"); "en" gives Locale("en", "").
        String[] code = getAppLanguage(context).split("_");
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(code[0], code.length > 1 ? code[1] : ""));
        // Returns a new context and leaves the given one unchanged, so the locale applies only
        // where the caller uses the result.
        return context.createConfigurationContext(config);
    }
}
