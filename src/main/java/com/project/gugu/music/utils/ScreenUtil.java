/*
 * Reports the screen width in pixels from the context's display metrics.
 */
package com.project.gugu.music.utils;

import android.content.Context;

/** Screen metrics. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
