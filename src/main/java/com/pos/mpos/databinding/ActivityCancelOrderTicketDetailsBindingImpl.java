/*
 * Binds the cancel-order ticket details layout. The views are collected once into an array indexed
 * by slot number and passed to the parent constructor. A dirty-bit mask then defers colour changes
 * to a single binding pass. setColors sets bit 0x1 and schedules a rebind, and invalidateAll sets
 * bit 0x2. executeBindings snapshots and clears the mask under the lock, then paints tvSingle's
 * background from the primary colour. All other views are plain references with no bound state.
 */
package com.pos.mpos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ActivityCancelOrderTicketDetailsBindingImpl extends ActivityCancelOrderTicketDetailsBinding { 

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 and 1, the root and tvSingle,
     * are not listed; mapBindings finds them through their binding tags instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.tvReference, 4);
        sViewsWithIds.put(R.id.tvStatus, 5);
        sViewsWithIds.put(R.id.tvMuseum, 6);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTicketTitle, 7);
        sViewsWithIds.put(R.id.llReserved, 8);
        sViewsWithIds.put(R.id.tvFromTimeLabel, 9);
        sViewsWithIds.put(R.id.tvDate, 10);
        sViewsWithIds.put(R.id.tvFromTime, 11);
        sViewsWithIds.put(R.id.tvTillTime, 12);
        sViewsWithIds.put(R.id.llEdit, 13);
        sViewsWithIds.put(R.id.tvChannel, 14);
        sViewsWithIds.put(R.id.llBookingName, 15);
        sViewsWithIds.put(R.id.tvBookingName, 16);
        sViewsWithIds.put(R.id.llBookingEmail, 17);
        sViewsWithIds.put(R.id.tvBookingEmail, 18);
        sViewsWithIds.put(R.id.llClient, 19);
        sViewsWithIds.put(R.id.tvClientReference, 20);
        sViewsWithIds.put(R.id.tvPaymentMethod, 21);
        sViewsWithIds.put(R.id.llMerChantReference, 22);
        sViewsWithIds.put(R.id.tvMerChantReference, 23);
        sViewsWithIds.put(R.id.tvCombi, 24);
        sViewsWithIds.put(R.id.llNote, 25);
        sViewsWithIds.put(R.id.tvNote, 26);
        sViewsWithIds.put(R.id.llEditOrderDetails, 27);
        sViewsWithIds.put(R.id.llUnusedPasses, 28);
        sViewsWithIds.put(R.id.tvBookedCodes, 29);
        sViewsWithIds.put(R.id.llInfoBookedTickets, 30);
        sViewsWithIds.put(R.id.llUsedPasses, 31);
        sViewsWithIds.put(R.id.tvUsedCodes, 32);
        sViewsWithIds.put(R.id.llInfoUsedTickets, 33);
        sViewsWithIds.put(R.id.llActivatedPrioTickets, 34);
        sViewsWithIds.put(R.id.tvActivatedCodes, 35);
        sViewsWithIds.put(R.id.llInfoActivatedTickets, 36);
        sViewsWithIds.put(R.id.llTicket, 37);
        sViewsWithIds.put(R.id.rvTicketTable, 38);
        sViewsWithIds.put(R.id.rvExtraOptions, 39);
        sViewsWithIds.put(R.id.llCombiDiscount, 40);
        sViewsWithIds.put(R.id.tvCombiDiscount, 41);
        sViewsWithIds.put(R.id.llFooter, 42);
        sViewsWithIds.put(R.id.view, 43);
        sViewsWithIds.put(R.id.tvCancelOrder, 44);
    }

    public ActivityCancelOrderTicketDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 45 is the array size, covering slots 0 through 44, the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast index must match the slot given in sViewsWithIds, for example appbar at 2 and
     * tvCancelOrder at 44.
     */
    private ActivityCancelOrderTicketDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (LinearLayout) bindings[34]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[19]
            , (LinearLayout) bindings[40]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[27]
            , (LinearLayout) bindings[42]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[30]
            , (LinearLayout) bindings[33]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[37]
            , (LinearLayout) bindings[28]
            , (LinearLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (TextView) bindings[35]
            , (TextView) bindings[29]
            , (TextView) bindings[18]
            , (TextView) bindings[16]
            , (TextView) bindings[44]
            , (TextView) bindings[14]
            , (TextView) bindings[20]
            , (TextView) bindings[24]
            , (TextView) bindings[41]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[23]
            , (TextView) bindings[6]
            , (TextView) bindings[26]
            , (TextView) bindings[21]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[12]
            , (TextView) bindings[32]
            , (android.view.View) bindings[43]
            );
        // Clears the binding tags that mapBindings used to locate these two views, so they no
        // longer carry layout markers.
        this.rlRoot.setTag(null);
        this.tvSingle.setTag(null);
        // Attaches this binding to the root view, so bind on that view can return this same
        // instance.
        setRootTag(root);
        // Forces the first pass to apply the colour even if setColors is never called; with null
        // colours tvSingle gets colour 0, which is transparent.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, which drops a pending 0x1; this is harmless because
                // executeBindings treats either bit in mask 0x3 the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero mask means a pass is still owed; the lock keeps the read consistent with
        // writers on other threads.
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
            // A value that is not CustomTheme.Colors makes this cast throw ClassCastException.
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
            // ORed so that a pending invalidate-all bit is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners registered on this binding that colors changed,
        // before the rebind runs.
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
            // Snapshots the mask and clears it under the lock, so a setColors call made during
            // this pass sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // Stays 0 when colors is null or when neither bit is set.
        int colorsColorPrimary = 0;

        // 0x3 covers both the colors bit and the invalidate-all bit, so either one recomputes the
        // colour.
        if ((dirtyFlags & 0x3L) != 0) {



                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the int colour in a ColorDrawable; for example, after
            // invalidateAll with colors unset, the background becomes a transparent drawable.
            ViewBindingAdapter.setBackground(this.tvSingle, Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
