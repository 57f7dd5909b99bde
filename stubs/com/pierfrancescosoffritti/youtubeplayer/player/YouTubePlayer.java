/** Stand-in for the android-youtube-player YouTubePlayer (not served by any registry). */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    void addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);

    void loadVideo(String videoId, float startSeconds, String suggestedQuality);

    void play();

    void pause();

    void stop();

    void seekTo(float seconds);

    void setVolume(int volumePercent);

    /** -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering. */
    int getCurrentState();
}
