/*
 * Data-binding class for the shop_saved_orders_fragment layout. It holds the layout's coordinator
 * layout, view pager and toolbar as final view references, and a bindable theme colour set.
 * Instances come only from the static inflate and bind methods, which pass the layout id and the
 * default binding component to ViewDataBinding. A concrete subclass supplies setColors, which
 * stores the colours that getColors returns.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopSavedOrdersFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final ViewPager pagerContent;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected CustomTheme.Colors mColors;

  protected ShopSavedOrdersFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout clayout, ViewPager pagerContent, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clayout = clayout;
    this.pagerContent = pagerContent;
    this.toolbar = toolbar;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopSavedOrdersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, the root only supplies layout parameters, and
    // the caller adds the view itself.
    return ViewDataBinding.<ShopSavedOrdersFragmentBinding>inflateInternal(inflater, R.layout.shop_saved_orders_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ShopSavedOrdersFragmentBinding bind(@NonNull View view) {
    // The view must already be inflated from this layout, and the cast expects the binding found
    // for it to be this type.
    return (ShopSavedOrdersFragmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.shop_saved_orders_fragment);
  }
}
