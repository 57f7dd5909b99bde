/*
 * Reports whether audio (Android 13+) or storage read access is granted and notifications are
 * enabled.
 */
package com.yuyakaido.android.rxmedialoader.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/** Stand-in for com.yuyakaido.android.rxmedialoader.util.PermissionUtil (not served by any registry). */
public class PermissionUtil {

    public static boolean hasStoragePermission(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
