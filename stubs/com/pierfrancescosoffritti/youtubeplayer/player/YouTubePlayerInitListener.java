/** Stand-in for the android-youtube-player YouTubePlayerInitListener (not served by any registry). */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);

    void onInitFailed(YouTubePlayer youTubePlayer);
}
