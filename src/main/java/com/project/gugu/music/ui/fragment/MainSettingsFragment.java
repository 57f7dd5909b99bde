/*
 * Builds the main settings screen from main_settings and adjusts it after creation. The language
 * preference handles its own storage and restarts the activity when the value changes. The
 * float-window entry is shown only when the app config is downloadable; the debug-mode and
 * download entries are shown only in debug builds. Helpers turn a stored folder path or URI into a
 * readable summary.
 */
package com.project.gugu.music.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.eventbus.events.ChangeLanguageEvent;
import com.project.gugu.music.utils.LanguageUtil;
import com.project.gugu.music.utils.YYConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MainSettingsFragment extends BasePreferenceFragment {
    // Mirrors the application's debug flag. It decides whether the debug-only preferences are
    // visible and whether clicks are logged.
    public static final boolean DEBUG = MyApplication.DEBUG;
    // Read and write URI grant flags, combined.
    public static final int PERMISSION_FLAGS = (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

    public static final boolean IGNORE_RELEASE_ON_OLD_PATH = true;

    // Language in effect when the screen was created; a change is acted on only when the picked
    // value differs from it.
    private String currentLanguageValue;

    private Preference.OnPreferenceChangeListener languagePreferenceChange = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The change flag and the new language are stored with apply before the activity is
            // recreated, so the new activity can read them.
            String newLanguage = newValue.toString();

            defaultPreferences.edit()
                    .putBoolean(YYConstants.KEY_LANGUAGE_CHANGE, true).apply();

            defaultPreferences.edit()
                    .putString(YYConstants.KEY_APP_LANGUAGE, newLanguage).apply();

            // Picking the current language only stores it again. A different one notifies
            // subscribers and recreates the activity, and the player is told of the change.
            if (!newValue.equals(currentLanguageValue)) {
                if (getActivity() != null) {
                    EventBus.getDefault().post(new ChangeLanguageEvent(newLanguage));
                    getActivity().recreate();
                    PlayManager.notifyLanguageChanged();
                }
            }
            // Returning false tells the preference framework not to persist the value itself,
            // because it has already been written above.
            return false;
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language value is read once here as the baseline for later comparisons.
        currentLanguageValue = LanguageUtil.getAppLanguage(getContext());

        // findPreference results are used without null checks, so every key here must exist in
        // main_settings. Those preferences must already be added, via onCreatePreferences, by this
        // point.
        findPreference(YYConstants.KEY_APP_LANGUAGE).setOnPreferenceChangeListener(languagePreferenceChange);

        Preference enableFloatWindowPreference = findPreference(YYConstants.ENABLED_FLOAT_WINDOW_KEY);
        enableFloatWindowPreference.setVisible(AppConfig.getInstance().isDownloadable());

        Preference enableDebugModePreference = findPreference(YYConstants.ENABLED_DEBUGMODE_KEY);
        enableDebugModePreference.setVisible(DEBUG);

        Preference enableDownloadConfigPreference = findPreference(YYConstants.ENABLED_DOWNLOAD_KEY);
        enableDownloadConfigPreference.setVisible(DEBUG);
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        addPreferencesFromResource(R.xml.main_settings);
    }

    private void showPathInSummary(final String key, final int summaryResourceId, final Preference preference) {
        // A missing or empty value shows the default summary. A path starting with the file
        // separator is shown as it is. A file-scheme URI is converted to its file path. Anything
        // else is URL-decoded, so for example primary%3AMusic shows as primary:Music.
        String path = defaultPreferences.getString(key, null);
        if(path == null || path.isEmpty()) {
            preference.setSummary(getString(summaryResourceId));
        } else {
            if(path.charAt(0) == File.separatorChar) {
                preference.setSummary(path);
            } else if(path.startsWith(ContentResolver.SCHEME_FILE)) {
                preference.setSummary(new File(URI.create(path)).getPath());
            } else {
                try {
                    path = URLDecoder.decode(path, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException ignored) {
                }
                preference.setSummary(path);
            }
        }
    }

    private boolean isFileUri(final String path) {
        // charAt(0) requires a non-empty path.
        return path.charAt(0) == File.separatorChar || path.startsWith(ContentResolver.SCHEME_FILE);
    }

    private void updatePreferencesSummary() {
    }

    private boolean hasInvalidPath(final String key) {
        final String path = defaultPreferences.getString(key, null);
        // Null and empty stored values both count as invalid.
        return path == null || path.isEmpty();
    }

    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        if (DEBUG) {
            // Logged only in debug builds; handling is left to the base class.
            Log.d(TAG, "onPreferenceTreeClick() called with: preference = [" + preference + "]");
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void showMessageDialog(final int title, final int message) {

    }

    private void forgetSAFTree(final Context context, final String oldPath) {

    }
}
