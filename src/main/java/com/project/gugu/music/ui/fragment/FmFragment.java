/*
 * Shows the FM screen: a row of playlist tabs above a horizontal, snapping carousel of the
 * selected playlist's tracks, with a play/pause button, play-mode button and seek bar. FMViewModel
 * holds the playlists, the selected tab and item, and the queue; onSubscribe, run from onLazyLoad,
 * observes its LiveData so that choosing a tab loads that playlist's items, and one-shot play
 * events go to playVideo. Playback reports come back through the WindowPlayerService listener
 * callbacks onVideoState, onProgressUpdate and onVideoInfo. The listener is registered only while
 * the sticky FM event says the player is running. Those callbacks drive the icons, the seek bar
 * and the carousel position, sharing the touch, state and duration fields.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.mvvm.player.PlayManager;
import com.project.gugu.music.mvvm.player.PlayQueueManager;
import com.project.gugu.music.mvvm.ui.dialog.PlaylistCreationDialog;
import com.project.gugu.music.mvvm.utils.ViewModelFactory;
import com.project.gugu.music.mvvm.viewmodel.FMViewModel;
import com.project.gugu.music.service.database.collect.model.MusicEntity;
import com.project.gugu.music.service.entity.AppConfig;
import com.project.gugu.music.service.entity.YYPlaylistInfo;
import com.project.gugu.music.service.eventbus.events.EventBusEvent;
import com.project.gugu.music.service.eventbus.events.FMPlayerEvent;
import com.project.gugu.music.ui.adapter.FMNavigatorAdapter;
import com.project.gugu.music.ui.adapter.FmAdapter;
import com.project.gugu.music.ui.base.BaseStateFragment;
import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.PermissionsCheckerUtil;
import com.project.gugu.music.utils.ScreenUtil;
import com.project.gugu.music.utils.YYConstants;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FM player fragment. Displays a discrete scroll view with video items.
 */
