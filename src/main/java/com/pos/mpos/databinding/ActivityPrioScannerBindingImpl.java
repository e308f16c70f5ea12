/*
 * Concrete binding for the scanner layout. A static table maps each view id to a slot, mapBindings
 * fills a 27-slot array by walking the view tree, and the constructor passes those slots to the
 * parent's final fields in a fixed order. A long dirty-flag word, guarded by this, records pending
 * work: invalidateAll sets it and schedules a rebind, and executeBindings clears it. No binding
 * expression is evaluated here, so the colors value is stored but not applied to any view.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;

public class ActivityPrioScannerBindingImpl extends ActivityPrioScannerBinding  {

    /**
     * There are no included layouts, so mapBindings resolves only views inside this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps a view id to its index in the bindings array, with index 0 reserved for the root,
        // so numbering starts at 1. For example, tvTicketTitle maps to 6, and bindings[6] becomes
        // the tvTicketTitle argument of the parent constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.cameraPreview, 2);
        sViewsWithIds.put(R.id.llMainFrame, 3);
        sViewsWithIds.put(R.id.llScanCounterUI, 4);
        sViewsWithIds.put(R.id.rlScanPass, 5);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTicketTitle, 6);
        sViewsWithIds.put(R.id.rvStep, 7);
        sViewsWithIds.put(R.id.llSlots, 8);
        sViewsWithIds.put(R.id.llSelectedDate, 9);
        sViewsWithIds.put(R.id.tvSelectedDate, 10);
        sViewsWithIds.put(R.id.llDay, 11);
        sViewsWithIds.put(R.id.tvDay, 12);
        sViewsWithIds.put(com.priohub.mpos.R.id.llSpecific, 13);
        sViewsWithIds.put(R.id.tvFromTime, 14);
        sViewsWithIds.put(R.id.llNonSpecificFrom, 15);
        sViewsWithIds.put(R.id.tvFrom, 16);
        sViewsWithIds.put(R.id.llNonSpecifiTill, 17);
        sViewsWithIds.put(R.id.tvTill, 18);
        sViewsWithIds.put(R.id.ivEdit, 19);
        sViewsWithIds.put(R.id.top_ll, 20);
        sViewsWithIds.put(R.id.ScanLayout, 21);
        sViewsWithIds.put(R.id.tvScan, 22);
        sViewsWithIds.put(R.id.right_ll, 23);
        sViewsWithIds.put(R.id.frame, 24);
        sViewsWithIds.put(R.id.left_ll, 25);
        sViewsWithIds.put(R.id.bottom_ll, 26);
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x2. As a
     * result, hasPendingBindings reports true from creation until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    public ActivityPrioScannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: the root at index 0 plus the 26 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private ActivityPrioScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the parent constructor's parameter order. bindings[0], the
        // root, becomes cameraContainer.
        super(bindingComponent, root, 0, (LinearLayout) bindings[21], (LinearLayout) bindings[26], (LinearLayout) bindings[0], (FrameLayout) bindings[2], (ImageView) bindings[24], (ImageView) bindings[19], (LinearLayout) bindings[25], (LinearLayout) bindings[11], (LinearLayout) bindings[3], (LinearLayout) bindings[17], (LinearLayout) bindings[15], (LinearLayout) bindings[4], (LinearLayout) bindings[9], (LinearLayout) bindings[8], (LinearLayout) bindings[13], (LinearLayout) bindings[23], (RelativeLayout) bindings[5], (RecyclerView) bindings[7], (Toolbar) bindings[1], (LinearLayout) bindings[20], (TextView) bindings[12], (TextView) bindings[16], (TextView) bindings[14], (TextView) bindings[22], (TextView) bindings[10], (TextView) bindings[6], (TextView) bindings[18]);
        // Clears the layout tag on the root view before setRootTag stores this binding on it.
        this.cameraContainer.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind.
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
        // Only variable id 1 is accepted. Any other id leaves state unchanged and returns false.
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
        // Only stores the value: no dirty bit is set, no rebind is requested, and executeBindings
        // does not read mColors.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        // Swaps the flags to zero under the lock. The copied value is not used afterwards because
        // there are no expressions to evaluate.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never cause a rebind.
        return false;
    }

}
