/*
 * Runs the player UI as one overlay view added to the WindowManager, switching between states:
 * hidden, a bottom bar, full player panels with the play queue, full-screen video, and a
 * lock-screen layer. changeWindowState is the single place that sets panel visibility, window
 * height and vertical offset, and it reports real changes to the OnFloatingWindowListener. Clicks
 * are mapped by view id either to state changes here or to listener callbacks. The
 * OnVideoStateListener callbacks refresh icons, times, slider and titles. The queue list shares
 * the service's play queue list and is redrawn by onPlayQueueChange.
 */
package com.project.gugu.music.ui.floatingplayer;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.R;
import com.project.gugu.music.databinding.LayoutPlayerWindowBinding;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.player.PlayQueueManager;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.adapter.CurrentPlaylistAdapter;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.YYConstants;

import java.util.ArrayList;
import java.util.List;

/** The player overlay: bottom bar, full player with the play queue, full-screen and lock-screen layers. */
public class FloatingWindow implements OnVideoStateListener, View.OnClickListener {
    public PlayerView exoPlayerView;
    public YouTubePlayerView youTubePlayerView;

    private final WindowPlayerService mService;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final LayoutPlayerWindowBinding mBinding;
    private final CurrentPlaylistAdapter mAdapter;
    private OnFloatingWindowListener mListener;
    /**
     * Starts at WINDOW_BOTTOM, which the constructor applies once the view is added.
     */
    private int mState = YYConstants.WINDOW_BOTTOM;
    /**
     * Vertical offset applied only in the bottom state.
     */
    private int mPosY;
    /**
     * Last duration from onProgressUpdate, used to turn the slider fraction into a seek time.
     */
    private long mDuration;

    public interface OnFloatingWindowListener {
        void onFavoriteClicked();

        void onPlayOrPause();

        void onPlayLast();

        void onPlayNext();

        void onShuffleClicked();

        void onWindowStateChange(int oldState, int newState);

        void onBackHome();

        void onCloseService(boolean destroy);

        void onExitFullScreen();
    }

    public FloatingWindow(WindowPlayerService service, WindowManager windowManager) {
        mService = service;
        mWindowManager = windowManager;
        mBinding = LayoutPlayerWindowBinding.inflate(LayoutInflater.from(service));
        exoPlayerView = mBinding.exoPlayer;
        youTubePlayerView = mBinding.youtubePlayer;
        // All these views share onClick, which dispatches on id; any id not matched there falls
        // through to play/pause.
        for (View v : new View[]{mBinding.btnBackToApp, mBinding.btnClosePlayer, mBinding.btnFullscreen,
                mBinding.btnMinumumPlayer, mBinding.btnPowerSave, mBinding.llBottomBar, mBinding.ivBottomPlayPause,
                mBinding.ivFullPlayPause, mBinding.ivLockScreenPlayPause, mBinding.ivFullPlayLast, mBinding.ivLockScreenLast,
                mBinding.ivFullPlayNext, mBinding.ivLockScreenNext, mBinding.ivFullPlayLike, mBinding.ivFullPlayMode,
                mBinding.ivShuffle, mBinding.ivFullScreenExit, mBinding.tvLockScreenUnlocking}) {
            v.setOnClickListener(this);
        }
        mBinding.slider.setOnPositionChangeListener((view, fromUser, oldPos, newPos, oldValue, newValue) -> {
            // Only user drags seek; newPos is a fraction, so 0.5 of a duration of 240000 seeks to
            // 120000.
            if (fromUser) PlayManager.seekTo((long) (newPos * mDuration));
        });
        // The adapter gets the service's queue list itself, so queue.remove in onMenuItemClick
        // changes what the list shows.
        mAdapter = new CurrentPlaylistAdapter(service, service.getPlayQueue(), mBinding.playlistRecyclerView);
        mBinding.playlistRecyclerView.setLayoutManager(new LinearLayoutManager(service));
        mBinding.playlistRecyclerView.setSwipeMenuCreator(mAdapter.getSwipeMenuCreator(true, false));
        // The swipe menu is closed first; getPosition is the index of the menu item, and
        // getAdapterPosition is the row it belongs to.
        mBinding.playlistRecyclerView.setSwipeMenuItemClickListener(bridge -> {
            bridge.closeMenu();
            onMenuItemClick(bridge.getPosition(), bridge.getAdapterPosition());
        });
        mBinding.playlistRecyclerView.setSwipeItemClickListener((view, position) -> mService.play(position));
        mBinding.playlistRecyclerView.setAdapter(mAdapter);
        // TYPE_APPLICATION_OVERLAY is required from Android O, TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, and TRANSLUCENT allows
        // transparent areas.
        mParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.BOTTOM;
        // The view is added only here; changeWindowState then only updates its layout, and onClose
        // removes it.
        mWindowManager.addView(mBinding.getRoot(), mParams);
        changeWindowState(mState);
    }

