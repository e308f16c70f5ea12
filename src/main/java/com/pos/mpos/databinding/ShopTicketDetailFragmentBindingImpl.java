/*
 * Concrete binding for the ticket detail fragment layout. A static table assigns each view id a
 * slot, the runtime walks the view tree once to fill a 39-slot array, and the constructor casts
 * each slot and hands the views to the parent in its parameter order. Slot 0 holds the root
 * FrameLayout. Dirty flags guarded by the instance lock record whether a binding pass is pending,
 * and setVariable routes id 1 to setColors.
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopTicketDetailFragmentBindingImpl extends ShopTicketDetailFragmentBinding  {

    /**
     * The layout includes no bound sub-layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each entry maps a view id to its slot in the array built by mapBindings; the slots run from
     * 1 to 38 and slot 0 is the root, which is why 39 slots are requested.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ticketDetailContainer, 1);
        sViewsWithIds.put(R.id.detailAppBar, 2);
        sViewsWithIds.put(R.id.detailCollapsingToolbar, 3);
        sViewsWithIds.put(R.id.detailToolbar, 4);
        sViewsWithIds.put(R.id.venueName, 5);
        sViewsWithIds.put(R.id.llLeft, 6);
        sViewsWithIds.put(R.id.favorite, 7);
        sViewsWithIds.put(R.id.mapContainer, 8);
        sViewsWithIds.put(R.id.ticketDetailsNSV, 9);
        sViewsWithIds.put(R.id.ticketDetailContent, 10);
        sViewsWithIds.put(R.id.ticketTitle, 11);
        sViewsWithIds.put(R.id.ticketLocation, 12);
        sViewsWithIds.put(R.id.llTicketTimeSlot, 13);
        sViewsWithIds.put(R.id.llTicketTimeSlotHeader, 14);
        sViewsWithIds.put(R.id.imageView2, 15);
        sViewsWithIds.put(R.id.llDatePicker, 16);
        sViewsWithIds.put(R.id.rvDateList, 17);
        sViewsWithIds.put(R.id.tvOtherDate, 18);
        sViewsWithIds.put(R.id.tvNoDate, 19);
        sViewsWithIds.put(R.id.rvTimeSlots, 20);
        sViewsWithIds.put(R.id.tvNoTimeSlot, 21);
        sViewsWithIds.put(R.id.llAvailableTickets, 22);
        sViewsWithIds.put(R.id.ticketCapacity, 23);
        sViewsWithIds.put(R.id.rvCombiTickets, 24);
        sViewsWithIds.put(R.id.llTicketTypes, 25);
        sViewsWithIds.put(R.id.ticketIcon, 26);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvError, 27);
        sViewsWithIds.put(R.id.tvTypeHeader, 28);
        sViewsWithIds.put(R.id.ticketTypeList, 29);
        sViewsWithIds.put(R.id.llExtrOption, 30);
        sViewsWithIds.put(R.id.extraOptionIcon, 31);
        sViewsWithIds.put(R.id.extraOptionList, 32);
        sViewsWithIds.put(R.id.addToCart, 33);
        sViewsWithIds.put(R.id.llBookingPriceLabel, 34);
        sViewsWithIds.put(R.id.totalPrice, 35);
        sViewsWithIds.put(R.id.rlVoucherExceptionTag, 36);
        sViewsWithIds.put(R.id.tab_layout, 37);
        sViewsWithIds.put(R.id.floating_search_view, 38);
    }
    /**
     * Root FrameLayout of the layout, taken from slot 0.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Entry point the runtime uses when this layout is inflated or bound; mapBindings returns the
     * 39-slot array in which each id sits at the index given by sViewsWithIds.
     */
    public ShopTicketDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view type declared in the layout, or a ClassCastException is thrown
     * here; for example bindings[33] comes first because addToCart is the parent's first view
     * parameter.
     */
    private ShopTicketDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[33]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.ImageButton) bindings[7]
            , (com.arlib.floatingsearchview.FloatingSearchView) bindings[38]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (com.google.android.material.tabs.TabLayout) bindings[37]
            , (com.pos.mpos.widgets.DigitTextView) bindings[23]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[29]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it, leaving the plain view tag free for
        // other code.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can find it
        // later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs the pending flags, so any earlier bits are dropped in
                // favour of the full-invalidation bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock their writers use; any nonzero value, including the
        // initial all-bits-set value, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1 is the colors variable; any other id returns false, so a caller setting variables
        // generically can tell this layout does not declare it. A non-null value of another type
        // throws ClassCastException in the cast.
        boolean variableSet = true;
        if (1 == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the colour set so getColors returns it.
     */
    @Override
    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields, so every change notification is reported as not handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a flag set by another thread after
        // the copy waits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
