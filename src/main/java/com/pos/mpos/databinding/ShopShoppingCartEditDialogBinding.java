/*
 * Declares the typed view references and the colors variable for the
 * shop_shopping_cart_edit_dialog layout, and leaves setColors to a concrete subclass. Callers get
 * an instance through the static inflate or bind methods, which all pass this layout id on to
 * ViewDataBinding.inflateInternal or bind. The object returned is the subclass built from the
 * inflated views. Every view field is final and set once in the constructor, so the references
 * stay fixed for the binding's life while mColors can change.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopShoppingCartEditDialogBinding extends ViewDataBinding {
  @NonNull
  public final View availabilityDivider;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView cartTotalPrice;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final TextView extraOptionIcon;

  @NonNull
  public final RecyclerView extraOptionList;

  @NonNull
  public final View fillerView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout llAvailableTickets;

  @NonNull
  public final LinearLayout llDatePicker;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llTicketTimeSlot;

  @NonNull
  public final LinearLayout llTicketTimeSlotHeader;

  /**
   * This is the root view of the dialog layout; the concrete subclass passes slot 0 of its mapped
   * views here.
   */
  @NonNull
  public final RelativeLayout rlEditCartItemDialog;

  @NonNull
  public final RecyclerView rvCombiTickets;

  @NonNull
  public final RecyclerView rvDateList;

  @NonNull
  public final RecyclerView rvEditItems;

  @NonNull
  public final RecyclerView rvTimeSlots;

  @NonNull
  public final TextView ticketCapacity;

  @NonNull
  public final TextView ticketSubtitle;

  @NonNull
  public final TextView ticketTitle;

  @NonNull
  public final TextView tvDatePicker;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNoDate;

  @NonNull
  public final TextView tvNoTimeSlot;

  @NonNull
  public final TextView tvOtherDate;

  @NonNull
  public final TextView tvTypeHeader;

  /**
   * Written by the subclass's setColors and read back by getColors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Arguments arrive in the fixed order declared here, not in layout order, so a subclass must
   * pass each mapped view to the matching parameter; _localFieldCount is the number of observable
   * fields the subclass tracks.
   */
  protected ShopShoppingCartEditDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View availabilityDivider, Button cancelButton, TextView cartTotalPrice,
      Button confirmButton, TextView extraOptionIcon, RecyclerView extraOptionList, View fillerView,
      ImageView imageView2, LinearLayout llAvailableTickets, LinearLayout llDatePicker,
      LinearLayout llExtrOption, LinearLayout llFooter, LinearLayout llHeader,
      LinearLayout llTicketTimeSlot, LinearLayout llTicketTimeSlotHeader,
      RelativeLayout rlEditCartItemDialog, RecyclerView rvCombiTickets, RecyclerView rvDateList,
      RecyclerView rvEditItems, RecyclerView rvTimeSlots, TextView ticketCapacity,
      TextView ticketSubtitle, TextView ticketTitle, TextView tvDatePicker, TextView tvError,
      TextView tvNoDate, TextView tvNoTimeSlot, TextView tvOtherDate, TextView tvTypeHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availabilityDivider = availabilityDivider;
    this.cancelButton = cancelButton;
    this.cartTotalPrice = cartTotalPrice;
    this.confirmButton = confirmButton;
    this.extraOptionIcon = extraOptionIcon;
    this.extraOptionList = extraOptionList;
    this.fillerView = fillerView;
    this.imageView2 = imageView2;
    this.llAvailableTickets = llAvailableTickets;
    this.llDatePicker = llDatePicker;
    this.llExtrOption = llExtrOption;
    this.llFooter = llFooter;
    this.llHeader = llHeader;
    this.llTicketTimeSlot = llTicketTimeSlot;
    this.llTicketTimeSlotHeader = llTicketTimeSlotHeader;
    this.rlEditCartItemDialog = rlEditCartItemDialog;
    this.rvCombiTickets = rvCombiTickets;
    this.rvDateList = rvDateList;
    this.rvEditItems = rvEditItems;
    this.rvTimeSlots = rvTimeSlots;
    this.ticketCapacity = ticketCapacity;
    this.ticketSubtitle = ticketSubtitle;
    this.ticketTitle = ticketTitle;
    this.tvDatePicker = tvDatePicker;
    this.tvError = tvError;
    this.tvNoDate = tvNoDate;
    this.tvNoTimeSlot = tvNoTimeSlot;
    this.tvOtherDate = tvOtherDate;
    this.tvTypeHeader = tvTypeHeader;
  }

  /**
   * Returns whatever setColors stored last, or null before any call.
   */
  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * The subclass implements this and decides whether a change triggers a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  /**
   * This overload uses the default component set through DataBindingUtil, which is null when none
   * has been set.
   */
  @NonNull
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller must add the
   * returned root view itself.
   */
  @NonNull
  @Deprecated
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopShoppingCartEditDialogBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_edit_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopShoppingCartEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so no parent layout parameters are applied to the
    // root.
    return ViewDataBinding.<ShopShoppingCartEditDialogBinding>inflateInternal(inflater, R.layout.shop_shopping_cart_edit_dialog, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ShopShoppingCartEditDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopShoppingCartEditDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes that the binding looked up for this layout id is of this type.
    return (ShopShoppingCartEditDialogBinding)bind(component, view, R.layout.shop_shopping_cart_edit_dialog);
  }
}