    /**
     * Menu item 0 shrinks the window to the bottom bar and opens the full-screen activity with the
     * row position as an extra; any other item removes that row from the queue.
     */
    private void onMenuItemClick(int item, int pos) {
        List<MusicEntity> queue = mService.getPlayQueue();
        if (item == 0) {
            changeWindowState(YYConstants.WINDOW_BOTTOM);
            mService.startActivity(new Intent(mService, FullScreenPlayerActivity.class)
                    .putExtra(FullScreenPlayerActivity.EXTRA_APPEND, pos).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        int cur = mService.getPlayPosition();
        // Removing a row before the current song shifts that song down one index, so a copy of the
        // queue is replayed from cur - 1: with cur 5 and row 2 removed, play starts at 4, the same
        // song.
        if (pos < cur) {
            List<MusicEntity> rest = new ArrayList<>(queue);
            rest.remove(pos);
            mService.play(rest, cur - 1, "queue", mService.getCurMusicType());
        } else {
            queue.remove(pos);
            // If the current row was removed in place, the song that moved into its index plays.
            if (pos == cur) {
                mService.play(pos);
            }
        }
        onPlayQueueChange();
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored, including the ones that only change the window
        // state.
        if (mListener == null) return;
        int id = v.getId();
        if (id == R.id.btn_back_to_app) {
            changeWindowState(YYConstants.WINDOW_BOTTOM);
            mListener.onBackHome();
        } else if (id == R.id.btn_close_player) {
            mListener.onCloseService(false);
        } else if (id == R.id.btn_fullscreen) {
            changeWindowState(YYConstants.WINDOW_FULL_SCREEN);
        } else if (id == R.id.btn_minumum_player) {
            changeWindowState(YYConstants.WINDOW_BOTTOM);
        } else if (id == R.id.btn_power_save) {
            changeWindowState(YYConstants.WINDOW_LOCK_SCREEN);
        } else if (id == R.id.ll_bottom_bar || id == R.id.iv_full_screen_exit || id == R.id.tv_lock_screen_unlocking) {
            changeWindowState(YYConstants.WINDOW_FULL_FG);
        } else if (id == R.id.iv_full_play_last || id == R.id.iv_lock_screen_last) {
            mListener.onPlayLast();
        } else if (id == R.id.iv_full_play_next || id == R.id.iv_lock_screen_next) {
            mListener.onPlayNext();
        } else if (id == R.id.iv_full_play_like) {
            mListener.onFavoriteClicked();
        } else if (id == R.id.iv_full_play_mode) {
            PlayQueueManager.getInstance().updatePlayMode(mBinding.ivFullPlayMode, true);
        } else if (id == R.id.iv_shuffle) {
            // The order list is rebuilt for the current queue size before the listener hears of
            // the shuffle.
            PlayQueueManager.getInstance().initOrderList(mService.getPlayQueue().size());
            mListener.onShuffleClicked();
        } else {
            mListener.onPlayOrPause();
        }
    }

    public void setOnFloatingWindowListener(OnFloatingWindowListener listener) {
        mListener = listener;
    }

    public int getCurWindowState() {
        return mState;
    }

    public void changeWindowState(int state) {
        int old = mState;
        mState = state;
        // Relies on the numeric order of the constants: WINDOW_NONE hides everything, and only
        // states strictly between WINDOW_BOTTOM and WINDOW_LOCK_SCREEN show the content panel.
        mBinding.getRoot().setVisibility(state == YYConstants.WINDOW_NONE ? View.GONE : View.VISIBLE);
        mBinding.llBottomBar.setVisibility(state == YYConstants.WINDOW_BOTTOM ? View.VISIBLE : View.GONE);
        mBinding.rlContentPanel.setVisibility(state > YYConstants.WINDOW_BOTTOM && state < YYConstants.WINDOW_LOCK_SCREEN ? View.VISIBLE : View.GONE);
        mBinding.rlLockedLayout.setVisibility(state == YYConstants.WINDOW_LOCK_SCREEN ? View.VISIBLE : View.GONE);
        // Full screen hides the top, info, controller and bottom panels and lets the video holder
        // fill the window.
        boolean fullScreen = state == YYConstants.WINDOW_FULL_SCREEN;
        mBinding.fullScreenTopLayout.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        for (View v : new View[]{mBinding.rlTopPanel, mBinding.clInfoPanel, mBinding.controllerLayout, mBinding.llBottomPanel}) {
            v.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
        mBinding.videoPlayerHolder.getLayoutParams().height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mBinding.videoPlayerHolder.requestLayout();
        PlayQueueManager.getInstance().updatePlayMode(mBinding.ivFullPlayMode, false);
        // States above WINDOW_BOTTOM fill the screen; the bottom state takes the bar's layout
        // height, so the window is exactly bar-sized when that height is fixed.
        mParams.height = state > YYConstants.WINDOW_BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT : mBinding.llBottomBar.getLayoutParams().height;
        // With BOTTOM gravity, y lifts the window from the bottom edge; only the bottom state uses
        // mPosY.
        mParams.y = state == YYConstants.WINDOW_BOTTOM ? mPosY : 0;
        mWindowManager.updateViewLayout(mBinding.getRoot(), mParams);
        // The listener hears only real changes, so reapplying the same state, as
        // setBottomPanelPosY does, is silent; leaving WINDOW_FULL_SCREEN or a higher state for a
        // lower one also calls onExitFullScreen, before onWindowStateChange.
        if (mListener != null && old != state) {
            if (old >= YYConstants.WINDOW_FULL_SCREEN && state < YYConstants.WINDOW_FULL_SCREEN) {
                mListener.onExitFullScreen();
            }
            mListener.onWindowStateChange(old, state);
        }
    }

    public void setBottomPanelPosY(int posY) {
        // The current state is reapplied at once, so the new offset takes effect immediately.
        mPosY = posY;
        changeWindowState(mState);
    }

    public void setupPlayerView(int musicType, boolean isAudio, boolean force) {
        // The two YouTube types and non-audio local media count as video and hide the audio panel;
        // every other case shows it.
        boolean video = musicType == YYConstants.MUSIC_TYPE_YOUTUBE || musicType == YYConstants.MUSIC_TYPE_YOUTUBE_FM
                || (musicType == YYConstants.MUSIC_TYPE_LOCAL && !isAudio);
        mBinding.rlAudio.setVisibility(video ? View.GONE : View.VISIBLE);
    }

    public void onPlayQueueChange() {
        // Updates the highlighted row before the full refresh, so rebinds see the new position.
        mAdapter.setCurrentPosition(mService.getPlayPosition());
        mAdapter.notifyDataSetChanged();
    }

    public void notifyLanguageChanged() {
        onPlayQueueChange();
    }

    /**
     * After this, changeWindowState must not run again, because updateViewLayout needs the view to
     * be attached.
     */
    public void onClose(boolean destroy) {
        mWindowManager.removeView(mBinding.getRoot());
    }

    @Override
    public void onVideoState(int state) {
        // State 1 puts the pause icon on all three layers and any other state the play icon; state
        // 3 also shows both loading indicators.
        int icon = state == 1 ? R.mipmap.icon_pause : R.mipmap.icon_play;
        mBinding.ivBottomPlayPause.setImageResource(icon);
        mBinding.ivFullPlayPause.setImageResource(icon);
        mBinding.ivLockScreenPlayPause.setImageResource(icon);
        mBinding.ivBottomLoading.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        mBinding.ivFullLoading.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressUpdate(long position, long duration, int bufferPercentage) {
        mDuration = duration;
        // Divided by 1000 before formatting, so 125000 becomes 125.
        mBinding.videoCurrentTime.setText(CommonUtil.formatDuration(position / 1000));
        mBinding.videoDuration.setText(CommonUtil.formatDuration(duration / 1000));
        // Skipped while the slider is pressed, so updates do not pull the thumb away from the
        // user's finger; a duration of 0 sets 0 to avoid dividing by zero.
        if (!mBinding.slider.isPressed()) {
            mBinding.slider.setPosition(duration > 0 ? (float) position / duration : 0, false);
        }
    }

    @Override
    public void onVideoInfo(MusicEntity music) {
        mBinding.tvBottomTitle.setText(music.getTitle());
        mBinding.tvBottomArtist.setText(music.getChannelTitle());
        mBinding.tvFullTitle.setText(music.getTitle());
        mBinding.tvFullSubTitle.setText(music.getChannelTitle());
        mBinding.fullScreenTitle.setText(music.getTitle());
        mBinding.tvLockScreenTitle.setText(music.getTitle());
        mBinding.tvLockScreenSubTitle.setText(music.getChannelTitle());
        // The same square icon serves as placeholder and as error image.
        Glide.with(mService).load(music.getThumbnailURL()).placeholder(R.mipmap.icon_squre)
                .error(R.mipmap.icon_squre).into(mBinding.ivCover);
        // Refreshes the queue list so the highlight moves to the new song.
        onPlayQueueChange();
    }
}
