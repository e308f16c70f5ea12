/*
 * Binding for the shop_ticket_detail_single_ticket_type layout, which shows one ticket type with
 * its age, price, pre-discount price and discount type, plus a quantity field with add and
 * subtract buttons. Each view is a final, non-null field filled once by the subclass constructor.
 * The static inflate and bind methods obtain an instance from the data binding runtime, and the
 * theme colour set is the layout's one variable.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopTicketDetailSingleTicketTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final ImageButton subAmount;

  @NonNull
  public final TextView ticketAge;

  @NonNull
  public final TextView ticketPrice;

  @NonNull
  public final TextView ticketType;

  @NonNull
  public final TextView tvBeforeDiscountPrice;

  @NonNull
  public final TextView tvDiscountType;

  /**
   * Backing field of the colors variable; null until setColors stores a value.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Views are taken positionally in alphabetical order of their ids, so the subclass must pass
   * them in exactly this sequence.
   */
  protected ShopTicketDetailSingleTicketTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton addAmount, EditText purchaseQuantity,
      ImageButton subAmount, TextView ticketAge, TextView ticketPrice, TextView ticketType,
      TextView tvBeforeDiscountPrice, TextView tvDiscountType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.purchaseQuantity = purchaseQuantity;
    this.subAmount = subAmount;
    this.ticketAge = ticketAge;
    this.ticketPrice = ticketPrice;
    this.ticketType = ticketType;
    this.tvBeforeDiscountPrice = tvBeforeDiscountPrice;
    this.tvDiscountType = tvDiscountType;
  }

  /**
   * Null is accepted; the subclass decides how the stored value reaches the views.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false, root only supplies layout
   * parameters for the inflated row.
   */
  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetailSingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_single_ticket_type, root, attachToRoot, component);
  }

  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopTicketDetailSingleTicketTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetailSingleTicketTypeBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_single_ticket_type, null, false, component);
  }

  /**
   * Wraps a view already inflated from shop_ticket_detail_single_ticket_type, such as a recycled
   * row, instead of inflating a new one.
   */
  public static ShopTicketDetailSingleTicketTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopTicketDetailSingleTicketTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ShopTicketDetailSingleTicketTypeBinding)bind(component, view, R.layout.shop_ticket_detail_single_ticket_type);
  }
}
