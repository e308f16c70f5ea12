/*
 * Holds typed references to the drawer header's logo, email and username views, plus a bindable
 * colors field. Static factories either inflate drawer_nav_header_main or attach to an existing
 * view. Overloads without a component forward to the deprecated ones with DataBindingUtil's
 * default component.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Subclasses locate the three views and implement setColors, while this class only stores what it
 * is given.
 */
public abstract class DrawerNavHeaderMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView distributorLogo;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView username;

  /**
   * Stays null until a subclass's setColors assigns it, and getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Views are taken in parameter order (logo, email, username), and callers must match that order.
   * No null checks are made.
   */
  protected DrawerNavHeaderMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView distributorLogo, TextView email, TextView username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distributorLogo = distributorLogo;
    this.email = email;
    this.username = username;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the header is added to root. If it is false, root only builds
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DrawerNavHeaderMainBinding>inflateInternal(inflater, R.layout.drawer_nav_header_main, root, attachToRoot, component);
  }

  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated header is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DrawerNavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DrawerNavHeaderMainBinding>inflateInternal(inflater, R.layout.drawer_nav_header_main, null, false, component);
  }

  public static DrawerNavHeaderMainBinding bind(@NonNull View view) {
    // Builds the binding over an existing view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DrawerNavHeaderMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind pick the binding for this layout before the cast.
    return (DrawerNavHeaderMainBinding)bind(component, view, R.layout.drawer_nav_header_main);
  }
}
