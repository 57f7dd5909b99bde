/** Stand-in for Google Mobile Ads' NativeAd (not served by any registry): a local ad with a headline, a body and a placeholder icon. */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String mHeadline;
    private final String mBody;
    private final Image mIcon = new Image();
    private final AdListener mAdListener;

    /**
     * Public here; the real class is abstract.
     */
    public NativeAd(String headline, String body, AdListener adListener) {
        mHeadline = headline;
        mBody = body;
        mAdListener = adListener;
    }

    public void performClick(Bundle clickData) {
        if (mAdListener != null) mAdListener.onAdClicked();
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getBody() {
        return mBody;
    }

    public Image getIcon() {
        return mIcon;
    }

    public Double getStarRating() {
        // Fixed here; the real ad returns the advertiser's rating, or null when there is none.
        return 4.5;
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    public static class Image {
        private final Drawable mDrawable = new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4));

        public Drawable getDrawable() {
            return mDrawable;
        }

        public Uri getUri() {
            return null;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
