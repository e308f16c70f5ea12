/*
 * Locates the POS points dialog's views and hands them to the abstract base, but binds no
 * expression to any of them. The constructor maps 18 slots through the id table, clears the
 * container's tag and invalidates. setColors only stores the value, so executeBindings has nothing
 * to apply and just clears the dirty flags.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class DialogPosPointsBindingImpl extends DialogPosPointsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 17 are found by id. Slot 0 has no entry and becomes llContainer.
        sViewsWithIds.put(R.id.tvPosHeader, 1);
        sViewsWithIds.put(R.id.ibClose, 2);
        sViewsWithIds.put(R.id.tvSelectShift, 3);
        sViewsWithIds.put(R.id.rlShifts, 4);
        sViewsWithIds.put(R.id.spinItemsShift, 5);
        sViewsWithIds.put(R.id.ivDownArrowShift, 6);
        sViewsWithIds.put(R.id.tvSelectLocation, 7);
        sViewsWithIds.put(R.id.spinLocation, 8);
        sViewsWithIds.put(R.id.ivDownArrowLocation, 9);
        sViewsWithIds.put(R.id.llAmountBalance, 10);
        sViewsWithIds.put(R.id.tvSelectStartingBalance, 11);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvSymbol, 12);
        sViewsWithIds.put(R.id.edBalance, 13);
        sViewsWithIds.put(R.id.llCheckIn, 14);
        sViewsWithIds.put(R.id.btnCheckIn, 15);
        sViewsWithIds.put(R.id.rlStartShift, 16);
        sViewsWithIds.put(R.id.btnSave, 17);
    }
    /**
     * Starting with all bits set makes hasPendingBindings true until invalidateAll sets 0x2 and a
     * later executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public DialogPosPointsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is one more than the highest slot used, which is 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DialogPosPointsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.EditText) bindings[13]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.llContainer.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x2 and schedules a pass. That pass changes no view and only resets
        // the flags.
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
        // Only stores the value. No dirty bit is set, no property change is notified and no rebind
        // is requested, so a colors change updates no view here.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags under the lock is the whole pass, because the copied
        // flags are not used afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
