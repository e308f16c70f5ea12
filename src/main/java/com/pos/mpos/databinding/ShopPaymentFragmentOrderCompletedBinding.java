/*
 * Binds the shop_payment_fragment_order_completed layout by exposing fifteen views as final fields
 * and holding a Colors variable. The views are four CardViews, six TextViews for the order id and
 * various costs, two Buttons, a RecyclerView for the summary list, a NestedScrollView and a
 * ScrollView. inflate builds the tree from R.layout.shop_payment_fragment_order_completed, and
 * bind wraps an existing instance; overloads without a component use
 * DataBindingUtil.getDefaultComponent(). setColors is abstract, so how a color change reaches the
 * views is left to the subclass.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopPaymentFragmentOrderCompletedBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardViewCashierDiscount;

  @NonNull
  public final TextView cartCreditCost;

  @NonNull
  public final TextView cartServiceCost;

  @NonNull
  public final TextView combiCost;

  @NonNull
  public final CardView combiTicketCardView;

  @NonNull
  public final CardView creditCostCardView;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final Button repeatSale;

  @NonNull
  public final RecyclerView rvOrderSummaryList;

  @NonNull
  public final CardView serviceCostCardView;

  @NonNull
  public final Button startNextSale;

  @NonNull
  public final NestedScrollView svOrder;

  @NonNull
  public final ScrollView svReceipt;

  @NonNull
  public final TextView tvCashierDiscount;

  @NonNull
  public final TextView tvOrderTotalPrice;

  /**
   * Only getColors reads it here; assignment is left to the subclass's setColors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The parameters follow alphabetical order of field name, and several share a type (four
   * CardViews, six TextViews, two Buttons). Swapping two same-typed arguments still compiles but
   * wires the wrong view to a field.
   */
  protected ShopPaymentFragmentOrderCompletedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardViewCashierDiscount, TextView cartCreditCost,
      TextView cartServiceCost, TextView combiCost, CardView combiTicketCardView,
      CardView creditCostCardView, TextView orderId, Button repeatSale,
      RecyclerView rvOrderSummaryList, CardView serviceCostCardView, Button startNextSale,
      NestedScrollView svOrder, ScrollView svReceipt, TextView tvCashierDiscount,
      TextView tvOrderTotalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewCashierDiscount = cardViewCashierDiscount;
    this.cartCreditCost = cartCreditCost;
    this.cartServiceCost = cartServiceCost;
    this.combiCost = combiCost;
    this.combiTicketCardView = combiTicketCardView;
    this.creditCostCardView = creditCostCardView;
    this.orderId = orderId;
    this.repeatSale = repeatSale;
    this.rvOrderSummaryList = rvOrderSummaryList;
    this.serviceCostCardView = serviceCostCardView;
    this.startNextSale = startNextSale;
    this.svOrder = svOrder;
    this.svReceipt = svReceipt;
    this.tvCashierDiscount = tvCashierDiscount;
    this.tvOrderTotalPrice = tvOrderTotalPrice;
  }

  /**
   * Any redraw or notification is up to the implementing subclass.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree joins root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here fixes which XML the result represents.
    return ViewDataBinding.<ShopPaymentFragmentOrderCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_fragment_order_completed, root, attachToRoot, component);
  }

  @NonNull
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back without a parent, so the caller must attach it.
    return ViewDataBinding.<ShopPaymentFragmentOrderCompletedBinding>inflateInternal(inflater, R.layout.shop_payment_fragment_order_completed, null, false, component);
  }

  public static ShopPaymentFragmentOrderCompletedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopPaymentFragmentOrderCompletedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, because the result is cast to this type.
    return (ShopPaymentFragmentOrderCompletedBinding)bind(component, view, R.layout.shop_payment_fragment_order_completed);
  }
}
