/*
 * Binds the shop_activity layout by exposing its identified views as final fields and holding a
 * CustomTheme.Colors variable for a subclass to apply. Instances come from inflate, which builds
 * the tree from R.layout.shop_activity, or from bind, which wraps a view already inflated from
 * that layout. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Colors are written only
 * through the abstract setColors and read back through getColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ShopActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final NavigationView leftDrawerNavView;

  @NonNull
  public final CoordinatorLayout shopClayout;

  @NonNull
  public final TabLayout tabCategories;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionName;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The subclass looks the views up once and passes them in alphabetical order of field name.
   * Every parameter has a distinct type, so a mismatched argument fails to compile.
   */
  protected ShopActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, DrawerLayout drawerLayout, FloatingSearchView floatingSearchView,
      NavigationView leftDrawerNavView, CoordinatorLayout shopClayout, TabLayout tabCategories,
      Toolbar toolbar, TextView versionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.drawerLayout = drawerLayout;
    this.floatingSearchView = floatingSearchView;
    this.leftDrawerNavView = leftDrawerNavView;
    this.shopClayout = shopClayout;
    this.tabCategories = tabCategories;
    this.toolbar = toolbar;
    this.versionName = versionName;
  }

  /**
   * The implementation decides what a change triggers: ShopActivityBindingImpl marks itself dirty,
   * notifies observers and schedules a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Whether the new tree joins root is left to attachToRoot; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopActivityBinding>inflateInternal(inflater, R.layout.shop_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false mean the returned root view is detached, and the caller must add
    // it to a window or container.
    return ViewDataBinding.<ShopActivityBinding>inflateInternal(inflater, R.layout.shop_activity, null, false, component);
  }

  public static ShopActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated shop_activity layout, because the result is cast to
    // this type.
    return (ShopActivityBinding)bind(component, view, R.layout.shop_activity);
  }
}
