/*
 * Declares the typed view holder for the booking overview screen layout. The layout holds an app
 * bar with toolbar and tabs, a search card with a text field and two icons, a booking list and a
 * no-bookings message, each exposed as a public final field. It also keeps a nullable theme colors
 * reference for the screen. The static inflate and bind factories route through the data binding
 * library with the layout resource activity_booking_overview. The subclass supplies setColors and
 * the view lookup that fills the fields.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityBookingOverviewBinding extends ViewDataBinding {
    /**
     * Assigned once in the constructor from the subclass's mapped views; rlRoot is the root of the
     * inflated tree.
     */
    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final EditText edSearch;

    @NonNull
    public final ImageView ivScan;

    @NonNull
    public final ImageView ivSearch;

    @NonNull
    public final FrameLayout mainContainer;

    @NonNull
    public final RelativeLayout rlRoot;

    @NonNull
    public final RecyclerView rvBooking;

    @NonNull
    public final CardView searchCardView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvNoBookingFound;

    /**
     * Null until setColors stores a value; getColors hands back the last stored reference.
     */
    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * The argument order must line up with the casts in the subclass. The two ImageView
     * parameters, ivScan then ivSearch, could be swapped without any compile error and would then
     * point at the wrong icons.
     */
    protected ActivityBookingOverviewBinding(Object _bindingComponent, View _root,
                                             int _localFieldCount, AppBarLayout appbar, EditText edSearch,
                                             ImageView ivScan, ImageView ivSearch, FrameLayout mainContainer,
                                             RelativeLayout rlRoot, RecyclerView rvBooking,
                                             CardView searchCardView, TabLayout tabLayout, Toolbar toolbar,
                                             TextView tvNoBookingFound) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbar = appbar;
        this.edSearch = edSearch;
        this.ivScan = ivScan;
        this.ivSearch = ivSearch;
        this.mainContainer = mainContainer;
        this.rlRoot = rlRoot;
        this.rvBooking = rvBooking;
        this.searchCardView = searchCardView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.tvNoBookingFound = tvNoBookingFound;
    }

    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Uses the default binding component. When attachToRoot is false, the parent only supplies
     * layout parameters.
     */
    @NonNull
    public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated variant that takes an explicit component; both inflate paths end in
     * inflateInternal with the overview layout id.
     */
    @NonNull
    @Deprecated
    public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable Object component) {
        return ViewDataBinding.<ActivityBookingOverviewBinding>inflateInternal(inflater, R.layout.activity_booking_overview, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, leaving the caller to place the root view.
     */
    @NonNull
    public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityBookingOverviewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable Object component) {
        return ViewDataBinding.<ActivityBookingOverviewBinding>inflateInternal(inflater, R.layout.activity_booking_overview, null, false, component);
    }

    /**
     * Binds to an existing view inflated from this layout rather than inflating a new one.
     */
    public static ActivityBookingOverviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityBookingOverviewBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityBookingOverviewBinding)bind(component, view, R.layout.activity_booking_overview);
    }
}
