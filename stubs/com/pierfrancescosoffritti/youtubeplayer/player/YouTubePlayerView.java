/** Stand-in for the android-youtube-player YouTubePlayerView (not served by any registry): a frame holding the simulated player. */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {
    private final WebViewYouTubePlayer mPlayer;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayer = new WebViewYouTubePlayer(context);
        addView(mPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * handleNetworkEvents is ignored in this stub, while the library uses it to watch connectivity
     * and retry loading.
     */
    public void initialize(YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        mPlayer.initialize(listener);
    }

    public WebViewYouTubePlayer getYouTubePlayer() {
        return mPlayer;
    }

    public void release() {
        mPlayer.release();
    }
}
