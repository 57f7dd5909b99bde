package com.project.gugu.music.ui.interfaces;

/** Result of an ad load. */
public interface OnAdListener {
    void onAdLoaded();

    void onAdFailedToLoad();
}
