/*
 * Abstract binding for the extra_options layout. It exposes eight views as final fields and a
 * bindable colors value, and leaves setColors to the generated subclass. Static inflate overloads
 * create the layout through ViewDataBinding.inflateInternal, either under a given parent or
 * standalone, and bind overloads wrap an existing view. Each overload without a component argument
 * passes DataBindingUtil's default component to the deprecated overload that does the work.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ExtraOptionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton addAmount;

  @NonNull
  public final TextView extraOptionPrice;

  @NonNull
  public final LinearLayout llExtrOptionQuantity;

  @NonNull
  public final LinearLayout llTicket;

  @NonNull
  public final EditText purchaseQuantity;

  @NonNull
  public final ImageButton subAmount;

  /**
   * This layout maps ticketDiscountRibbonSpace; the edit variant's id map has only the other seven
   * ids.
   */
  @NonNull
  public final LinearLayout ticketDiscountRibbonSpace;

  @NonNull
  public final TextView tvExtraOptionDescription;

  /**
   * Stays null until setColors runs, and getColors returns it unchanged.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The parameter order is the order the subclass casts its bindings slots into. Reordering these
   * parameters means changing that call too.
   */
  protected ExtraOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton addAmount, TextView extraOptionPrice, LinearLayout llExtrOptionQuantity,
      LinearLayout llTicket, EditText purchaseQuantity, ImageButton subAmount,
      LinearLayout ticketDiscountRibbonSpace, TextView tvExtraOptionDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addAmount = addAmount;
    this.extraOptionPrice = extraOptionPrice;
    this.llExtrOptionQuantity = llExtrOptionQuantity;
    this.llTicket = llTicket;
    this.purchaseQuantity = purchaseQuantity;
    this.subAmount = subAmount;
    this.ticketDiscountRibbonSpace = ticketDiscountRibbonSpace;
    this.tvExtraOptionDescription = tvExtraOptionDescription;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is null, attachToRoot has no effect and no parent layout params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ExtraOptionsBinding>inflateInternal(inflater, R.layout.extra_options, root, attachToRoot, component);
  }

  @NonNull
  public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExtraOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Standalone inflation: the caller must add the returned root view to a parent itself.
    return ViewDataBinding.<ExtraOptionsBinding>inflateInternal(inflater, R.layout.extra_options, null, false, component);
  }

  public static ExtraOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExtraOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.extra_options.
    return (ExtraOptionsBinding)bind(component, view, R.layout.extra_options);
  }
}
