/*
 * Declares the typed view references and the colors variable for the shop_shopping_cart_fragment
 * layout; a concrete subclass supplies setColors and builds the object from the inflated views.
 * Instances come from the static inflate and bind methods, which all pass this layout id to
 * ViewDataBinding.inflateInternal or bind and return the subclass. The view fields are final and
 * filled once by the constructor, so callers can keep the references for the binding's life, while
 * only mColors changes.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopShoppingCartFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final LinearLayout cartItemContainer;

  @NonNull
  public final NestedScrollView cartItemNSV;

  @NonNull
  public final TextView cartServiceCost;

  @NonNull
  public final TextView cartTotalPrice;

  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final TextView combiCost;

  @NonNull
  public final LinearLayout discountLabelLayout;

  @NonNull
  public final EditText edDiscountAmount;

  @NonNull
  public final FloatingActionButton fabDiscount;

  @NonNull
  public final CardView fabSheet;

  @NonNull
  public final LinearLayout llCashierDiscount;

  @NonNull
  public final LinearLayout llCashierDiscountlabel;

  @NonNull
  public final LinearLayout llCashierLabel;

  @NonNull
  public final LinearLayout llCashierTicketTypeDiscount;

  @NonNull
  public final LinearLayout llCombiTicket;

  @NonNull
  public final LinearLayout llEmptyCart;

  @NonNull
  public final LinearLayout llServiceCost;

  @NonNull
  public final LinearLayout llShoppingCart;

  @NonNull
  public final LinearLayout llSubTotal;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final LinearLayout lltotalDiscount;

  @NonNull
  public final Button sheetAddToPass;

  @NonNull
  public final Button sheetDirectPay;

  @NonNull
  public final Button sheetPayCardCredit;

  @NonNull
  public final Button sheetPayCardDebit;

  @NonNull
  public final Button sheetPayHotelBill;

  @NonNull
  public final RecyclerView shoppingCartItems;

  @NonNull
  public final Spinner spinnerDiscountLabelType;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvApplyDiscount;

  @NonNull
  public final TextView tvCashierDiscount;

  @NonNull
  public final TextView tvCurrencySymbol;

  @NonNull
  public final TextView tvDiscountTitle;

  @NonNull
  public final TextView tvSubTotal;

  @NonNull
  public final TextView tvtotalDiscount;

  /**
   * Marked Bindable so that a property-change notification with the colors id reaches observers;
   * the subclass's setColors writes it and getColors reads it.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Each parameter is stored in the field of the same name. A subclass must pass its mapped views
   * in exactly this order, because neighbouring parameters of the same type, such as the many
   * LinearLayouts, would swap silently if misordered.
   */
  protected ShopShoppingCartFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bottomLayout, LinearLayout cartItemContainer,
      NestedScrollView cartItemNSV, TextView cartServiceCost, TextView cartTotalPrice,
      CoordinatorLayout clayout, TextView combiCost, LinearLayout discountLabelLayout,
      EditText edDiscountAmount, FloatingActionButton fabDiscount, CardView fabSheet,
      LinearLayout llCashierDiscount, LinearLayout llCashierDiscountlabel,
      LinearLayout llCashierLabel, LinearLayout llCashierTicketTypeDiscount,
      LinearLayout llCombiTicket, LinearLayout llEmptyCart, LinearLayout llServiceCost,
      LinearLayout llShoppingCart, LinearLayout llSubTotal, LinearLayout llTotal,
      LinearLayout lltotalDiscount, Button sheetAddToPass, Button sheetDirectPay,
      Button sheetPayCardCredit, Button sheetPayCardDebit, Button sheetPayHotelBill,
      RecyclerView shoppingCartItems, Spinner spinnerDiscountLabelType, TabLayout tabLayout,
      TextView tvApplyDiscount, TextView tvCashierDiscount, TextView tvCurrencySymbol,
      TextView tvDiscountTitle, TextView tvSubTotal, TextView tvtotalDiscount) {
    // Passes the binding component, the root and the observable-field count to ViewDataBinding,
    // which schedules rebinds for this object.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.cartItemContainer = cartItemContainer;
    this.cartItemNSV = cartItemNSV;
    this.cartServiceCost = cartServiceCost;
    this.cartTotalPrice = cartTotalPrice;
    this.clayout = clayout;
    this.combiCost = combiCost;
    this.discountLabelLayout = discountLabelLayout;
    this.edDiscountAmount = edDiscountAmount;
    this.fabDiscount = fabDiscount;
    this.fabSheet = fabSheet;
    this.llCashierDiscount = llCashierDiscount;
    this.llCashierDiscountlabel = llCashierDiscountlabel;
    this.llCashierLabel = llCashierLabel;
    this.llCashierTicketTypeDiscount = llCashierTicketTypeDiscount;
    this.llCombiTicket = llCombiTicket;
    this.llEmptyCart = llEmptyCart;
    this.llServiceCost = llServiceCost;
    this.llShoppingCart = llShoppingCart;
    this.llSubTotal = llSubTotal;
    this.llTotal = llTotal;
    this.lltotalDiscount = lltotalDiscount;
    this.sheetAddToPass = sheetAddToPass;
    this.sheetDirectPay = sheetDirectPay;
    this.sheetPayCardCredit = sheetPayCardCredit;
    this.sheetPayCardDebit = sheetPayCardDebit;
    this.sheetPayHotelBill = sheetPayHotelBill;
    this.shoppingCartItems = shoppingCartItems;
    this.spinnerDiscountLabelType = spinnerDiscountLabelType;
    this.tabLayout = tabLayout;
    this.tvApplyDiscount = tvApplyDiscount;
    this.tvCashierDiscount = tvCashierDiscount;
    this.tvCurrencySymbol = tvCurrencySymbol;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvSubTotal = tvSubTotal;
    this.tvtotalDiscount = tvtotalDiscount;
  }

  /**
   * Returns the last value given to setColors, or null before any call.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * The subclass decides how a new colors value is stored and whether it marks the binding dirty.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * This overload delegates with the default component from DataBindingUtil, which is null unless
   * one has been set.
   */
  @NonNull
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root is used only for
   * layout parameters.
   */
  @NonNull
  @Deprecated
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopShoppingCartFragmentBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * hierarchy itself.
   */
  @NonNull
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because root is null, no parent-supplied layout parameters are applied to the inflated root.
    return ViewDataBinding.<ShopShoppingCartFragmentBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_fragment, null, false, component);
  }

  /**
   * Binds an already inflated view rather than inflating a new tree.
   */
  public static ShopShoppingCartFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopShoppingCartFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes that the binding found for this layout id is of this abstract type.
    return (ShopShoppingCartFragmentBinding)bind(component, view, R.layout.shop_shopping_cart_fragment);
  }
}
