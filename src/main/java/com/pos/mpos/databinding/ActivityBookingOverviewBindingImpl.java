/*
 * Concrete binding for the overview screen. A static table gives each identified view a slot, and
 * the constructor maps the view tree into an 11-slot array and passes the views to the parent's
 * fields. It then marks itself dirty to schedule one rebind. Colors are stored when set, but no
 * bound expression touches any view, so executeBindings only resets the dirty flags under the
 * instance lock.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityBookingOverviewBindingImpl extends ActivityBookingOverviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten ids fill slots 1 to 10, and slot 0 holds the root, which is why mapBindings is asked
        // for 11 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.pos.mpos.R.id.appbar, 1);
        sViewsWithIds.put(com.pos.mpos.R.id.toolbar, 2);
        sViewsWithIds.put(com.pos.mpos.R.id.mainContainer, 3);
        sViewsWithIds.put(com.pos.mpos.R.id.searchCardView, 4);
        sViewsWithIds.put(com.priohub.mpos.R.id.edSearch, 5);
        sViewsWithIds.put(com.pos.mpos.R.id.ivSearch, 6);
        sViewsWithIds.put(com.pos.mpos.R.id.ivScan, 7);
        sViewsWithIds.put(com.pos.mpos.R.id.tab_layout, 8);
        sViewsWithIds.put(com.pos.mpos.R.id.tvNoBookingFound, 9);
        sViewsWithIds.put(com.pos.mpos.R.id.rvBooking, 10);
    }

    public ActivityBookingOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the table: tab_layout is at 8, so bindings[8] becomes tabLayout, and
     * bindings[0] becomes rlRoot.
     */
    private ActivityBookingOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the root's tag once mapping is done, then links this binding to the root view.
        this.rlRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a pending rebind; 0x2 is the only bit written.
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
        // Only id 1 is handled. The cast throws for a value that is not Colors, and any other id
        // reports false.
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
        // Stores the reference without flagging or requesting a rebind.
        this.mColors = Colors;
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
    }
    /**
     * Initially has all bits set, then is replaced by 0x2 when the constructor calls
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
