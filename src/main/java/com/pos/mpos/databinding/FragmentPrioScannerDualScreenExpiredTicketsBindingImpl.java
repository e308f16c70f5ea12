/*
 * Concrete binding for the dual-screen expired-tickets layout: it locates twenty views by id,
 * hands them to the parent constructor and tracks pending work in a dirty-flag word. No binding
 * expression here reads a variable, so setColors just stores its argument and executeBindings only
 * clears the flags. Apart from the initial value, flags are set only by invalidateAll, which the
 * constructor calls once.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class FragmentPrioScannerDualScreenExpiredTicketsBindingImpl extends FragmentPrioScannerDualScreenExpiredTicketsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills, with slot 0 kept for
        // the root. For example, btnYes goes to slot 18, which the private constructor passes as
        // the btnYes argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llTicketHeader, 1);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTicketTitle, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvTicketType, 4);
        sViewsWithIds.put(R.id.tvMessage, 5);
        sViewsWithIds.put(R.id.bottomLayout, 6);
        sViewsWithIds.put(R.id.ivStatus, 7);
        sViewsWithIds.put(R.id.tvTime, 8);
        sViewsWithIds.put(R.id.llNext, 9);
        sViewsWithIds.put(R.id.llbtnNext, 10);
        sViewsWithIds.put(R.id.tvNext, 11);
        sViewsWithIds.put(R.id.ivNext, 12);
        sViewsWithIds.put(R.id.voucherL, 13);
        sViewsWithIds.put(R.id.btnAcceptVoucher, 14);
        sViewsWithIds.put(R.id.btnRejectVoucher, 15);
        sViewsWithIds.put(R.id.llAlert, 16);
        sViewsWithIds.put(R.id.tvLabelExtend, 17);
        sViewsWithIds.put(R.id.btnYes, 18);
        sViewsWithIds.put(R.id.btnNo, 19);
    }
    /**
     * Bit 0 marks colors as changed and bit 1 marks a full invalidation. The start value -1 sets
     * every bit until the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array size: the root plus the nineteen ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            );
        // Clears the layout tag on the root, then setRootTag attaches this binding to the root so
        // DataBindingUtil can find it from the view later.
        this.llcontainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x2 alone already means everything must be
                // rebound.
                mDirtyFlags = 0x2L;
        }
        // Runs outside the lock; requestRebind schedules executeBindings rather than running it
        // now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still owed; there are no included child bindings
            // to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the id of the "colors" variable
        if (1 == variableId) {
            // A value of the wrong type throws ClassCastException here. Any other id returns
            // false, telling the caller this layout has no such variable.
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // No dirty bit or rebind follows, since no binding expression in this layout reads colors.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound (the local field count is 0), so no change can require a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a change arriving during binding marks
            // the word again for the next pass. Nothing else follows because no view takes a bound
            // value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
