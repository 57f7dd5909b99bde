/** Stand-in for the android-youtube-player AbstractYouTubePlayerListener (not served by any registry). */
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onPlaybackQualityChange(String playbackQuality) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onCurrentSecond(float second) {
    }
}
