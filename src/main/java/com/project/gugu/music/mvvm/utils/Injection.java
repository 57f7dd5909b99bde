/*
 * Caches one MyMusicRepository and builds a new one whenever the caller's application context is a
 * different object from the cached one; the method is synchronized so concurrent callers get the
 * same instance.
 */
package com.project.gugu.music.mvvm.utils;

import android.content.Context;

import com.project.gugu.music.mvvm.data.source.MyMusicRepository;

/** Hands out the repository, one per application context. */
public class Injection {
    private static Context sContext;
    private static MyMusicRepository sRepository;

    public static synchronized MyMusicRepository provideMyMusicRepository(Context context) {
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sRepository = new MyMusicRepository(sContext);
        }
        return sRepository;
    }
}
