/** Stand-in for Google Mobile Ads' AdLoader (not served by any registry): serves local native ads on the main looper; a click on one reaches the loader's AdListener. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener mListener;
    private final AdListener mAdListener;
    private int mPending;
    private int mServed;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener, AdListener adListener) {
        mListener = listener;
        mAdListener = adListener;
    }

    public boolean isLoading() {
        return mPending > 0;
    }

    public void loadAds(AdRequest request, int count) {
        mPending += count;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < count; i++) {
            handler.post(() -> {
                mPending--;
                mServed++;
                // Each post serves a made-up ad and never calls onAdFailedToLoad, which the real
                // loader can do when a request fails.
                mListener.onNativeAdLoaded(new NativeAd("Local ad " + mServed, "An ad served by the local ad service.", mAdListener));
            });
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener mListener;
        private AdListener mAdListener;

        /**
         * Ignores both arguments.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mListener, mAdListener);
        }
    }
}
