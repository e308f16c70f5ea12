/*
 * Applies the primary color of the bound Colors to the text of a ticket type item's editable
 * quantity field. The constructor maps thirteen views into slots, passes twelve of them to the
 * parent in parameter order, clears the two tags used to find views, and forces a first full bind.
 * setColors stores the value, sets the colors dirty bit, notifies property 1 and requests a
 * rebind. executeBindings swaps out the bits and, when either is set, reads the primary color and
 * sets it as the text color.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class CancelOrderTicketTypeItemBindingImpl extends CancelOrderTicketTypeItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven views are found by id in slots 2 to 12. Slot 0, the root layout, and slot 1,
        // purchaseQuantity, are located by binding tags, which makes 13 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ticketTypeCard, 2);
        sViewsWithIds.put(R.id.llTicket, 3);
        sViewsWithIds.put(R.id.ticketType, 4);
        sViewsWithIds.put(R.id.ticketAge, 5);
        sViewsWithIds.put(R.id.ticketPrice, 6);
        sViewsWithIds.put(R.id.ticketQuantity, 7);
        sViewsWithIds.put(R.id.llTicketQuantity, 8);
        sViewsWithIds.put(R.id.subAmount, 9);
        sViewsWithIds.put(R.id.addAmount, 10);
        sViewsWithIds.put(R.id.llExtrOption, 11);
        sViewsWithIds.put(R.id.rvExtraOptions, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CancelOrderTicketTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CancelOrderTicketTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers do not follow the parameter order. For example, addAmount is in slot 10 but
        // is the first argument, so any change to the id table must be mirrored in this list.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.EditText) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root and purchaseQuantity were found by tag, so their tags are cleared before
        // setRootTag records this binding.
        this.mboundView0.setTag(null);
        this.purchaseQuantity.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. executeBindings treats it like a colors change
                // through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
        boolean variableSet = true;
        // Only id 1, colors, is recognised. Every other id returns false.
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
            // ORs in the colors bit, so a pending full rebind is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 1, then schedules executeBindings through the base instead of binding
        // right away.
        notifyPropertyChanged(1);
        super.requestRebind();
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
            // Because the flags are swapped under the lock, a setColors call made during this pass
            // sets a bit for the next pass.
            mDirtyFlags = 0;
        }
        // Stays 0 when colors is null, and 0 as an ARGB value is fully transparent text.
        int colorsPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        // The 0x3 mask accepts either bit. For example, flags of 0x2 after the constructor or 0x1
        // after setColors both read the primary color.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.primary
                    colorsPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Sets only the text color, so the field's content and hint text are left unchanged.
            this.purchaseQuantity.setTextColor(colorsPrimary);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
