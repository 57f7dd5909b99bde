/** Stand-in for Google Mobile Ads' RewardedAd (not served by any registry): a local ad whose show grants one reward item. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mCallback.onAdShowedFullScreenContent();
            mCallback.onAdImpression();
            // Grants one "hour" item at once; the real ad grants the ad unit's configured reward
            // once the user earns it.
            listener.onUserEarnedReward(new RewardItem("hour", 1));
            mCallback.onAdDismissedFullScreenContent();
        });
    }
}
