/*
 * Abstract binding for base_list_frag that exposes its recycler view; the layout binds no
 * variables.
 */
package com.project.gugu.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binding for base_list_frag. It exposes the list view; the layout has no variables.
 */
public abstract class BaseListFragBinding extends ViewDataBinding {
  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the Impl passes 0.
   */
  protected BaseListFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeMenuRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static BaseListFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates base_list_frag through the data-binding runtime with the default component; the
    // object returned is the one DataBinderMapperImpl creates for this layout, a
    // BaseListFragBindingImpl.
    return ViewDataBinding.<BaseListFragBinding>inflateInternal(inflater, R.layout.base_list_frag, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
