/** Stand-in for the android-youtube-player YouTubePlayerListener (not served by any registry). */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(int state);

    void onPlaybackQualityChange(String playbackQuality);

    void onError(int error);

    void onVideoDuration(float duration);

    void onCurrentSecond(float second);
}
