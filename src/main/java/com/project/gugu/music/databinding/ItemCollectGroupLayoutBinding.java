package com.project.gugu.music.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.project.gugu.music.service.entity.GroupEntity;

/**
 * Binding for item_collect_group_layout. It exposes the editor and arrow views and holds the
 * groupItem variable, while the subclass does the rebinding.
 */
public abstract class ItemCollectGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView collectEditor;

  @NonNull
  public final ImageView imgIcon;

  @Bindable
  protected GroupEntity mGroupItem;

  protected ItemCollectGroupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView collectEditor, ImageView imgIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectEditor = collectEditor;
    this.imgIcon = imgIcon;
  }

  /**
   * Marks the group dirty and schedules a rebind of its title.
   */
  public abstract void setGroupItem(@Nullable GroupEntity groupItem);
}
