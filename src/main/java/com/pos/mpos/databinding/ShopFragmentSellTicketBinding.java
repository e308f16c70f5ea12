/*
 * Binds the shop_fragment_sell_ticket layout by exposing a root LinearLayout, a RelativeLayout, an
 * AutoFitRecyclerView and a TextView, plus a Colors variable. inflate builds the tree from
 * R.layout.shop_fragment_sell_ticket, and bind wraps a view already inflated from it. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(). Colors are set through the
 * abstract setColors and read through getColors.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.widgets.AutoFitRecyclerView;

public abstract class ShopFragmentSellTicketBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final RelativeLayout rlVoucherExceptionTag;

  @NonNull
  public final AutoFitRecyclerView rvTicketsListing;

  @NonNull
  public final TextView tvNoSearchResults;

  /**
   * Only getColors reads it here; ShopFragmentSellTicketBindingImpl assigns it in setColors
   * without triggering any redraw.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views arrive already mapped by the subclass, in alphabetical order of field name.
   */
  protected ShopFragmentSellTicketBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout parentLayout, RelativeLayout rlVoucherExceptionTag,
      AutoFitRecyclerView rvTicketsListing, TextView tvNoSearchResults) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentLayout = parentLayout;
    this.rlVoucherExceptionTag = rlVoucherExceptionTag;
    this.rvTicketsListing = rvTicketsListing;
    this.tvNoSearchResults = tvNoSearchResults;
  }

  /**
   * The implementation stores the value only.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the tree joins root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to inflateInternal with the layout id, which ties the result to this layout.
    return ViewDataBinding.<ShopFragmentSellTicketBinding>inflateInternal(inflater, R.layout.shop_fragment_sell_ticket, root, attachToRoot, component);
  }

  @NonNull
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopFragmentSellTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent with false leaves the returned root detached until the caller attaches it.
    return ViewDataBinding.<ShopFragmentSellTicketBinding>inflateInternal(inflater, R.layout.shop_fragment_sell_ticket, null, false, component);
  }

  public static ShopFragmentSellTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopFragmentSellTicketBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a shop_fragment_sell_ticket layout, because the result is cast
    // to this type.
    return (ShopFragmentSellTicketBinding)bind(component, view, R.layout.shop_fragment_sell_ticket);
  }
}
