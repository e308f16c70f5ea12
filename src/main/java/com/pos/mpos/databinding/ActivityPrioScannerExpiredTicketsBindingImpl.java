/*
 * Paints the expired-tickets container with the theme's primary color. setColors stores the value,
 * sets dirty bit 0x1, notifies listeners and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later takes and clears the flags under the lock. If either bit was set, it
 * converts the primary color to a ColorDrawable and uses it as the container background.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pos.mpos.R;

public class ActivityPrioScannerExpiredTicketsBindingImpl extends ActivityPrioScannerExpiredTicketsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index 0 is the root (llcontainer), and toolbar and mainContainer take 1 and 2, which gives
     * the 3-slot array built in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.mainContainer, 2);
    }

    /**
     * -1 sets every bit, so bindings count as pending until the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;
    public ActivityPrioScannerExpiredTicketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPrioScannerExpiredTicketsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order must match the parent constructor: the root, then mainContainer from slot 2, then
        // toolbar from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            , (Toolbar) bindings[1]
            );
        this.llcontainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        this.mColors = Colors;
        synchronized(this) {
            // Bit 0x1 marks colors as changed. It is set under the same lock that executeBindings
            // uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // 1 is the same variable id that setVariable accepts. Listeners on this binding are told
        // the colors property changed.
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
            mDirtyFlags = 0;
        }
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        android.graphics.drawable.ColorDrawable colorDrawableColorsColorPrimary = null;

        // Mask 0x3 covers both the colors bit and the invalidateAll bit, so a full invalidation
        // also repaints the background.
        if ((dirtyFlags & 0x3L) != 0) {

                // With null colors the int stays 0, so the background becomes a ColorDrawable of
                // color 0, which is fully transparent.
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }

                // read androidx.databinding.adapters.Converters.convertColorToDrawable(colors.colorPrimary)
                colorDrawableColorsColorPrimary = androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary);
        }
        // Applies the drawable on every pass where either bit was set, including the null-colors
        // case.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.llcontainer, colorDrawableColorsColorPrimary);
        }
    }
}
