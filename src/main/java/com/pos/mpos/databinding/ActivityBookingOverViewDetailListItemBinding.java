/*
 * Declares the typed view holder for the booking overview detail list item layout. Its public
 * final fields give direct access to each LinearLayout section and TextView in that layout, and it
 * keeps a nullable theme colors reference for binding. Every static inflate and bind factory
 * resolves through the data binding library with the layout resource
 * activity_booking_over_view_detail_list_item, so a caller either inflates a fresh view tree or
 * attaches to one already inflated. The concrete subclass implements setColors and fills the
 * fields from a mapped view array passed to the protected constructor.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityBookingOverViewDetailListItemBinding extends ViewDataBinding {
    /**
     * Each view field is final and assigned once in the constructor, so it stays tied to the same
     * view object for the binding's lifetime.
     */
    @NonNull
    public final LinearLayout llActivatedPrioTickets;

    @NonNull
    public final LinearLayout llBleepPasses;

    @NonNull
    public final LinearLayout llEdit;

    @NonNull
    public final LinearLayout llInfoActivatedTickets;

    @NonNull
    public final LinearLayout llInfoBleepPasses;

    @NonNull
    public final LinearLayout llInfoBookedTickets;

    @NonNull
    public final LinearLayout llInfoRefundedTickets;

    @NonNull
    public final LinearLayout llInfoUsedTickets;

    @NonNull
    public final LinearLayout llRefundedPasses;

    @NonNull
    public final LinearLayout llReserveDetails;

    @NonNull
    public final LinearLayout llReserved;

    /**
     * The root of the item layout; the subclass passes the view at mapped slot 0 here.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final LinearLayout llUnusedPasses;

    @NonNull
    public final LinearLayout llUsedPasses;

    @NonNull
    public final TextView tvActivatedCodes;

    @NonNull
    public final TextView tvBleepPassesCodes;

    @NonNull
    public final TextView tvBookedCodes;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvFromTime;

    @NonNull
    public final TextView tvFromTimeLabel;

    @NonNull
    public final TextView tvMuseum;

    @NonNull
    public final TextView tvRefundedCodes;

    @NonNull
    public final TextView tvTicketTitle;

    @NonNull
    public final TextView tvTillTime;

    @NonNull
    public final TextView tvUsedCodes;

    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * _localFieldCount tells the base class how many observable local fields to track, and the
     * subclass passes 0. The view arguments come in a fixed order that must match the subclass's
     * casts. Swapping two LinearLayout arguments would still compile but would wire the wrong
     * sections to the fields.
     */
    protected ActivityBookingOverViewDetailListItemBinding(Object _bindingComponent, View _root,
                                                           int _localFieldCount,
                                                           LinearLayout llActivatedPrioTickets,
                                                           LinearLayout llBleepPasses, LinearLayout llEdit,
                                                           LinearLayout llInfoActivatedTickets,
                                                           LinearLayout llInfoBleepPasses,
                                                           LinearLayout llInfoBookedTickets,
                                                           LinearLayout llInfoRefundedTickets,
                                                           LinearLayout llInfoUsedTickets,
                                                           LinearLayout llRefundedPasses,
                                                           LinearLayout llReserveDetails,
                                                           LinearLayout llReserved, LinearLayout llRoot,
                                                           LinearLayout llUnusedPasses,
                                                           LinearLayout llUsedPasses,
                                                           TextView tvActivatedCodes,
                                                           TextView tvBleepPassesCodes,
                                                           TextView tvBookedCodes, TextView tvDate,
                                                           TextView tvFromTime, TextView tvFromTimeLabel,
                                                           TextView tvMuseum, TextView tvRefundedCodes,
                                                           TextView tvTicketTitle, TextView tvTillTime,
                                                           TextView tvUsedCodes) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llActivatedPrioTickets = llActivatedPrioTickets;
        this.llBleepPasses = llBleepPasses;
        this.llEdit = llEdit;
        this.llInfoActivatedTickets = llInfoActivatedTickets;
        this.llInfoBleepPasses = llInfoBleepPasses;
        this.llInfoBookedTickets = llInfoBookedTickets;
        this.llInfoRefundedTickets = llInfoRefundedTickets;
        this.llInfoUsedTickets = llInfoUsedTickets;
        this.llRefundedPasses = llRefundedPasses;
        this.llReserveDetails = llReserveDetails;
        this.llReserved = llReserved;
        this.llRoot = llRoot;
        this.llUnusedPasses = llUnusedPasses;
        this.llUsedPasses = llUsedPasses;
        this.tvActivatedCodes = tvActivatedCodes;
        this.tvBleepPassesCodes = tvBleepPassesCodes;
        this.tvBookedCodes = tvBookedCodes;
        this.tvDate = tvDate;
        this.tvFromTime = tvFromTime;
        this.tvFromTimeLabel = tvFromTimeLabel;
        this.tvMuseum = tvMuseum;
        this.tvRefundedCodes = tvRefundedCodes;
        this.tvTicketTitle = tvTicketTitle;
        this.tvTillTime = tvTillTime;
        this.tvUsedCodes = tvUsedCodes;
    }

    /**
     * Implemented by the subclass; null is accepted.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Uses the default binding component. When attachToRoot is false, root only supplies layout
     * parameters and the item is not added to it.
     */
    @NonNull
    public static ActivityBookingOverViewDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup root,
                                                                      boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated form that takes an explicit binding component. inflateInternal inflates the item
     * layout and returns the binding created for it.
     */
    @NonNull
    @Deprecated
    public static ActivityBookingOverViewDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup root,
                                                                      boolean attachToRoot,
                                                                      @Nullable Object component) {
        return ViewDataBinding.<ActivityBookingOverViewDetailListItemBinding>inflateInternal(inflater,
                R.layout.activity_booking_over_view_detail_list_item, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the result is detached and has no parent-supplied layout
     * parameters until it is added to a container.
     */
    @NonNull
    public static ActivityBookingOverViewDetailListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBookingOverViewDetailListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable Object component) {
        return ViewDataBinding.<ActivityBookingOverViewDetailListItemBinding>inflateInternal(inflater,
                R.layout.activity_booking_over_view_detail_list_item, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one. The cast
     * assumes the view came from the same layout resource.
     */
    public static ActivityBookingOverViewDetailListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityBookingOverViewDetailListItemBinding bind(@NonNull View view,
                                                                   @Nullable Object component) {
        return (ActivityBookingOverViewDetailListItemBinding)bind(component, view, R.layout.activity_booking_over_view_detail_list_item);
    }
}
