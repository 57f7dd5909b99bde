/*
 * Wraps an AdMob native ad so callers can test for it and release it.
 */
package com.project.gugu.music.service.entity;

import com.google.android.gms.ads.nativead.NativeAd;

/** A loaded native ad. */
public class YYNativeAd {
    private NativeAd mAdMobNativeAd;

    public YYNativeAd(NativeAd nativeAd) {
        mAdMobNativeAd = nativeAd;
    }

    public NativeAd getAdMobNativeAd() {
        return mAdMobNativeAd;
    }

    public boolean isAdMob() {
        return mAdMobNativeAd != null;
    }

    /**
     * Only drops the reference, after which isAdMob returns false; the ad object itself is not
     * destroyed here.
     */
    public void destroy() {
        mAdMobNativeAd = null;
    }
}
