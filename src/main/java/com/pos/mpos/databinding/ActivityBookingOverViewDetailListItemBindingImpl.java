/*
 * Concrete binding for the detail list item. A static table assigns each identified view a slot
 * number, and the constructor collects the views into an array through mapBindings. It then hands
 * them to the parent's fields and marks the binding dirty so that a rebind is scheduled. The
 * colors variable is stored, but no expression writes to any view, so executeBindings only clears
 * the dirty flags. Every read and write of mDirtyFlags is synchronized on the binding instance.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.priohub.mpos.R;

public class ActivityBookingOverViewDetailListItemBindingImpl extends ActivityBookingOverViewDetailListItemBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root view,
     * so the 24 entries fill slots 1 to 24 and the array size is 25.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvTicketTitle, 1);
        sViewsWithIds.put(com.pos.mpos.R.id.tvMuseum, 2);
        sViewsWithIds.put(com.pos.mpos.R.id.llReserved, 3);
        sViewsWithIds.put(com.pos.mpos.R.id.llReserveDetails, 4);
        sViewsWithIds.put(com.pos.mpos.R.id.tvFromTimeLabel, 5);
        sViewsWithIds.put(com.pos.mpos.R.id.tvDate, 6);
        sViewsWithIds.put(com.pos.mpos.R.id.tvFromTime, 7);
        sViewsWithIds.put(com.pos.mpos.R.id.tvTillTime, 8);
        sViewsWithIds.put(com.pos.mpos.R.id.llEdit, 9);
        sViewsWithIds.put(com.pos.mpos.R.id.llUnusedPasses, 10);
        sViewsWithIds.put(com.pos.mpos.R.id.tvBookedCodes, 11);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoBookedTickets, 12);
        sViewsWithIds.put(com.pos.mpos.R.id.llUsedPasses, 13);
        sViewsWithIds.put(com.pos.mpos.R.id.tvUsedCodes, 14);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoUsedTickets, 15);
        sViewsWithIds.put(com.pos.mpos.R.id.llRefundedPasses, 16);
        sViewsWithIds.put(com.pos.mpos.R.id.tvRefundedCodes, 17);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoRefundedTickets, 18);
        sViewsWithIds.put(com.pos.mpos.R.id.llActivatedPrioTickets, 19);
        sViewsWithIds.put(com.pos.mpos.R.id.tvActivatedCodes, 20);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoActivatedTickets, 21);
        sViewsWithIds.put(com.pos.mpos.R.id.llBleepPasses, 22);
        sViewsWithIds.put(com.pos.mpos.R.id.tvBleepPassesCodes, 23);
        sViewsWithIds.put(com.pos.mpos.R.id.llInfoBleepPasses, 24);
    }

    /**
     * mapBindings walks the root's view tree and places each view with an id from the table at its
     * slot, producing the array the private constructor unpacks.
     */
    public ActivityBookingOverViewDetailListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast picks a slot from the table above. For example, tvTicketTitle is registered at 1,
     * so bindings[1] becomes the tvTicketTitle argument, while bindings[0], the root, becomes
     * llRoot.
     */
    private ActivityBookingOverViewDetailListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the root's tag once mapping has used it; setRootTag then attaches this binding to
        // the root view so it can be found from that view.
        this.llRoot.setTag(null);
        setRootTag(root);
        // Sets the dirty flags and requests a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit written here; with no bound expressions, any nonzero value
                // just means a rebind is pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction, or from invalidateAll, until executeBindings resets the
        // flags to zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is recognised, and its value is cast to CustomTheme.Colors, so a value of
        // another type throws ClassCastException. Any other id returns false without touching
        // state.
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
        // Stores the reference only; it neither sets a dirty flag nor requests a rebind, and
        // nothing in this class reads it to update a view.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and resets the flags under the lock, so a later invalidateAll counts as a new
        // pending rebind. The copied value is not used further.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2 right
     * after field initialization.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
