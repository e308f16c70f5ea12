/*
 * Ties the end-receipt dialog layout to its view fields and binds one value: the primary color
 * from CustomTheme.Colors becomes the text color of a TextView that has no ID. The public
 * constructor walks the inflated view tree once into a 29-slot array, passes the named views to
 * the parent constructor and schedules a first bind. After that, setColors or setVariable records
 * a dirty bit and requests a rebind. executeBindings then reads and clears the bits under the
 * object's lock and writes the color to that view. All methods share the dirty-flag field, guarded
 * by synchronized(this).
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class DialogEndReceiptBindingImpl extends DialogEndReceiptBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array. Slot 0 is the root and slot 1 the
     * TextView with no ID, found by its tag, so IDs take slots 2 through 28.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialogFragmentHeader, 2);
        sViewsWithIds.put(R.id.closeBtn, 3);
        sViewsWithIds.put(R.id.dialogFragmentHeaderTitle, 4);
        sViewsWithIds.put(R.id.nestedScrollView, 5);
        sViewsWithIds.put(R.id.cashierCardView, 6);
        sViewsWithIds.put(R.id.tvCashierName, 7);
        sViewsWithIds.put(R.id.openCardView, 8);
        sViewsWithIds.put(R.id.tvOpenTime, 9);
        sViewsWithIds.put(R.id.closeCardView, 10);
        sViewsWithIds.put(R.id.tvcloseTime, 11);
        sViewsWithIds.put(R.id.refCardView, 12);
        sViewsWithIds.put(R.id.tvRef, 13);
        sViewsWithIds.put(R.id.adminCardView, 14);
        sViewsWithIds.put(R.id.tvadminTime, 15);
        sViewsWithIds.put(R.id.tvSalesLabel, 16);
        sViewsWithIds.put(R.id.rvPayments, 17);
        sViewsWithIds.put(R.id.llTotalAmount, 18);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTotalAmount, 19);
        sViewsWithIds.put(R.id.tvRefundLabel, 20);
        sViewsWithIds.put(R.id.rvRefundPayments, 21);
        sViewsWithIds.put(R.id.llTotalRefundedAmount, 22);
        sViewsWithIds.put(R.id.tvTotalGrandAmount, 23);
        sViewsWithIds.put(R.id.noteInputLayout, 24);
        sViewsWithIds.put(com.priohub.mpos.R.id.edNote, 25);
        sViewsWithIds.put(R.id.llBottom, 26);
        sViewsWithIds.put(R.id.btnlogout, 27);
        sViewsWithIds.put(R.id.btnPrint, 28);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public DialogEndReceiptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings puts each view with an ID at the slot given by sViewsWithIds and each tagged
        // view at its tag number. The size 29 is the largest slot, 28, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private DialogEndReceiptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[27]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            );
        // Slot 1 is the view whose text color is bound. Its binding tag, and the root's, are
        // cleared once the views have been located.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.rlContainer.setTag(null);
        // Registers this binding on the root view, so bind() on the same view returns it.
        setRootTag(root);
        // The dirty field starts with every bit set; this narrows it to 0x2, so the first
        // executeBindings applies the color even if setColors is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending colors bit is dropped. The 0x3 mask in
                // executeBindings still updates the color because bit 1 is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included layouts, pending work means only a nonzero flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted. Any other id returns false, and a value that is not
        // Colors throws ClassCastException at the cast.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            // Bit 0 (0x1) marks the color stale, and OR keeps any invalidateAll bit already set.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 1, then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given 0 observable fields, so there is no change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears under the lock, so a setColors call that lands while views
            // update sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors Colors = mColors;
        int colorsGetColorPrimary = 0;

        // Either bit, 0x1 or 0x2, triggers the update. With Colors null the value stays 0, a fully
        // transparent ARGB color, so setColors(null) makes the text invisible.
        if ((dirtyFlags & 0x3L) != 0) {
            if (Colors != null) {
                colorsGetColorPrimary = Colors.getColorPrimary();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setTextColor(colorsGetColorPrimary);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
        flag mapping end*/
}
