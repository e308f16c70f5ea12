/*
 * Declares the binding type for the activity_prio_scanner_ticket_listing layout. It holds the
 * resolved main container and toolbar, a bindable Colors value, and static factories. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id; the shorter
 * overloads fill in DataBindingUtil's default component. bind attaches to a view that is already
 * inflated. A concrete subclass resolves the views, hands them to the constructor, and implements
 * setColors, which decides how the colors reach the views.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ActivityPrioScannerTicketListingBinding extends ViewDataBinding {

    // bindings
    @Bindable
    protected CustomTheme.Colors mColors;

    // views
    @NonNull
    public final android.widget.FrameLayout mainContainer;

    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Stores the views a subclass has already resolved from the layout. _localFieldCount is passed
     * to the base, which uses it to track observed local fields.
     */
    protected ActivityPrioScannerTicketListingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout mainContainer, androidx.appcompat.widget.Toolbar toolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainContainer = mainContainer;
        this.toolbar = toolbar;
    }

    /**
     * Binding for {@link #getColors()}
     */
    @Nullable
    public CustomTheme.Colors getColors() {
        // Reads the field that a subclass fills in setColors. It is null until a value is set.
        return (CustomTheme.Colors) mColors;
    }

    /**
     * Each subclass decides whether setting colors also marks bits and schedules a rebind.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @NonNull
    public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has installed
        // one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params, and the returned binding's
        // root is not added to it.
        return (ActivityPrioScannerTicketListingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_prio_scanner_ticket_listing, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityPrioScannerTicketListingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the layout_* attributes on the XML root are not applied
        // until the view is added to a container.
        return (ActivityPrioScannerTicketListingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_prio_scanner_ticket_listing, null, false, component);
    }
    public static ActivityPrioScannerTicketListingBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityPrioScannerTicketListingBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout on an existing view tree. The cast assumes the view
        // was inflated from activity_prio_scanner_ticket_listing.
        return (ActivityPrioScannerTicketListingBinding)bind(component, view, R.layout.activity_prio_scanner_ticket_listing);
    }
}
