/*
 * Holds a typed reference to each view in the cancel-order ticket details layout, plus one
 * bindable colour object. Static factories either inflate that layout or attach to a view tree
 * that is already inflated. Each overload without a component argument fetches the default binding
 * component and forwards to the deprecated overload that takes it as a plain Object. That overload
 * hands the layout resource id to the ViewDataBinding helpers. The view fields are fixed once the
 * constructor runs, while mColors changes only through the subclass's setColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract because setColors and the lookup of views in the inflated tree are supplied by
 * ActivityCancelOrderTicketDetailsBindingImpl, which the inflate and bind helpers return for this
 * layout.
 */
public abstract class ActivityCancelOrderTicketDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout llActivatedPrioTickets;

  @NonNull
  public final LinearLayout llBookingEmail;

  @NonNull
  public final LinearLayout llBookingName;

  @NonNull
  public final LinearLayout llClient;

  @NonNull
  public final LinearLayout llCombiDiscount;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final LinearLayout llEditOrderDetails;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llInfoActivatedTickets;

  @NonNull
  public final LinearLayout llInfoBookedTickets;

  @NonNull
  public final LinearLayout llInfoUsedTickets;

  @NonNull
  public final LinearLayout llMerChantReference;

  @NonNull
  public final LinearLayout llNote;

  @NonNull
  public final LinearLayout llReserved;

  @NonNull
  public final LinearLayout llTicket;

  @NonNull
  public final LinearLayout llUnusedPasses;

  @NonNull
  public final LinearLayout llUsedPasses;

  /**
   * Root of the layout; the implementation fills it from slot 0 of the bindings array.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RecyclerView rvExtraOptions;

  @NonNull
  public final RecyclerView rvTicketTable;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActivatedCodes;

  @NonNull
  public final TextView tvBookedCodes;

  @NonNull
  public final TextView tvBookingEmail;

  @NonNull
  public final TextView tvBookingName;

  @NonNull
  public final TextView tvCancelOrder;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvClientReference;

  @NonNull
  public final TextView tvCombi;

  @NonNull
  public final TextView tvCombiDiscount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvFromTimeLabel;

  @NonNull
  public final TextView tvMerChantReference;

  @NonNull
  public final TextView tvMuseum;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvReference;

  /**
   * The only view whose state depends on bound data: its background follows the primary colour of
   * mColors.
   */
  @NonNull
  public final TextView tvSingle;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTillTime;

  @NonNull
  public final TextView tvUsedCodes;

  /**
   * A plain View rather than a widget subclass, filled from slot 43 of the bindings array.
   */
  @NonNull
  public final View view;

  /**
   * Written by setColors and read by executeBindings in the subclass; the annotation makes this
   * property the variable that setVariable routes to setColors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The subclass passes the views in exactly this parameter order, casting each array slot. A slot
   * mismatch would either throw ClassCastException or wire a field to the wrong view.
   * _localFieldCount is the number of observable fields tracked, and here it is 0.
   */
  protected ActivityCancelOrderTicketDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LinearLayout llActivatedPrioTickets,
      LinearLayout llBookingEmail, LinearLayout llBookingName, LinearLayout llClient,
      LinearLayout llCombiDiscount, LinearLayout llEdit, LinearLayout llEditOrderDetails,
      LinearLayout llFooter, LinearLayout llInfoActivatedTickets, LinearLayout llInfoBookedTickets,
      LinearLayout llInfoUsedTickets, LinearLayout llMerChantReference, LinearLayout llNote,
      LinearLayout llReserved, LinearLayout llTicket, LinearLayout llUnusedPasses,
      LinearLayout llUsedPasses, RelativeLayout rlRoot, RecyclerView rvExtraOptions,
      RecyclerView rvTicketTable, Toolbar toolbar, TextView tvActivatedCodes, TextView tvBookedCodes,
      TextView tvBookingEmail, TextView tvBookingName, TextView tvCancelOrder, TextView tvChannel,
      TextView tvClientReference, TextView tvCombi, TextView tvCombiDiscount, TextView tvDate,
      TextView tvFromTime, TextView tvFromTimeLabel, TextView tvMerChantReference, TextView tvMuseum,
      TextView tvNote, TextView tvPaymentMethod, TextView tvReference, TextView tvSingle,
      TextView tvStatus, TextView tvTicketTitle, TextView tvTillTime, TextView tvUsedCodes,
      View view) {
    // Lets ViewDataBinding record the root view and binding component before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.llActivatedPrioTickets = llActivatedPrioTickets;
    this.llBookingEmail = llBookingEmail;
    this.llBookingName = llBookingName;
    this.llClient = llClient;
    this.llCombiDiscount = llCombiDiscount;
    this.llEdit = llEdit;
    this.llEditOrderDetails = llEditOrderDetails;
    this.llFooter = llFooter;
    this.llInfoActivatedTickets = llInfoActivatedTickets;
    this.llInfoBookedTickets = llInfoBookedTickets;
    this.llInfoUsedTickets = llInfoUsedTickets;
    this.llMerChantReference = llMerChantReference;
    this.llNote = llNote;
    this.llReserved = llReserved;
    this.llTicket = llTicket;
    this.llUnusedPasses = llUnusedPasses;
    this.llUsedPasses = llUsedPasses;
    this.rlRoot = rlRoot;
    this.rvExtraOptions = rvExtraOptions;
    this.rvTicketTable = rvTicketTable;
    this.toolbar = toolbar;
    this.tvActivatedCodes = tvActivatedCodes;
    this.tvBookedCodes = tvBookedCodes;
    this.tvBookingEmail = tvBookingEmail;
    this.tvBookingName = tvBookingName;
    this.tvCancelOrder = tvCancelOrder;
    this.tvChannel = tvChannel;
    this.tvClientReference = tvClientReference;
    this.tvCombi = tvCombi;
    this.tvCombiDiscount = tvCombiDiscount;
    this.tvDate = tvDate;
    this.tvFromTime = tvFromTime;
    this.tvFromTimeLabel = tvFromTimeLabel;
    this.tvMerChantReference = tvMerChantReference;
    this.tvMuseum = tvMuseum;
    this.tvNote = tvNote;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvReference = tvReference;
    this.tvSingle = tvSingle;
    this.tvStatus = tvStatus;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTillTime = tvTillTime;
    this.tvUsedCodes = tvUsedCodes;
    this.view = view;
  }

  /**
   * Returns whatever was last passed to setColors, or null if setColors was never called.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * The implementation stores the value, marks its dirty bit and schedules a rebind, so views
   * update on the next binding pass rather than at once.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * root supplies layout parameters even when attachToRoot is false; when attachToRoot is true,
   * the inflated tree is also added to root.
   */
  @NonNull
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_cancel_order_ticket_details and returns the binding mapped
    // to that layout id, which is why the result can be typed as this class.
    return ViewDataBinding.<ActivityCancelOrderTicketDetailsBinding>inflateInternal(inflater, R.layout.activity_cancel_order_ticket_details, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must add the root view to a container.
   */
  @NonNull
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as a plain Object.
   */
  @NonNull
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means no parent layout parameters are applied and nothing is
    // attached.
    return ViewDataBinding.<ActivityCancelOrderTicketDetailsBinding>inflateInternal(inflater, R.layout.activity_cancel_order_ticket_details, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_cancel_order_ticket_details tree, because
   * the lookup is keyed by that layout id.
   */
  public static ActivityCancelOrderTicketDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as a plain Object.
   */
  @Deprecated
  public static ActivityCancelOrderTicketDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because the binding created for this layout id is this class's
    // implementation.
    return (ActivityCancelOrderTicketDetailsBinding)bind(component, view, R.layout.activity_cancel_order_ticket_details);
  }
}
