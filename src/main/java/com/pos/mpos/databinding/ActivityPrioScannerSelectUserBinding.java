/*
 * Gives typed, non-null references to the coordinator root, the user list and the toolbar of the
 * select-user layout, plus a nullable theme-colors variable. Static factories inflate the layout
 * or wrap an existing view, each plain overload forwarding to a deprecated one with
 * DataBindingUtil's default component. A concrete subclass supplies setColors and sets the view
 * fields through the protected constructor.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract because setColors and the binding pass come from a subclass.
 */
public abstract class ActivityPrioScannerSelectUserBinding extends ViewDataBinding {
  /**
   * Returned by getColors; stays null until a subclass's setColors stores a value.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigns the three views by parameter position, so callers must pass them in this order.
   */
  protected ActivityPrioScannerSelectUserBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CoordinatorLayout rootView, RecyclerView rvUsers, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.rvUsers = rvUsers;
    this.toolbar = toolbar;
  }

  /**
   * Each subclass decides whether storing colors triggers a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the select-user layout resource and returns its binding.
    return ViewDataBinding.<ActivityPrioScannerSelectUserBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_select_user, root, attachToRoot, component);
  }

  /**
   * With no parent given, the returned root view is detached.
   */
  @NonNull
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerSelectUserBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_select_user, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityPrioScannerSelectUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPrioScannerSelectUserBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base lookup for this layout id produced this binding type.
    return (ActivityPrioScannerSelectUserBinding)bind(component, view, R.layout.activity_prio_scanner_select_user);
  }
}
