/*
 * Checks the draw-over-other-apps permission. The permission is always granted before API 23. One
 * overload also opens the system settings page for this package when it is missing. The callback
 * variant reports the check result at once.
 */
package com.project.gugu.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.project.gugu.music.R;

/** The overlay (floating window) permission. */
public final class PermissionsCheckerUtil {
    public interface OnOverlayPermissionCallback {
        void onResult(boolean granted);
    }

    private PermissionsCheckerUtil() {
    }

    public static boolean checkFloatPermission(Context context) {
        // Before API 23 overlays need no runtime grant, so the answer is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** When not granted and context is an Activity, opens the overlay settings for result requestCode. */
    public static boolean checkFloatPermission(Context context, int requestCode) {
        // Returns the state before any settings screen opens; the user's choice arrives in the
        // activity's onActivityResult with requestCode.
        boolean granted = checkFloatPermission(context);
        // A non-Activity context cannot start for a result, so it only gets false.
        if (!granted && context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())), requestCode);
        }
        return granted;
    }

    public static void canDrawOverlays(Context context, OnOverlayPermissionCallback callback) {
        // Synchronous: the callback runs at once on the calling thread.
        callback.onResult(checkFloatPermission(context));
    }

    public static void showPopupEnablementToast(Context context) {
        Toast.makeText(context, R.string.msg_popup_permission, Toast.LENGTH_LONG).show();
    }
}
