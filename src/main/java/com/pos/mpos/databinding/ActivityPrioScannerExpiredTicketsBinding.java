/*
 * Declares the container, main frame and toolbar of the activity_prio_scanner_expired_tickets
 * layout, plus a bindable colors variable that the subclass applies. The static inflate overloads
 * pass that layout id to ViewDataBinding.inflateInternal, and bind wraps an existing view tree.
 * Overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityPrioScannerExpiredTicketsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the subclass's setColors and read back by getColors and by the subclass's
   * executeBindings.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views arrive already resolved, taken by the subclass from its bindings array.
   */
  protected ActivityPrioScannerExpiredTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llcontainer, FrameLayout mainContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llcontainer = llcontainer;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent with attach false, so the result stays detached until the caller adds it.
    return ViewDataBinding.<ActivityPrioScannerExpiredTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_expired_tickets, null, false, component);
  }

  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPrioScannerExpiredTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the views are added under root. With false, root only provides layout
    // params.
    return ViewDataBinding.<ActivityPrioScannerExpiredTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_expired_tickets, root, attachToRoot, component);
  }

  public static ActivityPrioScannerExpiredTicketsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrioScannerExpiredTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (ActivityPrioScannerExpiredTicketsBinding)bind(component, view, R.layout.activity_prio_scanner_expired_tickets);
  }
}
