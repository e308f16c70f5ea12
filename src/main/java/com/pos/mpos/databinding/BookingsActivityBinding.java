/*
 * Declares the binding type for the bookings_activity layout. It holds the drawer layout, the left
 * navigation view, the toolbar and a bindable Colors value. The static inflate overloads all reach
 * ViewDataBinding.inflateInternal with this layout id; the shorter overloads supply
 * DataBindingUtil's default component. bind wraps a view tree that is already inflated. A subclass
 * resolves the views from the layout, passes them to the constructor, and implements setColors,
 * which controls when the colors value reaches the views.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class BookingsActivityBinding extends ViewDataBinding {

    // bindings
    @Bindable
    protected CustomTheme.Colors mColors;

    // views
    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final com.google.android.material.navigation.NavigationView leftDrawerNavView;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Keeps the views a subclass resolved. The base uses _localFieldCount to size its tracking of
     * observed local fields.
     */
    protected BookingsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DrawerLayout drawerLayout, com.google.android.material.navigation.NavigationView leftDrawerNavView, androidx.appcompat.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawerLayout = drawerLayout;
        this.leftDrawerNavView = leftDrawerNavView;
        this.toolbar = toolbar;
    }

    /**
     * Binding for {@link #getColors()}
     */
    @Nullable
    public CustomTheme.Colors getColors() {
        // Returns the value most recently stored by a subclass's setColors, or null if none has
        // been stored.
        return (CustomTheme.Colors) mColors;
    }

    /**
     * Each subclass decides whether storing colors also marks bits and schedules a rebind.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @NonNull
    public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has installed
        // one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only provides layout params, and the returned root is
        // not added to it.
        return (BookingsActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.bookings_activity, root, attachToRoot, component);
    }
    @NonNull
    public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static BookingsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent, so layout_* attributes on the XML root wait until the view is
        // added somewhere.
        return (BookingsActivityBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.bookings_activity, null, false, component);
    }
    public static BookingsActivityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static BookingsActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Finds the binding for this layout on an existing view. The cast assumes the view came
        // from bookings_activity.
        return (BookingsActivityBinding)bind(component, view, R.layout.bookings_activity);
    }
}
