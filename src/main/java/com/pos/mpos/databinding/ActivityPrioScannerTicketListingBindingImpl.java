/*
 * Keeps the ticket listing toolbar's background in step with the primaryDark value of the bound
 * Colors. The constructor resolves a linear layout root, the toolbar and the main container into a
 * three-slot array, clears their binding tags and forces a first full bind. setColors stores the
 * value, sets the colors dirty bit, notifies observers of property 1 and requests a rebind.
 * executeBindings then reads the bits, fetches primaryDark and applies it as a drawable
 * background.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ActivityPrioScannerTicketListingBindingImpl extends ActivityPrioScannerTicketListingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only mainContainer is found by id, in slot 2. Slots 0 and 1, the root layout and the
        // toolbar, carry expressions and are located through their binding tags.
        sViewsWithIds.put(R.id.mainContainer, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPrioScannerTicketListingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPrioScannerTicketListingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root and the toolbar are located by tag, and their tags are cleared once mapping is
        // done.
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. executeBindings treats it the same as a colors
                // change, because both bits fall inside the 0x3 mask.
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
        // Id 1 is colors here, the same property id that setColors notifies.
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
            // Marks only the colors bit. Bits from earlier calls stay set until executeBindings
            // clears them.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the colors property, then asks the base to schedule
        // executeBindings instead of binding at once.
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
            // Because the flags are swapped out under the lock, a setColors call that races with
            // this pass sets a bit for the next pass.
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // Starts at 0, so a null colors leaves color 0, which is fully transparent as an ARGB
        // value.
        int colorsPrimaryDark = 0;

        // The 0x3 mask covers both bits. For example, after construction the flags hold 0x2 and
        // after setColors they hold 0x1; either value passes this check.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.primaryDark
                    colorsPrimaryDark = colors.getColorPrimaryDark();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Wraps the int color in a drawable, which replaces the toolbar's whole background.
            ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(colorsPrimaryDark));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
