/*
 * Connects FmFragment to its inflated layout. The constructor looks up each view by id, stores it
 * into the fragment's fields, and attaches debouncing click listeners that all call the fragment's
 * onClick. unbind reverses this by nulling the fields and detaching the listeners. It must be
 * called exactly once: a second call throws.
 */
package com.project.gugu.music.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FmFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check at the top of unbind relies on it.
   */
  private FmFragment target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener.
   */
  private View imgPlayModelView;

  private View imgPlayPauseView;

  private View lastView;

  private View nextView;

  private View addView;

  @UiThread
  public FmFragment_ViewBinding(final FmFragment target, View source) {
    this.target = target;

    View view;
    // Lookups throw if the id is missing from the layout. The description string names the field
    // and method that needed it in that exception.
    view = Utils.findRequiredView(source, R.id.img_play_model, "field 'imgPlayModel' and method 'onClick'");
    target.imgPlayModel = Utils.castView(view, R.id.img_play_model, "field 'imgPlayModel'", ImageView.class);
    imgPlayModelView = view;
    // DebouncingOnClickListener suppresses a second click in quick succession before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_pause, "field 'imgPlayPause' and method 'onClick'");
    target.imgPlayPause = Utils.castView(view, R.id.img_play_pause, "field 'imgPlayPause'", ImageView.class);
    imgPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling only need a typed lookup.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    target.mDiscreteScrollView = Utils.findRequiredViewAsType(source, R.id.discrete_scroll_view, "field 'mDiscreteScrollView'", DiscreteScrollView.class);
    target.fmSeekBarView = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'fmSeekBarView'", FmSeekBarView.class);
    // The last, next and add buttons have no fields in the fragment; they are bound only for
    // clicks.
    view = Utils.findRequiredView(source, R.id.img_last, "method 'onClick'");
    lastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FmFragment target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    // Cleared before the fields, so the state check above catches any later call.
    this.target = null;

    target.imgPlayModel = null;
    target.imgPlayPause = null;
    target.textTitle = null;
    target.indicator = null;
    target.viewPager = null;
    target.mDiscreteScrollView = null;
    target.fmSeekBarView = null;

    // Removing the listeners stops the views from holding the fragment through the listeners'
    // captured reference.
    imgPlayModelView.setOnClickListener(null);
    imgPlayModelView = null;
    imgPlayPauseView.setOnClickListener(null);
    imgPlayPauseView = null;
    lastView.setOnClickListener(null);
    lastView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
