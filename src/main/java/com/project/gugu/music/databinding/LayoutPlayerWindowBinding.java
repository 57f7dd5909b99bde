/*
 * Wraps one inflated instance of the layout_player_window layout as a set of typed, non-null view
 * references. Callers get an instance from either inflate method, which builds the view tree with
 * a LayoutInflater, or from bind on a tree that already exists; both inflate paths end in bind.
 * bind looks up every required child id in a fixed order and only then calls the private
 * constructor, so a finished binding never holds a null field. If an id is absent, bind stops at
 * the first one and throws a NullPointerException naming that id's resource name. The root view is
 * shared: getRoot returns the same RelativeLayout object that is also exposed as rlRoot.
 */
package com.project.gugu.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.R;
import com.project.gugu.music.ui.customview.FixedAspectRatioFrameLayout;
import com.project.gugu.music.ui.customview.IconButton;
import com.project.gugu.music.ui.customview.SquareImageView;
import com.rey.material.widget.Slider;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; all state is the
 * final fields below, set once in the constructor, so a binding keeps pointing at the one view
 * tree it was bound to.
 */
public final class LayoutPlayerWindowBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; holds the same object as the public rlRoot field, since
   * bind passes its cast root view for both constructor arguments.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBackToApp;

  @NonNull
  public final ImageView btnClosePlayer;

  @NonNull
  public final ImageView btnFullscreen;

  @NonNull
  public final ImageView btnMinumumPlayer;

  @NonNull
  public final ImageView btnPowerSave;

  @NonNull
  public final ConstraintLayout clInfoPanel;

  /**
   * Declared as a plain View, so bind accepts whatever view class the layout uses for this id;
   * callers must cast to reach any subclass API.
   */
  @NonNull
  public final View closingOverlay;

  @NonNull
  public final ConstraintLayout controllerLayout;

  /**
   * This field and youtubePlayer are both required, so the layout must contain a PlayerView and a
   * YouTubePlayerView at the same time; the binding only holds them and does not choose between
   * them.
   */
  @NonNull
  public final PlayerView exoPlayer;

  @NonNull
  public final TextView fullScreenTitle;

  @NonNull
  public final LinearLayout fullScreenTopLayout;

  @NonNull
  public final IconButton ibSaveTraffic;

  @NonNull
  public final CardView imgCardView;

  @NonNull
  public final ImageView ivBlur;

  @NonNull
  public final AVLoadingIndicatorView ivBottomLoading;

  @NonNull
  public final ImageView ivBottomPlayPause;

  @NonNull
  public final SquareImageView ivCover;

  @NonNull
  public final AVLoadingIndicatorView ivFullLoading;

  @NonNull
  public final ImageView ivFullPlayLast;

  @NonNull
  public final ImageView ivFullPlayLike;

  @NonNull
  public final ImageView ivFullPlayMode;

  @NonNull
  public final ImageView ivFullPlayNext;

  @NonNull
  public final ImageView ivFullPlayPause;

  @NonNull
  public final ImageView ivFullScreenExit;

  @NonNull
  public final ImageView ivLockScreenLast;

  @NonNull
  public final ImageView ivLockScreenNext;

  @NonNull
  public final ImageView ivLockScreenPlayPause;

  @NonNull
  public final ImageView ivShuffle;

  @NonNull
  public final ConstraintLayout llBottomBar;

  @NonNull
  public final LinearLayout llBottomPanel;

  @NonNull
  public final RelativeLayout llInfoSection;

  /**
   * The binding holds this list view without setting an adapter or layout manager, so whoever uses
   * the binding must configure it.
   */
  @NonNull
  public final SwipeMenuRecyclerView playlistRecyclerView;

  @NonNull
  public final RelativeLayout rlAudio;

  @NonNull
  public final RelativeLayout rlContentPanel;

  @NonNull
  public final RelativeLayout rlLockControlsLayout;

  @NonNull
  public final RelativeLayout rlLockedLayout;

  /**
   * Unlike the other fields this one is not found by id; bind casts the root view itself into it.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final ConstraintLayout rlTopPanel;

  /**
   * The type is the com.rey.material Slider, so the view at this id must be that class or a
   * subclass, or the cast in bind fails.
   */
  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView tvBottomArtist;

  @NonNull
  public final TextView tvBottomTitle;

  @NonNull
  public final TextView tvFullSubTitle;

  @NonNull
  public final TextView tvFullTitle;

  @NonNull
  public final TextView tvLockScreenSubTitle;

  @NonNull
  public final TextView tvLockScreenTitle;

  @NonNull
  public final TextView tvLockScreenUnlocking;

  @NonNull
  public final TextView videoCurrentTime;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final FixedAspectRatioFrameLayout videoPlayerHolder;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  /**
   * Private so that instances come only from bind, which calls it after every lookup has
   * succeeded; that is what makes the NonNull markings on all fields hold. Parameter order must
   * match the argument order at the call in bind, since many neighbouring parameters share a type
   * and a swap would still compile.
   */
  private LayoutPlayerWindowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnBackToApp, @NonNull ImageView btnClosePlayer,
      @NonNull ImageView btnFullscreen, @NonNull ImageView btnMinumumPlayer,
      @NonNull ImageView btnPowerSave, @NonNull ConstraintLayout clInfoPanel,
      @NonNull View closingOverlay, @NonNull ConstraintLayout controllerLayout,
      @NonNull PlayerView exoPlayer, @NonNull TextView fullScreenTitle,
      @NonNull LinearLayout fullScreenTopLayout, @NonNull IconButton ibSaveTraffic,
      @NonNull CardView imgCardView, @NonNull ImageView ivBlur,
      @NonNull AVLoadingIndicatorView ivBottomLoading, @NonNull ImageView ivBottomPlayPause,
      @NonNull SquareImageView ivCover, @NonNull AVLoadingIndicatorView ivFullLoading,
      @NonNull ImageView ivFullPlayLast, @NonNull ImageView ivFullPlayLike,
      @NonNull ImageView ivFullPlayMode, @NonNull ImageView ivFullPlayNext,
      @NonNull ImageView ivFullPlayPause, @NonNull ImageView ivFullScreenExit,
      @NonNull ImageView ivLockScreenLast, @NonNull ImageView ivLockScreenNext,
      @NonNull ImageView ivLockScreenPlayPause, @NonNull ImageView ivShuffle,
      @NonNull ConstraintLayout llBottomBar, @NonNull LinearLayout llBottomPanel,
      @NonNull RelativeLayout llInfoSection, @NonNull SwipeMenuRecyclerView playlistRecyclerView,
      @NonNull RelativeLayout rlAudio, @NonNull RelativeLayout rlContentPanel,
      @NonNull RelativeLayout rlLockControlsLayout, @NonNull RelativeLayout rlLockedLayout,
      @NonNull RelativeLayout rlRoot, @NonNull ConstraintLayout rlTopPanel, @NonNull Slider slider,
      @NonNull TextView tvBottomArtist, @NonNull TextView tvBottomTitle,
      @NonNull TextView tvFullSubTitle, @NonNull TextView tvFullTitle,
      @NonNull TextView tvLockScreenSubTitle, @NonNull TextView tvLockScreenTitle,
      @NonNull TextView tvLockScreenUnlocking, @NonNull TextView videoCurrentTime,
      @NonNull TextView videoDuration, @NonNull FixedAspectRatioFrameLayout videoPlayerHolder,
      @NonNull YouTubePlayerView youtubePlayer) {
    // bind passes its cast root view both here and as rlRoot, so rootView and rlRoot refer to the
    // same RelativeLayout.
    this.rootView = rootView;
    this.btnBackToApp = btnBackToApp;
    this.btnClosePlayer = btnClosePlayer;
    this.btnFullscreen = btnFullscreen;
    this.btnMinumumPlayer = btnMinumumPlayer;
    this.btnPowerSave = btnPowerSave;
    this.clInfoPanel = clInfoPanel;
    this.closingOverlay = closingOverlay;
    this.controllerLayout = controllerLayout;
    this.exoPlayer = exoPlayer;
    this.fullScreenTitle = fullScreenTitle;
    this.fullScreenTopLayout = fullScreenTopLayout;
    this.ibSaveTraffic = ibSaveTraffic;
    this.imgCardView = imgCardView;
    this.ivBlur = ivBlur;
    this.ivBottomLoading = ivBottomLoading;
    this.ivBottomPlayPause = ivBottomPlayPause;
    this.ivCover = ivCover;
    this.ivFullLoading = ivFullLoading;
    this.ivFullPlayLast = ivFullPlayLast;
    this.ivFullPlayLike = ivFullPlayLike;
    this.ivFullPlayMode = ivFullPlayMode;
    this.ivFullPlayNext = ivFullPlayNext;
    this.ivFullPlayPause = ivFullPlayPause;
    this.ivFullScreenExit = ivFullScreenExit;
    this.ivLockScreenLast = ivLockScreenLast;
    this.ivLockScreenNext = ivLockScreenNext;
    this.ivLockScreenPlayPause = ivLockScreenPlayPause;
    this.ivShuffle = ivShuffle;
    this.llBottomBar = llBottomBar;
    this.llBottomPanel = llBottomPanel;
    this.llInfoSection = llInfoSection;
    this.playlistRecyclerView = playlistRecyclerView;
    this.rlAudio = rlAudio;
    this.rlContentPanel = rlContentPanel;
    this.rlLockControlsLayout = rlLockControlsLayout;
    this.rlLockedLayout = rlLockedLayout;
    this.rlRoot = rlRoot;
    this.rlTopPanel = rlTopPanel;
    this.slider = slider;
    this.tvBottomArtist = tvBottomArtist;
    this.tvBottomTitle = tvBottomTitle;
    this.tvFullSubTitle = tvFullSubTitle;
    this.tvFullTitle = tvFullTitle;
    this.tvLockScreenSubTitle = tvLockScreenSubTitle;
    this.tvLockScreenTitle = tvLockScreenTitle;
    this.tvLockScreenUnlocking = tvLockScreenUnlocking;
    this.videoCurrentTime = videoCurrentTime;
    this.videoDuration = videoDuration;
    this.videoPlayerHolder = videoPlayerHolder;
    this.youtubePlayer = youtubePlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type narrows ViewBinding's View to RelativeLayout, which holds because bind cast
    // the root to RelativeLayout before constructing.
    return rootView;
  }

  @NonNull
  public static LayoutPlayerWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to generate LayoutParams from, so the root's
    // layout size attributes are not turned into LayoutParams, and the returned root is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
    // rather than the parent; a non-null parent still supplies LayoutParams for that root.
    // Attaching is done by hand below so that bind always receives the inflated root.
    View root = inflater.inflate(R.layout.layout_player_window, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; with a null parent this
      // call throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // Lookups run after any attach, so when an id is missing the exception is thrown while the
    // root may already be a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view whose tree carries all the required ids, including one inflated elsewhere;
   * the root must itself be a RelativeLayout because it is cast further down.
   */
  @NonNull
  public static LayoutPlayerWindowBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error below.
    int id;
    // A labeled block instead of nested ifs: break missingId skips the remaining lookups and the
    // return and lands on the name lookup after the block, and the block never ends normally
    // because its last statement returns.
    missingId: {
      // id is assigned before each lookup, never after, so that when a check breaks, id already
      // holds the view that failed; moving an assignment below its lookup would report the
      // previous id instead.
      id = R.id.btn_back_to_app;
      // findChildViewById looks only among the views under rootView and returns null when none
      // carries the id; its generic result is cast to the declared local type, so a view of an
      // unrelated class at this id throws ClassCastException here rather than reaching the null
      // check.
      ImageView btnBackToApp = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToApp == null) {
        break missingId;
      }

      id = R.id.btn_close_player;
      ImageView btnClosePlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePlayer == null) {
        break missingId;
      }

      id = R.id.btn_fullscreen;
      ImageView btnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_minumum_player;
      ImageView btnMinumumPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnMinumumPlayer == null) {
        break missingId;
      }

      id = R.id.btn_power_save;
      ImageView btnPowerSave = ViewBindings.findChildViewById(rootView, id);
      if (btnPowerSave == null) {
        break missingId;
      }

      id = R.id.cl_info_panel;
      ConstraintLayout clInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (clInfoPanel == null) {
        break missingId;
      }

      // Because the local is a plain View, no class check applies to this id; only its absence can
      // fail.
      id = R.id.closingOverlay;
      View closingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (closingOverlay == null) {
        break missingId;
      }

      id = R.id.controller_layout;
      ConstraintLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = R.id.exo_player;
      PlayerView exoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayer == null) {
        break missingId;
      }

      id = R.id.full_screen_title;
      TextView fullScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenTitle == null) {
        break missingId;
      }

      id = R.id.full_screen_top_layout;
      LinearLayout fullScreenTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenTopLayout == null) {
        break missingId;
      }

      id = R.id.ib_save_traffic;
      // IconButton is a project class; a view of any other class at this id fails the cast on this
      // line rather than the null check below.
      IconButton ibSaveTraffic = ViewBindings.findChildViewById(rootView, id);
      if (ibSaveTraffic == null) {
        break missingId;
      }

      id = R.id.img_card_view;
      CardView imgCardView = ViewBindings.findChildViewById(rootView, id);
      if (imgCardView == null) {
        break missingId;
      }

      id = R.id.iv_blur;
      ImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.iv_bottom_loading;
      AVLoadingIndicatorView ivBottomLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLoading == null) {
        break missingId;
      }

      id = R.id.iv_bottom_playPause;
      ImageView ivBottomPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      // Example of the fixed order: if both iv_cover and slider were absent, this check breaks
      // first, so the error names iv_cover and slider is never looked up.
      SquareImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_full_loading;
      AVLoadingIndicatorView ivFullLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivFullLoading == null) {
        break missingId;
      }

      id = R.id.iv_full_play_last;
      ImageView ivFullPlayLast = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayLast == null) {
        break missingId;
      }

      id = R.id.iv_full_play_like;
      ImageView ivFullPlayLike = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayLike == null) {
        break missingId;
      }

      id = R.id.iv_full_play_mode;
      ImageView ivFullPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayMode == null) {
        break missingId;
      }

      id = R.id.iv_full_play_next;
      ImageView ivFullPlayNext = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayNext == null) {
        break missingId;
      }

      id = R.id.iv_full_play_pause;
      ImageView ivFullPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_full_screen_exit;
      ImageView ivFullScreenExit = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreenExit == null) {
        break missingId;
      }

      id = R.id.iv_lock_screen_last;
      ImageView ivLockScreenLast = ViewBindings.findChildViewById(rootView, id);
      if (ivLockScreenLast == null) {
        break missingId;
      }

      id = R.id.iv_lock_screen_next;
      ImageView ivLockScreenNext = ViewBindings.findChildViewById(rootView, id);
      if (ivLockScreenNext == null) {
        break missingId;
      }

      id = R.id.iv_lock_screen_play_pause;
      ImageView ivLockScreenPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivLockScreenPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_shuffle;
      ImageView ivShuffle = ViewBindings.findChildViewById(rootView, id);
      if (ivShuffle == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      ConstraintLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_bottom_panel;
      LinearLayout llBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (llBottomPanel == null) {
        break missingId;
      }

      id = R.id.ll_info_section;
      RelativeLayout llInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (llInfoSection == null) {
        break missingId;
      }

      id = R.id.playlist_recycler_view;
      SwipeMenuRecyclerView playlistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (playlistRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_audio;
      RelativeLayout rlAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rl_content_panel;
      RelativeLayout rlContentPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlContentPanel == null) {
        break missingId;
      }

      id = R.id.rl_lock_controls_layout;
      RelativeLayout rlLockControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlLockControlsLayout == null) {
        break missingId;
      }

      id = R.id.rl_locked_layout;
      RelativeLayout rlLockedLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlLockedLayout == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself becomes rlRoot. A root that is not a
      // RelativeLayout throws ClassCastException here, but only after every lookup above has
      // passed, so a missing earlier id is reported first.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.rl_top_panel;
      ConstraintLayout rlTopPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlTopPanel == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.tv_bottom_artist;
      TextView tvBottomArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomArtist == null) {
        break missingId;
      }

      id = R.id.tv_bottom_title;
      TextView tvBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitle == null) {
        break missingId;
      }

      id = R.id.tv_full_subTitle;
      TextView tvFullSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_full_title;
      TextView tvFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullTitle == null) {
        break missingId;
      }

      id = R.id.tv_lock_screen_subTitle;
      TextView tvLockScreenSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLockScreenSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_lock_screen_title;
      TextView tvLockScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLockScreenTitle == null) {
        break missingId;
      }

      id = R.id.tv_lock_screen_unlocking;
      TextView tvLockScreenUnlocking = ViewBindings.findChildViewById(rootView, id);
      if (tvLockScreenUnlocking == null) {
        break missingId;
      }

      id = R.id.video_current_time;
      TextView videoCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (videoCurrentTime == null) {
        break missingId;
      }

      id = R.id.video_duration;
      TextView videoDuration = ViewBindings.findChildViewById(rootView, id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.video_player_holder;
      FixedAspectRatioFrameLayout videoPlayerHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerHolder == null) {
        break missingId;
      }

      id = R.id.youtube_player;
      // Last required lookup; control reaches the constructor call only when this and every
      // earlier check have succeeded.
      YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      // rlRoot appears twice, first as the root and again as the rlRoot field, matching the
      // constructor's parameter order.
      return new LayoutPlayerWindowBinding(rlRoot, btnBackToApp, btnClosePlayer, btnFullscreen,
          btnMinumumPlayer, btnPowerSave, clInfoPanel, closingOverlay, controllerLayout, exoPlayer,
          fullScreenTitle, fullScreenTopLayout, ibSaveTraffic, imgCardView, ivBlur, ivBottomLoading,
          ivBottomPlayPause, ivCover, ivFullLoading, ivFullPlayLast, ivFullPlayLike, ivFullPlayMode,
          ivFullPlayNext, ivFullPlayPause, ivFullScreenExit, ivLockScreenLast, ivLockScreenNext,
          ivLockScreenPlayPause, ivShuffle, llBottomBar, llBottomPanel, llInfoSection,
          playlistRecyclerView, rlAudio, rlContentPanel, rlLockControlsLayout, rlLockedLayout,
          rlRoot, rlTopPanel, slider, tvBottomArtist, tvBottomTitle, tvFullSubTitle, tvFullTitle,
          tvLockScreenSubTitle, tvLockScreenTitle, tvLockScreenUnlocking, videoCurrentTime,
          videoDuration, videoPlayerHolder, youtubePlayer);
    }
    // Reached only through a break; getResourceName turns the stored int into a name of the form
    // package:id/entry, so a missing iv_blur gives a message ending in id/iv_blur.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is the same whichever view is missing, so a caller that catches it can
    // only tell the view apart by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
