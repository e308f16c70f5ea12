/*
 * Holds typed references to the views of the dialog_partners layout and a nullable theme colors
 * variable. Among the views are the voucher code and partner reference inputs, the error text and
 * the action buttons. The inflate methods create the layout with its binding, bind wraps a view
 * already inflated from it, and overloads without a component argument use DataBindingUtil's
 * default. Fields are final and set once by the constructor, and setColors is left to a concrete
 * subclass.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * Abstract, so a concrete subclass supplies setColors and the rebinding logic.
 */
public abstract class DialogPartnersBinding extends ViewDataBinding {
    /**
     * Each non-null view field is assigned once by the constructor from the matching view in the
     * layout.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnCheckCode;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final EditText edVoucherCode;

    @NonNull
    public final ImageButton ibClose;

    @NonNull
    public final LinearLayout llAddVouhcerException;

    @NonNull
    public final RelativeLayout llContainer;

    @NonNull
    public final LinearLayout llTopLayout;

    @NonNull
    public final NestedScrollView nsScrollView;

    @NonNull
    public final EditText partnerReferenceInput;

    @NonNull
    public final RecyclerView partnerReferenceRecyclerView;

    @NonNull
    public final RelativeLayout rlPartner;

    @NonNull
    public final RelativeLayout rlVoucherException;

    @NonNull
    public final TextView tvPartnerHeader;

    @NonNull
    public final TextView tvSelectLocation;

    @NonNull
    public final TextView tvVoucherCode;

    @NonNull
    public final TextView tvVoucherCodeError;

    /**
     * Written by the subclass's setColors and returned by getColors; null until set.
     */
    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * After the superclass arguments, views arrive in alphabetical field order and are copied into
     * the same-named fields, so callers must pass them in that order.
     */
    protected DialogPartnersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomLayout, Button btnCancel, Button btnCheckCode, Button btnOk,
            EditText edVoucherCode, ImageButton ibClose, LinearLayout llAddVouhcerException,
            RelativeLayout llContainer, LinearLayout llTopLayout, NestedScrollView nsScrollView,
            EditText partnerReferenceInput, RecyclerView partnerReferenceRecyclerView,
            RelativeLayout rlPartner, RelativeLayout rlVoucherException, TextView tvPartnerHeader,
            TextView tvSelectLocation, TextView tvVoucherCode, TextView tvVoucherCodeError) {
        // The superclass must be set up before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.btnCancel = btnCancel;
        this.btnCheckCode = btnCheckCode;
        this.btnOk = btnOk;
        this.edVoucherCode = edVoucherCode;
        this.ibClose = ibClose;
        this.llAddVouhcerException = llAddVouhcerException;
        this.llContainer = llContainer;
        this.llTopLayout = llTopLayout;
        this.nsScrollView = nsScrollView;
        this.partnerReferenceInput = partnerReferenceInput;
        this.partnerReferenceRecyclerView = partnerReferenceRecyclerView;
        this.rlPartner = rlPartner;
        this.rlVoucherException = rlVoucherException;
        this.tvPartnerHeader = tvPartnerHeader;
        this.tvSelectLocation = tvSelectLocation;
        this.tvVoucherCode = tvVoucherCode;
        this.tvVoucherCodeError = tvVoucherCodeError;
    }

    /**
     * Null is allowed; how the value is stored is up to the subclass.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * Inflates dialog_partners under the given parent with the default component; when
     * attachToRoot is false the parent only supplies layout parameters.
     */
    @NonNull
    public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this layout id and builds the binding for its root.
        return ViewDataBinding.<DialogPartnersBinding>inflateInternal(inflater, R.layout.dialog_partners, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, through the default component.
     */
    @NonNull
    public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogPartnersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogPartnersBinding>inflateInternal(inflater, R.layout.dialog_partners, null, false, component);
    }

    /**
     * Wraps an existing root view of dialog_partners using the default component.
     */
    public static DialogPartnersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogPartnersBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout id and casts it to this type.
        return (DialogPartnersBinding)bind(component, view, R.layout.dialog_partners);
    }
}
