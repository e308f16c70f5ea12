/*
 * Wraps the views of the cancel_ticket_edit_extra_options layout in a typed holder. The static
 * inflate and bind methods create an instance, and its final fields then give direct access to the
 * quantity editor, the add and subtract buttons and the text views. A subclass supplies setColors,
 * which pushes a theme color set into the views. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() and forward to the matching overload that takes one, so
 * every route reaches the same layout id.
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

public abstract class CancelTicketEditExtraOptionsBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton addAmount;

    @NonNull
    public final TextView extraOptionPrice;

    @NonNull
    public final TextView extraOptionQuantity;

    @NonNull
    public final LinearLayout llExtrOptionQuantity;

    @NonNull
    public final LinearLayout llTicket;

    @NonNull
    public final EditText purchaseQuantity;

    @NonNull
    public final ImageButton subAmount;

    @NonNull
    public final TextView tvExtraOptionDescription;

    /**
     * Holds the last value given to setColors. It stays null until then, so getColors may return
     * null.
     */
    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * Each view argument must match its parameter name. Several share a type (three TextViews, two
     * ImageButtons, two LinearLayouts), so a swapped pair still compiles but wires the wrong view.
     */
    protected CancelTicketEditExtraOptionsBinding(Object _bindingComponent, View _root,
                                                  int _localFieldCount, ImageButton addAmount, TextView extraOptionPrice,
                                                  TextView extraOptionQuantity, LinearLayout llExtrOptionQuantity,
                                                  LinearLayout llTicket, EditText purchaseQuantity, ImageButton subAmount,
                                                  TextView tvExtraOptionDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAmount = addAmount;
        this.extraOptionPrice = extraOptionPrice;
        this.extraOptionQuantity = extraOptionQuantity;
        this.llExtrOptionQuantity = llExtrOptionQuantity;
        this.llTicket = llTicket;
        this.purchaseQuantity = purchaseQuantity;
        this.subAmount = subAmount;
        this.tvExtraOptionDescription = tvExtraOptionDescription;
    }

    /**
     * An implementation must store the value in mColors for getColors to return it. Null is
     * accepted.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors Colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * When attachToRoot is true the inflated views are added to root; when it is false, root only
     * supplies layout params.
     */
    @NonNull
    public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CancelTicketEditExtraOptionsBinding>inflateInternal(inflater, R.layout.cancel_ticket_edit_extra_options, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the returned root view is detached and the caller must add it to
     * a container.
     */
    @NonNull
    public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CancelTicketEditExtraOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CancelTicketEditExtraOptionsBinding>inflateInternal(inflater, R.layout.cancel_ticket_edit_extra_options, null, false, component);
    }

    public static CancelTicketEditExtraOptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CancelTicketEditExtraOptionsBinding bind(@NonNull View view, @Nullable Object component) {
        return (CancelTicketEditExtraOptionsBinding)bind(component, view, R.layout.cancel_ticket_edit_extra_options);
    }
}
