/*
 * Holds typed references to the views of the dialog_new_end_receipt layout, plus a nullable theme
 * colors variable, so callers reach widgets through fields instead of lookups. The static inflate
 * methods create the layout and the binding together, and bind wraps a view already inflated from
 * that layout. Overloads without a component argument pass DataBindingUtil's default component to
 * the ones that take it. Each view field is final and filled once by the constructor. The class is
 * abstract and leaves setColors open, so instances come from a subclass reached through these
 * factories.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract, so a concrete subclass supplies the colors setter and the rebinding logic; the public
 * view fields below are the whole view API callers use.
 */
public abstract class DialogNewEndReceiptBinding extends ViewDataBinding {
    /**
     * Each view field below is non-null and final: the constructor assigns it once from the
     * matching view of the layout, and the annotation promises callers that the layout contains
     * that view.
     */
    @NonNull
    public final CardView adminCardView;

    @NonNull
    public final Button btnEmail;

    @NonNull
    public final Button btnPrint;

    @NonNull
    public final Button btnlogout;

    @NonNull
    public final CardView cashierCardView;

    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final CardView closeCardView;

    @NonNull
    public final LinearLayout dialogFragmentHeader;

    @NonNull
    public final TextView dialogFragmentHeaderTitle;

    @NonNull
    public final ImageView ivCashierPanel;

    @NonNull
    public final ImageView ivTotalPanel;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llCashierDetails;

    @NonNull
    public final LinearLayout llCashierToggle;

    @NonNull
    public final LinearLayout llSalesContainer;

    @NonNull
    public final LinearLayout llScanContainer;

    @NonNull
    public final LinearLayout llTabLayout;

    @NonNull
    public final LinearLayout llTotalSoldTitle;

    @NonNull
    public final LinearLayout llTotalToggle;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final CardView openCardView;

    @NonNull
    public final CardView refCardView;

    @NonNull
    public final LinearLayout rlContainer;

    @NonNull
    public final RecyclerView rvLocationList;

    @NonNull
    public final RecyclerView rvPaymentList;

    @NonNull
    public final RecyclerView rvPricingDetails;

    @NonNull
    public final RecyclerView rvScanDetailList;

    @NonNull
    public final RecyclerView rvToatalSoldSiftDetailList;

    @NonNull
    public final RecyclerView rvTotalTicketList;

    @NonNull
    public final RecyclerView rvVoucherScannedList;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvCashier;

    @NonNull
    public final TextView tvCashierName;

    @NonNull
    public final TextView tvLocationTitle;

    @NonNull
    public final TextView tvNoDataFound;

    @NonNull
    public final TextView tvOpenTime;

    @NonNull
    public final TextView tvPaymentAccountTitle;

    @NonNull
    public final TextView tvRef;

    @NonNull
    public final TextView tvTotalAmount;

    @NonNull
    public final TextView tvTotalSoldAmount;

    @NonNull
    public final TextView tvTotalSoldType;

    @NonNull
    public final TextView tvVoucherScannedTitle;

    @NonNull
    public final TextView tvadminTime;

    @NonNull
    public final TextView tvcloseTime;

