/*
 * Gives typed access to the views of the fragment_prio_scanner_dual_screen_expired_tickets layout
 * and to its one bindable variable, colors. Callers get an instance in one of two ways: inflate
 * builds the view tree from the layout resource, and bind wraps a view tree that already exists.
 * In both cases ViewDataBinding picks the concrete subclass, which passes every view into the
 * protected constructor. After that the public final fields never change, and colors is held by
 * the subclass's setColors and read back through getColors.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class FragmentPrioScannerDualScreenExpiredTicketsBinding extends ViewDataBinding {

  @NonNull public final LinearLayout bottomLayout;

  @NonNull public final Button btnAcceptVoucher;

  @NonNull public final Button btnNo;

  @NonNull public final Button btnRejectVoucher;

  @NonNull public final Button btnYes;

  @NonNull public final ImageView ivNext;

  @NonNull public final ImageView ivStatus;

  @NonNull public final LinearLayout llAlert;

  @NonNull public final LinearLayout llNext;

  @NonNull public final LinearLayout llTicketHeader;

  @NonNull public final LinearLayout llbtnNext;

  @NonNull public final LinearLayout llcontainer;

  @NonNull public final TextView tvLabelExtend;

  @NonNull public final TextView tvMessage;

  @NonNull public final TextView tvNext;

  @NonNull public final TextView tvTicketTitle;

  @NonNull public final TextView tvTicketType;

  @NonNull public final TextView tvTime;

  @NonNull public final TextView tvTitle;

  @NonNull public final LinearLayout voucherL;

  /**
   * Holds the last value given to setColors and stays null until one is set, so getColors may
   * return null.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  protected FragmentPrioScannerDualScreenExpiredTicketsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bottomLayout, Button btnAcceptVoucher, Button btnNo,
      Button btnRejectVoucher, Button btnYes, ImageView ivNext, ImageView ivStatus,
      LinearLayout llAlert, LinearLayout llNext, LinearLayout llTicketHeader,
      LinearLayout llbtnNext, LinearLayout llcontainer, TextView tvLabelExtend, TextView tvMessage,
      TextView tvNext, TextView tvTicketTitle, TextView tvTicketType, TextView tvTime,
      TextView tvTitle, LinearLayout voucherL) {
    // The local field count tells the base class how many observable fields this binding watches
    // for changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.btnAcceptVoucher = btnAcceptVoucher;
    this.btnNo = btnNo;
    this.btnRejectVoucher = btnRejectVoucher;
    this.btnYes = btnYes;
    this.ivNext = ivNext;
    this.ivStatus = ivStatus;
    this.llAlert = llAlert;
    this.llNext = llNext;
    this.llTicketHeader = llTicketHeader;
    this.llbtnNext = llbtnNext;
    this.llcontainer = llcontainer;
    this.tvLabelExtend = tvLabelExtend;
    this.tvMessage = tvMessage;
    this.tvNext = tvNext;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTicketType = tvTicketType;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.voucherL = voucherL;
  }

  /**
   * Left to the subclass, which decides whether a new value is only stored or also schedules a
   * rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, which is null unless one was
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout is resolved by resource id. root supplies layout params for the new tree and
    // receives it only when attachToRoot is true.
    return ViewDataBinding.<FragmentPrioScannerDualScreenExpiredTicketsBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_dual_screen_expired_tickets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add binding.getRoot() to a
    // container itself.
    return ViewDataBinding.<FragmentPrioScannerDualScreenExpiredTicketsBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_dual_screen_expired_tickets, null, false, component);
  }

  public static FragmentPrioScannerDualScreenExpiredTicketsBinding bind(@NonNull View view) {
    // The view must have been inflated from this same layout, because the base bind matches the
    // view's layout tag against this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrioScannerDualScreenExpiredTicketsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the layout id selects this binding's concrete subclass.
    return (FragmentPrioScannerDualScreenExpiredTicketsBinding)bind(component, view, R.layout.fragment_prio_scanner_dual_screen_expired_tickets);
  }
}
