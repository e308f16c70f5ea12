/*
 * Declares the view fields and the inflate and bind entry points for the
 * dialog_end_receipt_with_tab layout. Callers obtain an instance from a static inflate or bind
 * method. These go through the data-binding library, which builds the concrete subclass; its
 * constructor locates each view and passes it to the protected constructor here, which stores it
 * in a final field. The one bindable value, the theme colors, is held in mColors. Storing it is
 * left to the subclass's setColors, and getColors returns whatever was stored.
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
 * Each public final field holds one view from the layout, set once at construction and fixed for
 * the life of the binding.
 */
public abstract class DialogEndReceiptWithTabBinding extends ViewDataBinding {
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
  public final ImageView ivRefundedAdminPanel;

  @NonNull
  public final ImageView ivRefundedPanel;

  @NonNull
  public final ImageView ivTotalPanel;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llCashierDetails;

  @NonNull
  public final LinearLayout llCashierDiscount;

  @NonNull
  public final LinearLayout llCashierToggle;

  @NonNull
  public final LinearLayout llCombiDiscount;

  @NonNull
  public final LinearLayout llLoadMore;

  @NonNull
  public final LinearLayout llRefundedAdminToggle;

  @NonNull
  public final LinearLayout llRefundedToggle;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final LinearLayout llTotalToggle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CardView openCardView;

  @NonNull
  public final CardView refCardView;

  /**
   * The layout's root container. The subclass passes slot 0 of its bindings array here, not a view
   * found by ID.
   */
  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final RecyclerView rvPricingDetails;

  @NonNull
  public final RecyclerView rvTicketList;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCashier;

  @NonNull
  public final TextView tvCashierAmount;

  @NonNull
  public final TextView tvCashierName;

  @NonNull
  public final TextView tvCombiAmount;

  @NonNull
  public final TextView tvNoDataFound;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvRef;

  @NonNull
  public final TextView tvRefTitle;

  @NonNull
  public final TextView tvRefundedAdminAmount;

  @NonNull
  public final TextView tvRefundedAmount;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvadminTime;

  @NonNull
  public final TextView tvcloseTime;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Parameters follow alphabetical field order, and the subclass passes its arguments positionally
   * in the same order. Adding a view means changing both together, because swapping two neighbours
   * of the same type, such as two TextViews, still compiles.
   */
  protected DialogEndReceiptWithTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView adminCardView, Button btnEmail, Button btnPrint, Button btnlogout,
      CardView cashierCardView, ImageButton closeBtn, CardView closeCardView,
      LinearLayout dialogFragmentHeader, TextView dialogFragmentHeaderTitle,
      ImageView ivCashierPanel, ImageView ivRefundedAdminPanel, ImageView ivRefundedPanel,
      ImageView ivTotalPanel, LinearLayout llBottom, LinearLayout llCashierDetails,
      LinearLayout llCashierDiscount, LinearLayout llCashierToggle, LinearLayout llCombiDiscount,
      LinearLayout llLoadMore, LinearLayout llRefundedAdminToggle, LinearLayout llRefundedToggle,
      LinearLayout llTabLayout, LinearLayout llTotalToggle, NestedScrollView nestedScrollView,
      CardView openCardView, CardView refCardView, LinearLayout rlContainer,
      RecyclerView rvPricingDetails, RecyclerView rvTicketList, TabLayout tabLayout,
      TextView tvCashier, TextView tvCashierAmount, TextView tvCashierName, TextView tvCombiAmount,
      TextView tvNoDataFound, TextView tvOpenTime, TextView tvRef, TextView tvRefTitle,
      TextView tvRefundedAdminAmount, TextView tvRefundedAmount, TextView tvTotalAmount,
      TextView tvadminTime, TextView tvcloseTime) {
    // The base constructor must run first. _localFieldCount is the number of observable fields the
    // subclass tracks, 0 for this layout.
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
    this.ivRefundedAdminPanel = ivRefundedAdminPanel;
    this.ivRefundedPanel = ivRefundedPanel;
    this.ivTotalPanel = ivTotalPanel;
    this.llBottom = llBottom;
    this.llCashierDetails = llCashierDetails;
    this.llCashierDiscount = llCashierDiscount;
    this.llCashierToggle = llCashierToggle;
    this.llCombiDiscount = llCombiDiscount;
    this.llLoadMore = llLoadMore;
    this.llRefundedAdminToggle = llRefundedAdminToggle;
    this.llRefundedToggle = llRefundedToggle;
    this.llTabLayout = llTabLayout;
    this.llTotalToggle = llTotalToggle;
    this.nestedScrollView = nestedScrollView;
    this.openCardView = openCardView;
    this.refCardView = refCardView;
    this.rlContainer = rlContainer;
    this.rvPricingDetails = rvPricingDetails;
    this.rvTicketList = rvTicketList;
    this.tabLayout = tabLayout;
    this.tvCashier = tvCashier;
    this.tvCashierAmount = tvCashierAmount;
    this.tvCashierName = tvCashierName;
    this.tvCombiAmount = tvCombiAmount;
    this.tvNoDataFound = tvNoDataFound;
    this.tvOpenTime = tvOpenTime;
    this.tvRef = tvRef;
    this.tvRefTitle = tvRefTitle;
    this.tvRefundedAdminAmount = tvRefundedAdminAmount;
    this.tvRefundedAmount = tvRefundedAmount;
    this.tvTotalAmount = tvTotalAmount;
    this.tvadminTime = tvadminTime;
    this.tvcloseTime = tvcloseTime;
  }

  /**
   * Left to the subclass, which decides whether storing a value also triggers a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  /**
   * Returns the last value passed to setColors, or null if none was set.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default component. The layout is inflated with no parent and not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates the layout by its id and builds the matching binding, handing it
    // the given component.
    return ViewDataBinding.<DialogEndReceiptWithTabBinding>inflateInternal(inflater, R.layout.dialog_end_receipt_with_tab, null, false, component);
  }

  @NonNull
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent supplies layout params for the inflated root. With attachToRoot true, the
    // root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEndReceiptWithTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogEndReceiptWithTabBinding>inflateInternal(inflater, R.layout.dialog_end_receipt_with_tab, root, attachToRoot, component);
  }

  /**
   * Returns the binding for a view already inflated from this layout, using the default component.
   */
  public static DialogEndReceiptWithTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogEndReceiptWithTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library match the view to this binding class, and the cast depends on
    // that match.
    return (DialogEndReceiptWithTabBinding)bind(component, view, R.layout.dialog_end_receipt_with_tab);
  }
}
