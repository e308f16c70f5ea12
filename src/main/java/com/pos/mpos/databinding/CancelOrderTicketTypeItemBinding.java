/*
 * Declares the binding type for the cancel_order_ticket_type_item layout. It holds twelve resolved
 * views: a card with ticket type, age, price and quantity text, a quantity row with add and
 * subtract buttons and an editable quantity, and an extra-options list. It also holds a bindable
 * Colors value. The static inflate overloads reach ViewDataBinding.inflateInternal with this
 * layout id, and bind wraps a view tree that is already inflated. A subclass resolves the views,
 * passes them in, and implements setColors.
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

public abstract class CancelOrderTicketTypeItemBinding extends ViewDataBinding {

    // bindings
    @Bindable
    protected CustomTheme.Colors mColors;

    // views
    @NonNull
    public final android.widget.ImageButton addAmount;

    @NonNull
    public final android.widget.LinearLayout llExtrOption;

    @NonNull
    public final android.widget.LinearLayout llTicket;

    @NonNull
    public final android.widget.LinearLayout llTicketQuantity;

    /**
     * An EditText, so its text comes from user input, not from a bound value.
     * CancelOrderTicketTypeItemBindingImpl only sets its text color from colors.
     */
    @NonNull
    public final android.widget.EditText purchaseQuantity;

    /**
     * This binding sets no adapter or layout manager on the list, so callers must attach them.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvExtraOptions;

    /**
     * Neither subAmount nor addAmount gets a listener from this binding, so callers wire up the
     * clicks.
     */
    @NonNull
    public final android.widget.ImageButton subAmount;

    @NonNull
    public final android.widget.TextView ticketAge;

    @NonNull
    public final android.widget.TextView ticketPrice;

    @NonNull
    public final android.widget.TextView ticketQuantity;

    @NonNull
    public final android.widget.TextView ticketType;

    @NonNull
    public final androidx.cardview.widget.CardView ticketTypeCard;

    /**
     * The twelve views arrive in alphabetical order of field name. Several share a type, so a
     * subclass that swaps two of them would still compile but store the wrong views.
     */
    protected CancelOrderTicketTypeItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton addAmount, android.widget.LinearLayout llExtrOption, android.widget.LinearLayout llTicket, android.widget.LinearLayout llTicketQuantity, android.widget.EditText purchaseQuantity, androidx.recyclerview.widget.RecyclerView rvExtraOptions, android.widget.ImageButton subAmount, android.widget.TextView ticketAge, android.widget.TextView ticketPrice, android.widget.TextView ticketQuantity, android.widget.TextView ticketType, androidx.cardview.widget.CardView ticketTypeCard
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAmount = addAmount;
        this.llExtrOption = llExtrOption;
        this.llTicket = llTicket;
        this.llTicketQuantity = llTicketQuantity;
        this.purchaseQuantity = purchaseQuantity;
        this.rvExtraOptions = rvExtraOptions;
        this.subAmount = subAmount;
        this.ticketAge = ticketAge;
        this.ticketPrice = ticketPrice;
        this.ticketQuantity = ticketQuantity;
        this.ticketType = ticketType;
        this.ticketTypeCard = ticketTypeCard;
    }

    /**
     * Binding for {@link #getColors()}
     */
    @Nullable
    public CustomTheme.Colors getColors() {
        // Reads the value a subclass stored in setColors. It is null until one is set.
        return (CustomTheme.Colors) mColors;
    }

    /**
     * Each subclass chooses whether setting colors also marks bits and schedules a rebind.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @NonNull
    public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, which is null unless the app has installed
        // one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // For a list item, the usual call passes the parent with attachToRoot false. The parent
        // then only supplies layout params, and the view is not added to it.
        return (CancelOrderTicketTypeItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.cancel_order_ticket_type_item, root, attachToRoot, component);
    }
    @NonNull
    public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CancelOrderTicketTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Without a parent, layout_* attributes on the item root are ignored until the view is
        // added to a container.
        return (CancelOrderTicketTypeItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.cancel_order_ticket_type_item, null, false, component);
    }
    public static CancelOrderTicketTypeItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CancelOrderTicketTypeItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout on an existing view. The cast assumes the view came
        // from cancel_order_ticket_type_item.
        return (CancelOrderTicketTypeItemBinding)bind(component, view, R.layout.cancel_order_ticket_type_item);
    }
}
