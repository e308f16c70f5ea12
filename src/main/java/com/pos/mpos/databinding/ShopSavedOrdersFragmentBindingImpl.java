/*
 * Connects the saved-orders fragment layout to a single colors variable, whose primary-dark color
 * becomes the toolbar background. Setting colors or invalidating raises bits in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the same lock and, if
 * bit 0x1 or 0x2 is set, recolors the toolbar. The constructor maps the inflated views into a
 * three-slot array and then invalidates, so the first binding pass applies the toolbar color.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class ShopSavedOrdersFragmentBindingImpl extends ShopSavedOrdersFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the ViewPager is registered by id, into slot 2; the root and the toolbar fill slots
        // 0 and 1 of the three-slot array.
        sViewsWithIds.put(R.id.pagerContent, 2);
    }

    public ShopSavedOrdersFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShopSavedOrdersFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.clayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than ORing them in; bit 0x2 stands for a full
                // rebind, which executeBindings treats like a colors change.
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
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the same colors id that setVariable checks.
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
            // The flags are read and cleared under the lock, so a setColors that runs during this
            // pass raises its bit again for the next pass instead of losing it.
            mDirtyFlags = 0;
        }
        int colorsColorPrimaryDark = 0;
        int androidxDatabindingViewDataBindingSafeUnboxColorsColorPrimaryDark = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        // The mask 0x3 covers both colors (0x1) and full invalidation (0x2); for example, after
        // construction and then setColors the flags are 0x3, and this branch runs once.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null colors leaves the value at 0, which converts to a fully transparent
                // ColorDrawable.
                if (colors != null) {
                    // read colors.colorPrimaryDark
                    colorsColorPrimaryDark = colors.getColorPrimaryDark();
                }

                androidxDatabindingViewDataBindingSafeUnboxColorsColorPrimaryDark = androidx.databinding.ViewDataBinding.safeUnbox(colorsColorPrimaryDark);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(androidxDatabindingViewDataBindingSafeUnboxColorsColorPrimaryDark));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
