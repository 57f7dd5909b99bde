package com.project.gugu.music.utils;

import android.os.Build;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/** Formatting and id helpers. */
public final class CommonUtil {
    private CommonUtil() {
    }

    /** e.g. 512 B, 1.5 KB, 3.2 MB, 1.1 GB. */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = Math.min(3, (63 - Long.numberOfLeadingZeros(bytes)) / 10);
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMG".charAt(unit - 1));
    }

    /** m:ss, or h:mm:ss from one hour. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /** A device id built from build properties only (no permission needed). */
    public static String getUniquePseudoID() {
        String board = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.PRODUCT;
        return new UUID(board.hashCode(), Objects.hashCode(Build.FINGERPRINT)).toString();
    }
}
