/*
 * Concrete binding for the partial-cancel layout that maps view ids to array slots, fills the
 * parent's view fields, and paints the root container with the primary color from the colors
 * variable. setColors sets dirty bit 0x1, notifies observers of property 1 and requests a rebind.
 * executeBindings later takes the flags under the lock and, when bit 0x1 or 0x2 is set, reads
 * colorPrimary and applies it as the container background. invalidateAll and the constructor force
 * that pass once even before any colors are set.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ActivityPrioScannerPartiallyCancelTicketsBindingImpl extends ActivityPrioScannerPartiallyCancelTicketsBinding {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its bindings-array index; slot 0 is left for the root container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMessage, 1);
        sViewsWithIds.put(R.id.bottomLayout, 2);
        sViewsWithIds.put(R.id.ivStatus, 3);
        sViewsWithIds.put(R.id.tvTime, 4);
        sViewsWithIds.put(R.id.llNext, 5);
        sViewsWithIds.put(R.id.llbtnNext, 6);
        sViewsWithIds.put(R.id.tvNext, 7);
        sViewsWithIds.put(R.id.ivNext, 8);
    }

    public ActivityPrioScannerPartiallyCancelTicketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus the eight indexed views 1 through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the widget type the parent expects, such as slot 2 to bottomLayout and
     * slot 0 to llcontainer.
     */
    private ActivityPrioScannerPartiallyCancelTicketsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root container's plain tag before setRootTag stores this binding on the root.
        this.llcontainer.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass paints the background even if setColors is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces earlier flags with 0x2, which the pass's 0x3 mask still catches.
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
        // Only id 1 is handled, the same id passed to notifyPropertyChanged in setColors.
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
            // ORs rather than assigns, so a pending invalidate-all bit is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 outside the lock, before scheduling the rebind.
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
        // Reads and resets the flags atomically, so a later setColors schedules its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0 when colors is null, giving a transparent color value.
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        // Mask 0x3 covers both the colors bit 0x1 and the invalidate-all bit 0x2; for example,
        // flags 0x2 after construction pass this test.
        if ((dirtyFlags & 0x3L) != 0) {
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Converts the color int to a drawable and sets it as the container background; with
            // colors null this applies color 0.
            ViewBindingAdapter.setBackground(this.llcontainer, Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    /**
     * Starts fully set; the constructor's invalidateAll narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): invalidate all
        flag mapping end*/
}
