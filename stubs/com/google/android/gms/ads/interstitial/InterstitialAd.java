/** Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): a local ad that loads at once and reports shown, then dismissed. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void show(Activity activity) {
        // Shows nothing and reports dismissal at once; the real ad reports it when the user closes
        // the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            mCallback.onAdShowedFullScreenContent();
            mCallback.onAdImpression();
            mCallback.onAdDismissedFullScreenContent();
        });
    }
}
