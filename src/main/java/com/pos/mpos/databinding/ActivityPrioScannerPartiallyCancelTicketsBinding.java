/*
 * Gives typed, non-null references to the nine views of the partial-cancel layout plus a nullable
 * theme-colors variable. The static inflate and bind factories resolve the layout resource and
 * return the concrete binding. Each overload without a component forwards to a deprecated one that
 * passes DataBindingUtil's default component. The subclass fills the view fields through the
 * protected constructor and defines how setColors reacts.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract so that setColors and the binding pass come from the concrete subclass.
 */
public abstract class ActivityPrioScannerPartiallyCancelTicketsBinding extends ViewDataBinding {
  /**
   * Read by getColors and, in the subclass, by the binding pass that sets the container
   * background.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout llNext;

  @NonNull
  public final LinearLayout llbtnNext;

  @NonNull
  public final LinearLayout llcontainer;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTime;

  /**
   * Views are matched to fields purely by parameter position, so callers must keep this exact
   * order.
   */
  protected ActivityPrioScannerPartiallyCancelTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bottomLayout, ImageView ivNext, ImageView ivStatus,
      LinearLayout llNext, LinearLayout llbtnNext, LinearLayout llcontainer, TextView tvMessage,
      TextView tvNext, TextView tvTime) {
    // The base constructor must run before the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.ivNext = ivNext;
    this.ivStatus = ivStatus;
    this.llNext = llNext;
    this.llbtnNext = llbtnNext;
    this.llcontainer = llcontainer;
    this.tvMessage = tvMessage;
    this.tvNext = tvNext;
    this.tvTime = tvTime;
  }

  /**
   * The subclass marks the colors dirty and requests a rebind when this is called.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * Returns null until colors have been set.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching is decided by attachToRoot; a non-null root with false still supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the partial-cancel layout resource and returns the binding created for it.
    return ViewDataBinding.<ActivityPrioScannerPartiallyCancelTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_partially_cancel_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The result has no parent, so the caller must attach its root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerPartiallyCancelTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null and false, so the inflated root stays detached.
    return ViewDataBinding.<ActivityPrioScannerPartiallyCancelTicketsBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_partially_cancel_tickets, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout.
   */
  public static ActivityPrioScannerPartiallyCancelTicketsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPrioScannerPartiallyCancelTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the base lookup for this layout id produced this binding type.
    return (ActivityPrioScannerPartiallyCancelTicketsBinding)bind(component, view, R.layout.activity_prio_scanner_partially_cancel_tickets);
  }
}
