/** Stand-in for Google Mobile Ads' AdListener (not served by any registry). */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