public class FmFragment extends BaseStateFragment
        implements DiscreteScrollView.ScrollStateChangeListener, OnVideoStateListener, FmSeekBarView.OnPositionChangeListener {

    @BindView(R.id.img_play_model)
    ImageView imgPlayModel;
    @BindView(R.id.img_play_pause)
    ImageView imgPlayPause;
    @BindView(R.id.tv_title)
    TextView textTitle;
    @BindView(R.id.magic_indicator)
    MagicIndicator indicator;
    @BindView(R.id.view_pager)
    MyViewPager viewPager;
    @BindView(R.id.discrete_scroll_view)
    DiscreteScrollView mDiscreteScrollView;
    @BindView(R.id.seek_bar)
    FmSeekBarView fmSeekBarView;

    private Unbinder unbinder;
    /**
     * Last playback state accepted by onVideoState. The posted icon update reads it, and
     * onPositionChanged reads it after a user seek; the value 2 makes that seek also call
     * playPause.
     */
    private int videoState;
    /**
     * Starts at -1 so the first reported state passes the duplicate check in onVideoState unless
     * that state is itself -1.
     */
    private int lastState = -1;
    /**
     * Duration from the latest onProgressUpdate, in the caller's unit. It is divided by 1000 for
     * the seek bar label and multiplied by the bar's 0..1 fraction when seeking.
     */
    private long videoDuration = 0;
    /**
     * Set when the user touches the seek bar and cleared by the next play-state change. While it
     * is set, progress updates do not move the bar, so they cannot fight the drag.
     */
    private boolean isFromUserTouch = false;

    protected FMViewModel mViewModel;
    private FmAdapter mAdapter;
    private FMNavigatorAdapter navigatorAdapter;

    /**
     * Set when the user picks a tab, so the next item list jumps to its first track. It is cleared
     * when a scroll end triggers load-more, so appended pages do not jump back to item 0.
     */
    private boolean autoPlay = false;
    /**
     * Whether the FM player is running.
     */
    private boolean isRunning = false;
    /**
     * Item index at the start of a carousel scroll; onScrollEnd compares it with the end index to
     * ignore scrolls that settle on the same item.
     */
    private int startPosition = 0;

    @OnClick({R.id.img_play_pause, R.id.img_play_model, R.id.img_add, R.id.img_next, R.id.img_last})
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any unlisted id does nothing.
        switch (view.getId()) {
            case R.id.img_play_pause:
                // The player is toggled directly only when it already has a queue and is in FM
                // mode. Otherwise the view model handles the tap, and its play event reaches
                // playVideo.
                if (PlayManager.getPlayQueue().size() != 0 && isRunning()) {
                    PlayManager.playPause();
                } else {
                    mViewModel.playPause();
                }
                break;
            case R.id.img_play_model:
                PlayQueueManager.getInstance().updatePlayMode(imgPlayModel, true);
                break;
            case R.id.img_add:
                PlaylistCreationDialog.newInstance(YYConstants.PLAYLIST_TYPE_ONLINE).show(getFragmentManager(), TAG);
                break;
            case R.id.img_last:
                // -1 means there is no previous item. Scrolling, rather than selecting directly,
                // lets onScrollEnd record the new selection.
                if (mViewModel.getPrevPosition() != -1) {
                    mDiscreteScrollView.smoothScrollToPosition(mViewModel.getPrevPosition());
                }
                break;
            case R.id.img_next:
                // -1 means there is no next item, for example at the end of the list.
                int nextPosition = mViewModel.getNextPosition();
                if (nextPosition != -1) mDiscreteScrollView.smoothScrollToPosition(nextPosition);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before init, which uses them all; the Unbinder is kept so onDestroy
        // can release them.
        unbinder = ButterKnife.bind(this, view);
        mViewModel = ViewModelFactory.obtainViewModel(getActivity(), FMViewModel.class);
        init();
    }

    @Override
    protected void onLazyLoad() {
        onSubscribe();
        startLoading(true);
    }

    public void init() {
        // Shows the current play mode without the flag that the play-mode button passes as true.
        PlayQueueManager.getInstance().updatePlayMode(imgPlayModel, false);
        // Hands the carousel to the base class's status layout, so the loading, empty and error
        // layouts replace it.
        setupStatusLayoutManager(mDiscreteScrollView);
        mDiscreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
        mDiscreteScrollView.addScrollStateChangeListener(this);
        // Each time the centred item changes, the title shows the view model's current item rather
        // than the holder's data. The null check on textTitle covers callbacks arriving after
        // unbind.
        mDiscreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                MusicEntity entry = mViewModel.getCurrentItem();
                if (entry != null  && textTitle != null) {
                    textTitle.setText(entry.getTitle());
                }
            }
        });
        // Items off centre shrink to 80% of their size as they move away from the middle.
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        mDiscreteScrollView.setItemTransitionTimeMillis(300);
        mAdapter = new FmAdapter(mViewModel);
        mDiscreteScrollView.setAdapter(mAdapter);
        fmSeekBarView.setOnPositionChangeListener(this);

        // Tab titles may skim across the strip. Padding of half the screen width on each side lets
        // the first and last titles reach the middle.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        commonNavigator.setLeftPadding(screenWidth / 2);
        commonNavigator.setRightPadding(screenWidth / 2);
        // The tab-click callback sets autoPlay before changing the tab, so the item observer that
        // runs next starts from the first track.
        navigatorAdapter = new FMNavigatorAdapter(null, i -> {
            autoPlay = true;
            mViewModel.setSelectedTabIndex(i);
        });
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager, so setting the pager's page also moves the highlighted
        // tab.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void startLoading(boolean forceLoad) {
        super.startLoading(forceLoad);
        // Results arrive through the getFMPlaylists observer registered in onSubscribe.
        mViewModel.loadFMPlaylists();
    }

    public void onSubscribe() {
        // A tab change moves the pager, and through it the indicator, then loads that playlist's
        // items.
        mViewModel.getSelectedTabIndex().observe(this, index -> {
            viewPager.setCurrentItem(index);
            mViewModel.loadPlaylistItems(index);
        });

        mViewModel.getFMPlaylists().observe(this, playlists -> {
            // The pager gets one blank View per playlist only so the indicator has one page per
            // title. Each time playlists arrive, selection resets to tab 0 without setting
            // autoPlay.
            List<View> fmItemViews = new ArrayList<>();
            List<String> titleNames = new ArrayList<>(fmItemViews.size());
            for (int i = 0; i < playlists.size(); i++) {
                final YYPlaylistInfo entity = playlists.get(i);
                fmItemViews.add(new View(getContext()));
                titleNames.add(entity.getName());
            }
            viewPager.setAdapter(fmItemViews);
            navigatorAdapter.setTitles(titleNames);
            mViewModel.setSelectedTabIndex(0);
        });

        // Refreshes the carousel for the new items. While the app-level language flag is set, FM
        // playback is reset so it restarts with the new data.
        mViewModel.getPlaylistItems().observe(this, entries -> {
            mAdapter.notifyDataSetChanged();
            if (MyApplication.getInstance().isSettingLanguage()) {
                PlayManager.resetFM();
            }
            if (autoPlay) {
                // If the carousel is away from 0, scrolling there lets onScrollEnd record index 0.
                // Already at 0 no scroll happens, so the selection is set directly.
                if (mDiscreteScrollView.getCurrentItem() != 0) {
                    mDiscreteScrollView.smoothScrollToPosition(0);
                } else {
                    mViewModel.setSelectedItemIndex(0);
                }
            }
        });

        mViewModel.getPlayVideoEvent().observe(this, event -> {
            // Only a non-null index reaches playVideo, so an event that has already been handled
            // is skipped.
            Integer currentPosition = event.getContentIfNotHandled();
            if (currentPosition != null) {
                playVideo(currentPosition);
            }
        });

        // Observe loading events.
        mViewModel.getLayoutStatus().observe(this, layoutStatus -> {
            // Maps the view model's layout status to the base class's layouts; any other status
            // leaves the layout as it is.
            switch (layoutStatus) {
                case STATUS_LOADING:
                    showLoadingLayout();
                    break;

                case STATUS_SUCCESS:
                    showSuccessLayout();
                    break;

                case STATUS_EMPTY:
                    showEmptyLayout();
                    break;

                case STATUS_ERROR:
                    showErrorLayout();
                    break;
            }
        });
    }

    public boolean isRunning() {
        // Only the FM music types count. For any other type the sticky running flag is ignored.
        if (PlayManager.getCurMusicType() == YYConstants.MUSIC_TYPE_FREEAUDIO_FM ||
                PlayManager.getCurMusicType() == YYConstants.MUSIC_TYPE_YOUTUBE_FM) {
            return isRunning;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusEvent event) {
        // Only event type 12 is handled here; it refreshes the play-mode icon.
        switch (event.getEventType()) {
            case 12:
                PlayQueueManager.getInstance().updatePlayMode(imgPlayModel, false);
                break;
            default:
                break;
        }
    }

    /**
     * Sticky, so a running state posted before this fragment subscribed is still delivered. Type
     * 15 carries an FMPlayerEvent. Running adds this fragment as a player listener; stopping
     * removes it and returns the controls to idle.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventSticky(EventBusEvent event) {
        switch (event.getEventType()) {
            case 15:
                isRunning = ((FMPlayerEvent) event).isRunning();
                if (isRunning) {
                    WindowPlayerService.addListener(this);
                } else {
                    WindowPlayerService.removeListener(this);
                    onReset();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoState(int playbackState) {
        // Reports outside FM mode and repeated identical states are dropped.
        if (!isRunning()) return;
        if (lastState == playbackState) {
            Log.e(TAG, "lastState:" + playbackState);
            return;
        }
        videoState = playbackState;
        lastState = playbackState;
        // Posted so the icon changes on the view's thread. The null check covers the view being
        // cleared by unbind before the post runs. State 1 shows the pause icon; every other state
        // shows play.
        imgPlayPause.post(() -> {
            if (imgPlayPause == null) return;
            if (videoState == 1) {
                imgPlayPause.setImageResource(R.mipmap.icon_pause);
            } else {
                imgPlayPause.setImageResource(R.mipmap.icon_play);
            }
        });

        // Clear the user-touch flag once the play state changes.
        if (isFromUserTouch) {
            isFromUserTouch = false;
        }
    }

    @Override
    public void onProgressUpdate(long position, long duration, int bufferPercentage) {
        // When PlayManager runs in FM mode and this FM instance is in visibility.
        if (isRunning() && getUserVisibleHint()) {
            // Enable to drag SeekBar.
            fmSeekBarView.setTouchable(true);
            // Get duration.
            videoDuration = duration;
            fmSeekBarView.post(() -> {
                if (fmSeekBarView == null) return;
                // For example, a duration of 215000 shows as 215.0 on the bar.
                fmSeekBarView.setDuration(videoDuration / 1000f);
            });

            // Set progress.
            if (position != 0) {
                fmSeekBarView.post(() -> {
                    // For example, position 60000 of 240000 gives 0.25. A zero or negative
                    // duration gives 0 instead of dividing by zero.
                    float progress = (videoDuration > 0 ? (float) position / videoDuration : 0);
                    // Set progress when user does not touch this SeekBarView or drag SeekBarView.
                    if (!isFromUserTouch && fmSeekBarView != null) {
                        fmSeekBarView.setPosition(progress);
                    }
                });
            } else {
                // Reset this SeekBarView when there is no progress yet.
                fmSeekBarView.setPosition(0);
            }
        }
    }

    @Override
    public void onVideoInfo(MusicEntity musicEntity) {
        // Outside FM mode the controls are reset and the carousel is left alone.
        if (!isRunning()) {
            onReset();
            return;
        }

        if (musicEntity != null) {
            int currentIndex = PlayManager.position();
            // The carousel follows the player's index only when it differs from the selection and
            // the carousel is idle, so a scroll by the user is never interrupted. An index of -1
            // means no current track.
            if (currentIndex != -1
                    && mViewModel.getSelectedItemIndex() != currentIndex
                    && mDiscreteScrollView.getScrollState() == DiscreteScrollView.SCROLL_STATE_IDLE) {
                mDiscreteScrollView.smoothScrollToPosition(currentIndex);
            }
        }
    }

    @Override
    public void onScroll(float position,
                         int currentIndex, int newIndex,
                         @Nullable RecyclerView.ViewHolder currentHolder,
                         @Nullable RecyclerView.ViewHolder newCurrent) {
    }

    @Override
    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int endPosition) {
        if (startPosition == endPosition) return;

        // Save the current ViewHolder position.
        mViewModel.setSelectedItemIndex(endPosition);

        // Fetch more online FM data.
        if (mViewModel.checkShouldLoadMore(endPosition)) {
            autoPlay = false;
        }

        // Clear the language-change flag.
        if (MyApplication.getInstance().isSettingLanguage()) {
            MyApplication.getInstance().setSettingLanguage(false);
        }
    }

    @Override
    public void onSeekBarTouchDown() {
        // Disable to update progress if user begins to drag SeekBar.
        if (!isFromUserTouch) {
            isFromUserTouch = true;
        }
    }

    /**
     * Notified the position in SeekBarView has changed.
     *
     * @param position       The position in [0,1], in which 0 means left and 1 means right
     * @param isFromUserTouch True if user drag SeekBarView, false otherwise.
     */
    @Override
    public void onPositionChanged(float position, boolean isFromUserTouch) {
        // Only drags seek. For example, fraction 0.25 of a 240000 duration seeks to 60000; if the
        // last state was 2, playback is also toggled.
        if (isFromUserTouch) {
            // Seek video player to new position when user drag the SeekBar.
            PlayManager.seekTo((long) (position * videoDuration));
            if (videoState == 2) {
                PlayManager.playPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops player callbacks before the views are unbound. After unbinding, runnables that are
        // already posted see null fields and return.
        WindowPlayerService.removeListener(this);
        if (unbinder != null) unbinder.unbind();
    }

    public void onReset() {
        if (imgPlayPause != null) {
            imgPlayPause.setImageResource(R.mipmap.icon_play);
        }
        // The seek bar is not null-checked, so this must run while the views are bound.
        fmSeekBarView.setTouchable(false);
        fmSeekBarView.setPosition(0);
        fmSeekBarView.setDuration(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay-settings request of playVideo. Permission is rechecked when the user returns.
        if (requestCode == YYConstants.OVERLAY_PERMISSION_REQ_CODE) {
            // The user returns from the overlay settings opened by playVideo. The answer arrives
            // through the callback.
            PermissionsCheckerUtil.canDrawOverlays(getContext(), this::onOverlayPermissionChecked);
        }
    }

    public void onOverlayPermissionChecked(boolean granted) {
        if (granted) {
            // With permission now granted, the play request is sent again through the view model.
            mViewModel.playPause();
        } else {
            PermissionsCheckerUtil.showPopupEnablementToast(getContext());
        }
    }

    public void playVideo(int currentItemIndex) {
        Context context = getContext();
        if(context != null) {
            // On API 23 and later, without the overlay permission, the system settings for this
            // package are opened and playback stops. It resumes through onActivityResult. If the
            // context is null, the check is skipped.
            if (!PermissionsCheckerUtil.checkFloatPermission(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())),
                        YYConstants.OVERLAY_PERMISSION_REQ_CODE);
                return;
            }
        }

        try {
            // The bar is reset and made untouchable until onProgressUpdate reports the new track.
            fmSeekBarView.setPosition(0);
            fmSeekBarView.setDuration(0);
            fmSeekBarView.setTouchable(false);

            ArrayList<MusicEntity> videoItems = mViewModel.getPlayQueue();
            // Playback starts only for an index within the queue's bounds and when a playlist is
            // selected. The downloadable flag decides whether the queue plays as video or audio;
            // both receive the playlist id.
            if (currentItemIndex >= 0 && currentItemIndex < videoItems.size()) {
                YYPlaylistInfo playlistInfo = mViewModel.getSelectedPlaylist();
                if (playlistInfo != null) {
                    if(AppConfig
                        .getInstance()
                        .isDownloadable())
                        NavigationHelper.playVideosFromFm(getContext(), videoItems, currentItemIndex, playlistInfo.getId());
                    else
                        NavigationHelper.playAudiosFromFm(getContext(), videoItems, currentItemIndex, playlistInfo.getId());
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException from this path is recorded in Crashlytics and playback is
            // skipped, instead of crashing.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
