/*
 * Binds the shop_content layout by exposing its root FrameLayout as mainContainer and holding a
 * Colors variable. inflate builds the tree from R.layout.shop_content, and bind wraps an existing
 * view from that layout. ShopActivityBindingImpl keeps one of these for the included layout.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout mainContainer;

  /**
   * Read by getColors. ShopContentBindingImpl stores it without marking anything dirty, so
   * changing it redraws nothing.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Receives the FrameLayout already mapped by the subclass from slot 0.
   */
  protected ShopContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout mainContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContainer = mainContainer;
  }

  /**
   * In ShopContentBindingImpl this only stores the value.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root joins root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ShopContentBinding>inflateInternal(inflater, R.layout.shop_content, root, attachToRoot, component);
  }

  @NonNull
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned view has no parent until the caller adds it.
    return ViewDataBinding.<ShopContentBinding>inflateInternal(inflater, R.layout.shop_content, null, false, component);
  }

  public static ShopContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a shop_content layout, because the result is cast to this type.
    return (ShopContentBinding)bind(component, view, R.layout.shop_content);
  }
}
