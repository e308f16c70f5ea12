/*
 * Concrete binding for the group-check layout: a static table maps each view id to a slot in the
 * array that mapBindings fills, and the private constructor hands those slots to the parent's
 * fields. Binding state is one dirty-flag word guarded by synchronizing on the binding;
 * invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it. setColors only
 * stores the colors value, and executeBindings applies no view changes in this class.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ActivityPrioScannerGroupCheckBindingImpl extends ActivityPrioScannerGroupCheckBinding {

    /**
     * No included layouts are tracked, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the bindings array; index 0 is absent here because the
     * constructor reads the root container from slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each index must be unique and below the 37 slots passed to mapBindings, or a view would
        // overwrite another or fall outside the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivCheckIn, 1);
        sViewsWithIds.put(R.id.tvReservedCount, 2);
        // The integer looked up through the named R class must equal the id on the view for
        // mapBindings to place it in slot 3; the same holds for the llSpecific entry at slot 11.
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTicketTitle, 3);
        sViewsWithIds.put(R.id.nsScrollView, 4);
        sViewsWithIds.put(R.id.llShowUnusedPasses, 5);
        sViewsWithIds.put(R.id.llPrepaidParent, 6);
        sViewsWithIds.put(R.id.LLFromLayoutParent, 7);
        sViewsWithIds.put(R.id.llFromLayout, 8);
        sViewsWithIds.put(R.id.llDay, 9);
        sViewsWithIds.put(R.id.tvDay, 10);
        sViewsWithIds.put(com.priohub.mpos.R.id.llSpecific, 11);
        sViewsWithIds.put(R.id.tvFromTime, 12);
        sViewsWithIds.put(R.id.llNonSpecificFrom, 13);
        sViewsWithIds.put(R.id.tvFrom, 14);
        sViewsWithIds.put(R.id.llNonSpecifiTill, 15);
        sViewsWithIds.put(R.id.tvTill, 16);
        sViewsWithIds.put(R.id.llTimerParent, 17);
        sViewsWithIds.put(R.id.ivReservationTimer, 18);
        sViewsWithIds.put(R.id.tvReservationTimeValue, 19);
        sViewsWithIds.put(R.id.tvReservationTimeLabelText, 20);
        sViewsWithIds.put(R.id.tvShortDesc, 21);
        sViewsWithIds.put(R.id.rvUnusedTickets, 22);
        sViewsWithIds.put(R.id.TvTotalLabel, 23);
        sViewsWithIds.put(R.id.tvTotalValue, 24);
        sViewsWithIds.put(R.id.llArrow, 25);
        sViewsWithIds.put(R.id.llConfirmOrCancelParent, 26);
        sViewsWithIds.put(R.id.llCancel, 27);
        sViewsWithIds.put(R.id.tvCancel, 28);
        sViewsWithIds.put(R.id.llConfirm, 29);
        sViewsWithIds.put(R.id.tvConfirm, 30);
        sViewsWithIds.put(R.id.llAlert, 31);
        sViewsWithIds.put(R.id.ivAlertTimer, 32);
        sViewsWithIds.put(R.id.tvTimeValue, 33);
        sViewsWithIds.put(R.id.tvTimeLabelText, 34);
        sViewsWithIds.put(R.id.btnReject, 35);
        sViewsWithIds.put(R.id.btnAllowGroupToEnter, 36);
    }

    /**
     * 37 is the highest table index, 36, plus one, so every entry and the root slot 0 fit in the
     * array that mapBindings returns.
     */
    public ActivityPrioScannerGroupCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the widget type the parent expects, for example slot 7 to
     * LLFromLayoutParent and slot 0 to llContainer; a local field count of 0 means no observable
     * fields are watched, which matches onFieldChange returning false for every input.
     */
    private ActivityPrioScannerGroupCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Button) bindings[36]
            , (android.widget.Button) bindings[35]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[24]
            );
        // Clears the plain tag on the root container; setRootTag then stores this binding on the
        // root so bind can find it later.
        this.llContainer.setTag(null);
        setRootTag(root);
        // Schedules a first binding pass even though no variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any flags set earlier are replaced by the single
                // invalidate-all bit 0x2.
                mDirtyFlags = 0x2L;
        }
        // Called after leaving the lock so the rebind request does not run while holding this
        // binding's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, such as 0x2 right after construction, means a binding pass has not yet
            // run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; a non-null value that is not CustomTheme.Colors throws
        // ClassCastException at this cast.
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            // Returning false tells the caller that this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        // Only stores the value; no dirty bit is set and no rebind is requested here.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, a field change notification never leads to a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags under one lock, so a flag set by another thread after this
        // point waits for the next pass; the copied flags drive no view update here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the field initializer runs after the parent constructor but
     * before the rest of this constructor's body, whose invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
