/*
 * Binds PlaylistCreationDialog's name field and its cancel and confirm buttons under the source
 * view. Both buttons route to the dialog's single onClick, which receives the clicked view.
 * Required lookups fail at bind time if an id is missing, and clicks pass through debouncing
 * listeners. unbind clears the field and both listeners and works only once.
 */
package com.project.gugu.music.mvvm.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.gugu.music.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Binds PlaylistCreationDialog's views and click handlers. unbind() reverses every binding.
 */
public class PlaylistCreationDialog_ViewBinding implements Unbinder {
  private PlaylistCreationDialog target;

  /**
   * The button views are kept so unbind can remove their listeners.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public PlaylistCreationDialog_ViewBinding(final PlaylistCreationDialog target, View source) {
    this.target = target;

    View view;
    target.editCollectName = Utils.findRequiredViewAsType(source, R.id.edit_collect_name, "field 'editCollectName'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.text_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_confirm, "method 'onClick'");
    confirmView = view;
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
    PlaylistCreationDialog target = this.target;
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    // Nulling target before the views means a second unbind throws at the check above.
    this.target = null;

    target.editCollectName = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
