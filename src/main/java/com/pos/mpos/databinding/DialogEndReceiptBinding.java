/*
 * Typed holder for the dialog_end_receipt layout. inflate or bind yields an instance whose final
 * fields reach the header with its title and close button, the card views, two payment lists, the
 * note input, the total text views and the print and logout buttons. It also has a colors slot
 * that a subclass fills through setColors. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() and forward, so each route uses the same layout id.
 * Nothing in this class sets text, adapters or listeners, so whoever obtains the binding must fill
 * these views.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class DialogEndReceiptBinding extends ViewDataBinding {

    /**
     * Every view field is final, marked NonNull and assigned once in the constructor. References
     * read from them therefore stay valid for the life of this binding.
     */
    @NonNull
    public final CardView adminCardView;

    @NonNull
    public final Button btnPrint;

    @NonNull
    public final Button btnlogout;

    @NonNull
    public final CardView cashierCardView;

    /**
     * Only the reference is held here. Closing the dialog on a tap needs a click listener set by
     * the owner, because this class attaches none.
     */
    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final CardView closeCardView;

    @NonNull
    public final LinearLayout dialogFragmentHeader;

    @NonNull
    public final TextView dialogFragmentHeaderTitle;

    /**
     * No binding logic in this class reads or writes this field. Any note typed here must be taken
     * from the view itself, for example through edNote.getText().
     */
    @NonNull
    public final TextInputEditText edNote;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llTotalAmount;

    @NonNull
    public final LinearLayout llTotalRefundedAmount;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final TextInputLayout noteInputLayout;

    @NonNull
    public final CardView openCardView;

    @NonNull
    public final CardView refCardView;

    @NonNull
    public final RelativeLayout rlContainer;

    /**
     * rvPayments and rvRefundPayments get no adapter or layout manager in this class. A
     * RecyclerView shows nothing until the caller sets both.
     */
    @NonNull
    public final RecyclerView rvPayments;

    @NonNull
    public final RecyclerView rvRefundPayments;

    @NonNull
    public final TextView tvCashierName;

    @NonNull
    public final TextView tvOpenTime;

    @NonNull
    public final TextView tvRef;

    @NonNull
    public final TextView tvRefundLabel;

    @NonNull
    public final TextView tvSalesLabel;

    /**
     * tvTotalAmount, tvTotalGrandAmount and the label views are plain text views whose text is not
     * bound here. The owner must set the amounts, and any formatting is its job.
     */
    @NonNull
    public final TextView tvTotalAmount;

    @NonNull
    public final TextView tvTotalGrandAmount;

    @NonNull
    public final TextView tvadminTime;

    @NonNull
    public final TextView tvcloseTime;

    /**
     * Written by a subclass's setColors and returned by getColors. It is null until setColors is
     * called.
     */
    @Bindable
    protected CustomTheme.Colors mColors;

    /**
     * The bindingComponent and root go to ViewDataBinding first, then each view is stored. Many
     * arguments share a type (several CardViews, LinearLayouts and TextViews), so passing two in
     * swapped order compiles but misbinds them. Callers must keep the exact parameter order.
     */
    protected DialogEndReceiptBinding(Object _bindingComponent, View _root,
                                      int _localFieldCount, CardView adminCardView, Button btnPrint, Button btnlogout,
                                      CardView cashierCardView, ImageButton closeBtn, CardView closeCardView,
                                      LinearLayout dialogFragmentHeader, TextView dialogFragmentHeaderTitle,
                                      TextInputEditText edNote, LinearLayout llBottom, LinearLayout llTotalAmount,
                                      LinearLayout llTotalRefundedAmount, NestedScrollView nestedScrollView,
                                      TextInputLayout noteInputLayout, CardView openCardView, CardView refCardView,
                                      RelativeLayout rlContainer, RecyclerView rvPayments, RecyclerView rvRefundPayments,
                                      TextView tvCashierName, TextView tvOpenTime, TextView tvRef, TextView tvRefundLabel,
                                      TextView tvSalesLabel, TextView tvTotalAmount, TextView tvTotalGrandAmount,
                                      TextView tvadminTime, TextView tvcloseTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adminCardView = adminCardView;
        this.btnPrint = btnPrint;
        this.btnlogout = btnlogout;
        this.cashierCardView = cashierCardView;
        this.closeBtn = closeBtn;
        this.closeCardView = closeCardView;
        this.dialogFragmentHeader = dialogFragmentHeader;
        this.dialogFragmentHeaderTitle = dialogFragmentHeaderTitle;
        this.edNote = edNote;
        this.llBottom = llBottom;
        this.llTotalAmount = llTotalAmount;
        this.llTotalRefundedAmount = llTotalRefundedAmount;
        this.nestedScrollView = nestedScrollView;
        this.noteInputLayout = noteInputLayout;
        this.openCardView = openCardView;
        this.refCardView = refCardView;
        this.rlContainer = rlContainer;
        this.rvPayments = rvPayments;
        this.rvRefundPayments = rvRefundPayments;
        this.tvCashierName = tvCashierName;
        this.tvOpenTime = tvOpenTime;
        this.tvRef = tvRef;
        this.tvRefundLabel = tvRefundLabel;
        this.tvSalesLabel = tvSalesLabel;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTotalGrandAmount = tvTotalGrandAmount;
        this.tvadminTime = tvadminTime;
        this.tvcloseTime = tvcloseTime;
    }

    /**
     * An implementation must store the argument in mColors for getColors to return it. Null is
     * allowed.
     */
    public abstract void setColors(@Nullable CustomTheme.Colors Colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * With attachToRoot true the inflated hierarchy is added to root; otherwise root, if given,
     * only supplies layout params.
     */
    @NonNull
    public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_end_receipt, root, attachToRoot, component);
    }

    /**
     * Inflates detached with no parent. This suits a dialog, which places the returned root view
     * itself.
     */
    @NonNull
    public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogEndReceiptBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogEndReceiptBinding>inflateInternal(inflater, R.layout.dialog_end_receipt, null, false, component);
    }

    /**
     * Binds an already inflated view instead of creating a new hierarchy, forwarding with the
     * dialog_end_receipt layout id and casting the result.
     */
    public static DialogEndReceiptBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogEndReceiptBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogEndReceiptBinding)bind(component, view, R.layout.dialog_end_receipt);
    }
}
