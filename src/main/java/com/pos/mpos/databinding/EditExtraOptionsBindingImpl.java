/*
 * Concrete binding class for an extra-option layout. The constructor walks the inflated tree once,
 * passes seven id-mapped child views up to EditExtraOptionsBinding, and registers itself on the
 * root view. A colors value can be set by variable id or directly, but executeBindings only clears
 * the pending flags, so no view is written from it. invalidateAll, hasPendingBindings and
 * executeBindings all use mDirtyFlags under the instance lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class EditExtraOptionsBindingImpl extends EditExtraOptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so mapBindings
        // needs 8 slots: the root plus these 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llTicket, 1);
        sViewsWithIds.put(R.id.tvExtraOptionDescription, 2);
        sViewsWithIds.put(R.id.extraOptionPrice, 3);
        sViewsWithIds.put(R.id.llExtrOptionQuantity, 4);
        sViewsWithIds.put(R.id.subAmount, 5);
        sViewsWithIds.put(R.id.purchaseQuantity, 6);
        sViewsWithIds.put(R.id.addAmount, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public EditExtraOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EditExtraOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in the superclass's parameter order, not slot order: addAmount from slot 7
        // comes first, then extraOptionPrice from slot 3, and so on.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[7]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[1]
            , (EditText) bindings[6]
            , (ImageButton) bindings[5]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that located the root view; setRootTag then ties this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with only bit 1. requestRebind then schedules
                // executeBindings, so hasPendingBindings stays true until that pass runs.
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
        // Id 1 is the colors variable, and a non-Colors object there throws ClassCastException.
        // Any other id returns false.
        if (1 == variableId) {
            setColors((CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable CustomTheme.Colors Colors) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.mColors = Colors;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and resets the flags under the lock, so a change made during this pass counts
            // toward the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
