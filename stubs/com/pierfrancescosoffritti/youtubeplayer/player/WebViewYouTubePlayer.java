/**
 * Stand-in for the android-youtube-player WebViewYouTubePlayer (not served by any registry): YouTube's web player is a
 * remote service, so this simulates playing a video id on the main looper: buffering, then playing 180 s with the current
 * second ticking every second, pause, stop and the end.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewYouTubePlayer extends FrameLayout implements YouTubePlayer {
    private static final int UNSTARTED = -1, ENDED = 0, PLAYING = 1, PAUSED = 2, BUFFERING = 3;
    private static final int ERROR_INVALID_PARAMETER = 2;
    /**
     * Every video lasts 180 seconds in this stub, while the library reports each video's real
     * duration.
     */
    private static final float DURATION_SECONDS = 180;

    private final List<YouTubePlayerListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private final Runnable mStart = this::start;
    private int mState = UNSTARTED;
    private float mSecond;

    WebViewYouTubePlayer(Context context) {
        super(context);
    }

    /**
     * Initialization always succeeds here and never calls onInitFailed, unlike the library, which
     * loads a web player that can fail.
     */
    void initialize(YouTubePlayerInitListener listener) {
        mHandler.post(() -> {
            listener.onInitSuccess(this);
            for (YouTubePlayerListener l : mListeners) l.onReady();
        });
    }

    void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
    }

    @Override
    public void addListener(YouTubePlayerListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        loadVideo(videoId, startSeconds, "default");
    }

    @Override
    public void loadVideo(String videoId, float startSeconds, String suggestedQuality) {
        mHandler.post(() -> {
            halt();
            if (TextUtils.isEmpty(videoId)) {
                for (YouTubePlayerListener l : mListeners) l.onError(ERROR_INVALID_PARAMETER);
                return;
            }
            mSecond = startSeconds;
            setState(BUFFERING);
            for (YouTubePlayerListener l : mListeners) {
                l.onVideoDuration(DURATION_SECONDS);
                l.onPlaybackQualityChange(suggestedQuality);
            }
            mHandler.post(mStart);
        });
    }

    @Override
    public void play() {
        mHandler.post(mStart);
    }

    @Override
    public void pause() {
        mHandler.post(() -> {
            halt();
            setState(PAUSED);
        });
    }

    @Override
    public void stop() {
        mHandler.post(() -> {
            halt();
            mSecond = 0;
            setState(UNSTARTED);
        });
    }

    @Override
    public void seekTo(float seconds) {
        mHandler.post(() -> {
            mSecond = seconds;
            for (YouTubePlayerListener l : mListeners) l.onCurrentSecond(mSecond);
        });
    }

    /**
     * Volume is ignored in this stub, unlike the library, which passes it to the web player.
     */
    @Override
    public void setVolume(int volumePercent) {
    }

    @Override
    public int getCurrentState() {
        return mState;
    }

    private void start() {
        halt();
        setState(PLAYING);
        tick();
    }

    private void tick() {
        if (mSecond >= DURATION_SECONDS) {
            setState(ENDED);
            return;
        }
        for (YouTubePlayerListener l : mListeners) l.onCurrentSecond(mSecond);
        mSecond++;
        mHandler.postDelayed(mTick, 1000);
    }

    private void halt() {
        mHandler.removeCallbacks(mTick);
        mHandler.removeCallbacks(mStart);
    }

    private void setState(int state) {
        mState = state;
        for (YouTubePlayerListener l : mListeners) l.onStateChange(state);
    }
}
