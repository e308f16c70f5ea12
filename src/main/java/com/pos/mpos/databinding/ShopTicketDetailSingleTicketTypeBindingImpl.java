/*
 * Concrete binding for the single ticket type row that tints its quantity controls with the
 * theme's primary colour. setColors stores the colour set, raises the colors dirty bit, notifies
 * listeners and schedules a rebind. executeBindings then reads colorPrimary and applies it as the
 * background of both buttons and the text colour of the quantity field. The root, both buttons and
 * the quantity field are located by their binding tags rather than by id, and the constructor
 * clears those tags afterwards.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ShopTicketDetailSingleTicketTypeBindingImpl extends ShopTicketDetailSingleTicketTypeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The views reached by id fill slots 4 to 8, slots 1 to 3 hold the tinted buttons and
        // quantity field, and slot 0 holds the root, giving the 9 slots passed to mapBindings.
        sViewsWithIds.put(R.id.tvDiscountType, 4);
        sViewsWithIds.put(R.id.ticketType, 5);
        sViewsWithIds.put(R.id.ticketAge, 6);
        sViewsWithIds.put(R.id.ticketPrice, 7);
        sViewsWithIds.put(R.id.tvBeforeDiscountPrice, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ShopTicketDetailSingleTicketTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the parent's parameter order: slot 3 is addAmount, slot 2 is
     * purchaseQuantity and slot 1 is subAmount.
     */
    private ShopTicketDetailSingleTicketTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapBindings used to find these views, leaving their plain view tags
        // free for other code.
        this.addAmount.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.purchaseQuantity.setTag(null);
        this.subAmount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with the full-invalidation bit, which the 0x3 mask
                // in executeBindings also accepts, so the views are retinted.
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
        // The field is written before the dirty bit is set, so the pass scheduled below reads the
        // new value.
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 is the same id setVariable uses for colors, so listeners on this binding
        // learn that colors changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0 when colors is null, which is a fully transparent colour for both button
        // backgrounds and the quantity text.
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        // Mask 0x3 covers both the colors bit and the full-invalidation bit; after setColors the
        // flags are at least 0x1, and 0x1 & 0x3 = 0x1, which is nonzero, so the block runs.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the colour int in a drawable that replaces each
            // button's existing background.
            ViewBindingAdapter.setBackground(this.addAmount, Converters.convertColorToDrawable(colorsColorPrimary));
            this.purchaseQuantity.setTextColor(colorsColorPrimary);
            ViewBindingAdapter.setBackground(this.subAmount, Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
