/*
 * Connects PlaylistAppendDialog's recycler field and its add button to the views under the given
 * source, and unbind undoes that. The lookups are required, so a missing id fails at bind time.
 * The button click goes through a debouncing listener to the dialog's onClick. unbind can run only
 * once; a second call throws.
 */
package com.project.gugu.music.mvvm.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.gugu.music.R;

/**
 * Binds PlaylistAppendDialog's views and click handlers. unbind() reverses every binding.
 */
public class PlaylistAppendDialog_ViewBinding implements Unbinder {
  private PlaylistAppendDialog target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View addCollectView;

  @UiThread
  public PlaylistAppendDialog_ViewBinding(final PlaylistAppendDialog target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_collect, "method 'onClick'");
    addCollectView = view;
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
    PlaylistAppendDialog target = this.target;
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    // Clearing target first marks the binding as spent, so a repeated unbind hits the check above.
    this.target = null;

    target.mRecyclerView = null;

    addCollectView.setOnClickListener(null);
    addCollectView = null;
  }
}