    /**
     * Theme colors variable for the layout; getColors reads it, and the subclass's setColors is
     * what writes it, so it stays null until set.
     */
    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * Takes the binding component, the root view and the count of observed local fields for the
     * superclass, then one view per field in alphabetical field order; the caller must pass views
     * of these types in that order, as the subclass does by casting its mapped array.
     */
    protected DialogNewEndReceiptBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView adminCardView, Button btnEmail, Button btnPrint, Button btnlogout,
            CardView cashierCardView, ImageButton closeBtn, CardView closeCardView,
            LinearLayout dialogFragmentHeader, TextView dialogFragmentHeaderTitle,
            ImageView ivCashierPanel, ImageView ivTotalPanel, LinearLayout llBottom,
            LinearLayout llCashierDetails, LinearLayout llCashierToggle,
            LinearLayout llSalesContainer, LinearLayout llScanContainer,
            LinearLayout llTabLayout, LinearLayout llTotalSoldTitle, LinearLayout llTotalToggle,
            NestedScrollView nestedScrollView, CardView openCardView, CardView refCardView,
            LinearLayout rlContainer, RecyclerView rvLocationList, RecyclerView rvPaymentList,
            RecyclerView rvPricingDetails, RecyclerView rvScanDetailList,
            RecyclerView rvToatalSoldSiftDetailList, RecyclerView rvTotalTicketList,
            RecyclerView rvVoucherScannedList, TabLayout tabLayout, TextView tvCashier,
            TextView tvCashierName, TextView tvLocationTitle, TextView tvNoDataFound,
            TextView tvOpenTime, TextView tvPaymentAccountTitle, TextView tvRef,
            TextView tvTotalAmount, TextView tvTotalSoldAmount, TextView tvTotalSoldType,
            TextView tvVoucherScannedTitle, TextView tvadminTime, TextView tvcloseTime) {
        // The superclass must be set up first; the remaining lines only copy each argument into
        // its same-named field.
        super(_bindingComponent, _root, _localFieldCount);
        this.adminCardView = adminCardView;
        this.btnEmail = btnEmail;
        this.btnPrint = btnPrint;
        this.btnlogout = btnlogout;
        this.cashierCardView = cashierCardView;
        this.closeBtn = closeBtn;
        this.closeCardView = closeCardView;
        this.dialogFragmentHeader = dialogFragmentHeader;
        this.dialogFragmentHeaderTitle = dialogFragmentHeaderTitle;
        this.ivCashierPanel = ivCashierPanel;
        this.ivTotalPanel = ivTotalPanel;
        this.llBottom = llBottom;
        this.llCashierDetails = llCashierDetails;
        this.llCashierToggle = llCashierToggle;
        this.llSalesContainer = llSalesContainer;
        this.llScanContainer = llScanContainer;
        this.llTabLayout = llTabLayout;
        this.llTotalSoldTitle = llTotalSoldTitle;
        this.llTotalToggle = llTotalToggle;
        this.nestedScrollView = nestedScrollView;
        this.openCardView = openCardView;
        this.refCardView = refCardView;
        this.rlContainer = rlContainer;
        this.rvLocationList = rvLocationList;
        this.rvPaymentList = rvPaymentList;
        this.rvPricingDetails = rvPricingDetails;
        this.rvScanDetailList = rvScanDetailList;
        this.rvToatalSoldSiftDetailList = rvToatalSoldSiftDetailList;
        this.rvTotalTicketList = rvTotalTicketList;
        this.rvVoucherScannedList = rvVoucherScannedList;
        this.tabLayout = tabLayout;
        this.tvCashier = tvCashier;
        this.tvCashierName = tvCashierName;
        this.tvLocationTitle = tvLocationTitle;
        this.tvNoDataFound = tvNoDataFound;
        this.tvOpenTime = tvOpenTime;
        this.tvPaymentAccountTitle = tvPaymentAccountTitle;
        this.tvRef = tvRef;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTotalSoldAmount = tvTotalSoldAmount;
        this.tvTotalSoldType = tvTotalSoldType;
        this.tvVoucherScannedTitle = tvVoucherScannedTitle;
        this.tvadminTime = tvadminTime;
        this.tvcloseTime = tvcloseTime;
    }

    /**
     * Left abstract so the concrete binding decides how a new colors value is stored and whether
     * it triggers a rebind; null is allowed.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    /**
     * Returns the stored colors, or null if none has been set.
     */
    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Inflates dialog_new_end_receipt under the given parent through the default component; with
     * attachToRoot false the parent only supplies layout parameters and the caller adds the view
     * itself.
     */
    @NonNull
    public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Variant with an explicit component: inflateInternal inflates the layout id, builds the
     * binding for its root and returns it typed as this class.
     */
    @Deprecated
    @NonNull
    public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogNewEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_new_end_receipt, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container until
     * the caller adds it somewhere.
     */
    @NonNull
    public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Fixes a null parent and false attachToRoot for the parentless overload, passing the given
     * component through.
     */
    @Deprecated
    @NonNull
    public static DialogNewEndReceiptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogNewEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_new_end_receipt, null, false, component);
    }

    /**
     * Wraps a view already inflated from dialog_new_end_receipt, using the default component; the
     * view must be that layout's root.
     */
    public static DialogNewEndReceiptBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogNewEndReceiptBinding bind(@NonNull View view, @Nullable Object component) {
        // The superclass bind looks up the binding for this layout id, and the result is cast to
        // this type.
        return (DialogNewEndReceiptBinding)bind(component, view, R.layout.dialog_new_end_receipt);
    }
}
