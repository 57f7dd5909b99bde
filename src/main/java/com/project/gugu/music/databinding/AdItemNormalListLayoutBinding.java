/*
 * Declares the data-binding class for the native-ad list item: it holds the app icon, body,
 * headline, rating bar and content container views, plus a bindable NativeAd that a concrete
 * subclass pushes into those views through setNativeAd. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the ad_item_normal_list_layout resource, while bind wraps a
 * view that is already inflated. Overloads that take no component pass DataBindingUtil's default
 * component.
 */
package com.project.gugu.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAd;
import com.project.gugu.music.R;

public abstract class AdItemNormalListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final RatingBar adStars;

  @NonNull
  public final LinearLayout llContent;

  /**
   * This class only reads this field, through getNativeAd; the subclass's setNativeAd writes it
   * and schedules the rebind.
   */
  @Bindable
  protected NativeAd mNativeAd;

  /**
   * The view references are final and set once here, so a binding instance stays tied to one
   * inflated view tree.
   */
  protected AdItemNormalListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView adAppIcon, TextView adBody, TextView adHeadline, RatingBar adStars,
      LinearLayout llContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adAppIcon = adAppIcon;
    this.adBody = adBody;
    this.adHeadline = adHeadline;
    this.adStars = adStars;
    this.llContent = llContent;
  }

  public abstract void setNativeAd(@Nullable NativeAd nativeAd);

  @Nullable
  public NativeAd getNativeAd() {
    return mNativeAd;
  }

  @NonNull
  public static AdItemNormalListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdItemNormalListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource is fixed, so the returned binding always matches
    // ad_item_normal_list_layout whatever parent is given.
    return ViewDataBinding.<AdItemNormalListLayoutBinding>inflateInternal(inflater, R.layout.ad_item_normal_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AdItemNormalListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdItemNormalListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view to
    // a container itself.
    return ViewDataBinding.<AdItemNormalListLayoutBinding>inflateInternal(inflater, R.layout.ad_item_normal_list_layout, null, false, component);
  }

  public static AdItemNormalListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdItemNormalListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of this layout; a view from another layout yields a
    // binding of another type.
    return (AdItemNormalListLayoutBinding)bind(component, view, R.layout.ad_item_normal_list_layout);
  }
}
