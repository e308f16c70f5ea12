/*
 * Holds typed, non-null references to the views of the group-check layout and a nullable
 * theme-colors variable, and offers static factories that inflate that layout or wrap a view
 * already built from it. Each factory without a component argument forwards to its deprecated
 * overload with the default component from DataBindingUtil. That overload then calls
 * inflateInternal or the base bind with this layout's resource id, and the resulting concrete
 * subclass fills every view field through the protected constructor. getColors returns whatever
 * value a subclass's setColors last stored.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract so that the concrete subclass supplies setColors and the binding pass; callers hold
 * this type and reach each view through its field instead of looking it up by id.
 */
public abstract class ActivityPrioScannerGroupCheckBinding extends ViewDataBinding {
  @Bindable
  protected CustomTheme.Colors mColors;

  @NonNull
  public final LinearLayout LLFromLayoutParent;

  @NonNull
  public final TextView TvTotalLabel;

  @NonNull
  public final Button btnAllowGroupToEnter;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final ImageView ivAlertTimer;

  @NonNull
  public final ImageView ivCheckIn;

  @NonNull
  public final ImageView ivReservationTimer;

  @NonNull
  public final LinearLayout llAlert;

  @NonNull
  public final LinearLayout llArrow;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llConfirm;

  @NonNull
  public final LinearLayout llConfirmOrCancelParent;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final LinearLayout llFromLayout;

  @NonNull
  public final LinearLayout llNonSpecifiTill;

  @NonNull
  public final LinearLayout llNonSpecificFrom;

  @NonNull
  public final LinearLayout llPrepaidParent;

  @NonNull
  public final LinearLayout llShowUnusedPasses;

  @NonNull
  public final LinearLayout llSpecific;

  @NonNull
  public final LinearLayout llTimerParent;

  @NonNull
  public final NestedScrollView nsScrollView;

  @NonNull
  public final RecyclerView rvUnusedTickets;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvReservationTimeLabelText;

  @NonNull
  public final TextView tvReservationTimeValue;

  @NonNull
  public final TextView tvReservedCount;

  @NonNull
  public final TextView tvShortDesc;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTill;

  @NonNull
  public final TextView tvTimeLabelText;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTotalValue;

  /**
   * Receives views already resolved from the layout and assigns each, by position, to the field of
   * the same name, so the subclass must pass them in exactly this order; _localFieldCount tells
   * the base class how many observable fields it will track.
   */
  protected ActivityPrioScannerGroupCheckBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout LLFromLayoutParent, TextView TvTotalLabel,
      Button btnAllowGroupToEnter, Button btnReject, ImageView ivAlertTimer, ImageView ivCheckIn,
      ImageView ivReservationTimer, LinearLayout llAlert, LinearLayout llArrow,
      LinearLayout llCancel, LinearLayout llConfirm, LinearLayout llConfirmOrCancelParent,
      LinearLayout llContainer, LinearLayout llDay, LinearLayout llFromLayout,
      LinearLayout llNonSpecifiTill, LinearLayout llNonSpecificFrom, LinearLayout llPrepaidParent,
      LinearLayout llShowUnusedPasses, LinearLayout llSpecific, LinearLayout llTimerParent,
      NestedScrollView nsScrollView, RecyclerView rvUnusedTickets, TextView tvCancel,
      TextView tvConfirm, TextView tvDay, TextView tvFrom, TextView tvFromTime,
      TextView tvReservationTimeLabelText, TextView tvReservationTimeValue, TextView tvReservedCount,
      TextView tvShortDesc, TextView tvTicketTitle, TextView tvTill, TextView tvTimeLabelText,
      TextView tvTimeValue, TextView tvTotalValue) {
    // Java requires the base constructor to run first; the final view fields below are then each
    // set exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.LLFromLayoutParent = LLFromLayoutParent;
    this.TvTotalLabel = TvTotalLabel;
    this.btnAllowGroupToEnter = btnAllowGroupToEnter;
    this.btnReject = btnReject;
    this.ivAlertTimer = ivAlertTimer;
    this.ivCheckIn = ivCheckIn;
    this.ivReservationTimer = ivReservationTimer;
    this.llAlert = llAlert;
    this.llArrow = llArrow;
    this.llCancel = llCancel;
    this.llConfirm = llConfirm;
    this.llConfirmOrCancelParent = llConfirmOrCancelParent;
    this.llContainer = llContainer;
    this.llDay = llDay;
    this.llFromLayout = llFromLayout;
    this.llNonSpecifiTill = llNonSpecifiTill;
    this.llNonSpecificFrom = llNonSpecificFrom;
    this.llPrepaidParent = llPrepaidParent;
    this.llShowUnusedPasses = llShowUnusedPasses;
    this.llSpecific = llSpecific;
    this.llTimerParent = llTimerParent;
    this.nsScrollView = nsScrollView;
    this.rvUnusedTickets = rvUnusedTickets;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvDay = tvDay;
    this.tvFrom = tvFrom;
    this.tvFromTime = tvFromTime;
    this.tvReservationTimeLabelText = tvReservationTimeLabelText;
    this.tvReservationTimeValue = tvReservationTimeValue;
    this.tvReservedCount = tvReservedCount;
    this.tvShortDesc = tvShortDesc;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTill = tvTill;
    this.tvTimeLabelText = tvTimeLabelText;
    this.tvTimeValue = tvTimeValue;
    this.tvTotalValue = tvTotalValue;
  }

  /**
   * Abstract so each concrete binding decides how storing new colors affects its pending bindings.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * Null until setColors has been called with a non-null value.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Inflates the layout and attaches it to root only when attachToRoot is true; with a non-null
   * root and false, the inflater still uses root to build the view's layout parameters.
   */
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding made for it; the type
    // argument only fixes the return type.
    return ViewDataBinding.<ActivityPrioScannerGroupCheckBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_group_check, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the returned root view is detached and the caller must add it or set it
   * as content.
   */
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerGroupCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so no parent layout parameters are applied to the inflated root.
    return ViewDataBinding.<ActivityPrioScannerGroupCheckBinding>inflateInternal(inflater, R.layout.activity_prio_scanner_group_check, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ActivityPrioScannerGroupCheckBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityPrioScannerGroupCheckBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding for this view against this layout id; the cast assumes
    // that lookup yields a binding of this type.
    return (ActivityPrioScannerGroupCheckBinding)bind(component, view, R.layout.activity_prio_scanner_group_check);
  }
}
