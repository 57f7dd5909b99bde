/** Stand-in for Google Mobile Ads' NativeAdView (not served by any registry): a plain frame; a click on it clicks the ad shown. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        setOnClickListener(v -> nativeAd.performClick(null));
    }
}
