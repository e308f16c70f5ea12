/*
 * Builds the edit-dialog binding from an inflated view tree. Ids of views are mapped to slots 1 to
 * 28 of a 29-slot array, with the root in slot 0, and the constructor hands each slot to the
 * matching superclass parameter. The colors variable is only stored. executeBindings takes and
 * clears the dirty flags but writes nothing to any view.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class ShopShoppingCartEditDialogBindingImpl extends ShopShoppingCartEditDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here decide the casts in the private constructor, so changing one
        // requires changing the matching bindings[n] below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llHeader, 1);
        sViewsWithIds.put(R.id.ticketTitle, 2);
        sViewsWithIds.put(R.id.ticketSubtitle, 3);
        sViewsWithIds.put(R.id.llTicketTimeSlot, 4);
        sViewsWithIds.put(R.id.llTicketTimeSlotHeader, 5);
        sViewsWithIds.put(R.id.imageView2, 6);
        sViewsWithIds.put(R.id.tvDatePicker, 7);
        sViewsWithIds.put(R.id.llDatePicker, 8);
        sViewsWithIds.put(R.id.rvDateList, 9);
        sViewsWithIds.put(R.id.fillerView, 10);
        sViewsWithIds.put(R.id.tvOtherDate, 11);
        sViewsWithIds.put(R.id.tvNoDate, 12);
        sViewsWithIds.put(R.id.rvTimeSlots, 13);
        sViewsWithIds.put(R.id.tvNoTimeSlot, 14);
        sViewsWithIds.put(R.id.llAvailableTickets, 15);
        sViewsWithIds.put(R.id.ticketCapacity, 16);
        sViewsWithIds.put(R.id.rvCombiTickets, 17);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvError, 18);
        sViewsWithIds.put(R.id.tvTypeHeader, 19);
        sViewsWithIds.put(R.id.rvEditItems, 20);
        sViewsWithIds.put(R.id.llExtrOption, 21);
        sViewsWithIds.put(R.id.extraOptionIcon, 22);
        sViewsWithIds.put(R.id.extraOptionList, 23);
        sViewsWithIds.put(R.id.availabilityDivider, 24);
        sViewsWithIds.put(R.id.llFooter, 25);
        sViewsWithIds.put(R.id.cartTotalPrice, 26);
        sViewsWithIds.put(R.id.cancel_button, 27);
        sViewsWithIds.put(R.id.confirm_button, 28);
    }

    public ShopShoppingCartEditDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the slot count: one for the root plus one for each id registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ShopShoppingCartEditDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observable local fields, which is why onFieldChange has nothing
        // to react to.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[24]
            , (android.widget.Button) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[28]
            , (android.widget.TextView) bindings[22]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            );
        // Only the root has its tag cleared; the other views are found through the ids registered
        // above.
        this.rlEditCartItemDialog.setTag(null);
        setRootTag(root);
        // This leaves the flags at 0x2, so hasPendingBindings reports true until the first
        // executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit in the flag mapping below.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true whenever any dirty bit is set, including the all-ones start value that exists
     * before the constructor calls invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1, which tells the caller that the variable does not
        // belong to this layout.
        boolean variableSet = true;
        // variable id of "colors"
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Stores the value for getColors only; no dirty bit is raised and no view reads it.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Nothing is bound here, so clearing the flags is the whole pass; it still makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
