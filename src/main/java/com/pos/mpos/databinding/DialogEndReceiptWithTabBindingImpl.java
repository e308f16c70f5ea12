/*
 * Concrete binding for the tabbed end-receipt dialog: it locates every named view once and hands
 * them to the abstract parent, but binds no value to any view. The public constructor collects the
 * views into a 43-slot array, passes them on in the parent's parameter order, tags the root and
 * requests a first bind. setVariable accepts the colors variable and setColors stores it.
 * executeBindings only clears the dirty flags, so a bind pass changes nothing on screen. The flags
 * are read and written under synchronized(this).
 */
package com.pos.mpos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pos.mpos.R;

public class DialogEndReceiptWithTabBindingImpl extends DialogEndReceiptWithTabBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so IDs take slots 1 through 42. No view is found by tag, unlike the
     * plain end-receipt binding, which keeps slot 1 for a tagged TextView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialogFragmentHeader, 1);
        sViewsWithIds.put(R.id.closeBtn, 2);
        sViewsWithIds.put(R.id.dialogFragmentHeaderTitle, 3);
        sViewsWithIds.put(R.id.llTabLayout, 4);
        sViewsWithIds.put(R.id.tabLayout, 5);
        sViewsWithIds.put(R.id.llCashierToggle, 6);
        sViewsWithIds.put(R.id.tvCashier, 7);
        sViewsWithIds.put(R.id.ivCashierPanel, 8);
        sViewsWithIds.put(R.id.llCashierDetails, 9);
        sViewsWithIds.put(R.id.cashierCardView, 10);
        sViewsWithIds.put(R.id.tvCashierName, 11);
        sViewsWithIds.put(R.id.openCardView, 12);
        sViewsWithIds.put(R.id.tvOpenTime, 13);
        sViewsWithIds.put(R.id.closeCardView, 14);
        sViewsWithIds.put(R.id.tvcloseTime, 15);
        sViewsWithIds.put(R.id.refCardView, 16);
        sViewsWithIds.put(R.id.tvRef, 17);
        sViewsWithIds.put(R.id.adminCardView, 18);
        sViewsWithIds.put(R.id.tvadminTime, 19);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvNoDataFound, 20);
        sViewsWithIds.put(R.id.nestedScrollView, 21);
        sViewsWithIds.put(R.id.rvTicketList, 22);
        sViewsWithIds.put(R.id.llLoadMore, 23);
        sViewsWithIds.put(R.id.rvPricingDetails, 24);
        sViewsWithIds.put(R.id.llRefundedAdminToggle, 25);
        sViewsWithIds.put(R.id.tvRefTitle, 26);
        sViewsWithIds.put(R.id.tvRefundedAdminAmount, 27);
        sViewsWithIds.put(R.id.ivRefundedAdminPanel, 28);
        sViewsWithIds.put(R.id.llRefundedToggle, 29);
        sViewsWithIds.put(R.id.tvRefundedAmount, 30);
        sViewsWithIds.put(R.id.ivRefundedPanel, 31);
        sViewsWithIds.put(R.id.llCombiDiscount, 32);
        sViewsWithIds.put(R.id.tvCombiAmount, 33);
        sViewsWithIds.put(R.id.llCashierDiscount, 34);
        sViewsWithIds.put(R.id.tvCashierAmount, 35);
        sViewsWithIds.put(R.id.llTotalToggle, 36);
        sViewsWithIds.put(com.priohub.mpos.R.id.tvTotalAmount, 37);
        sViewsWithIds.put(R.id.ivTotalPanel, 38);
        sViewsWithIds.put(R.id.llBottom, 39);
        sViewsWithIds.put(R.id.btnlogout, 40);
        sViewsWithIds.put(R.id.btnEmail, 41);
        sViewsWithIds.put(R.id.btnPrint, 42);
    }

    public DialogEndReceiptWithTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 43 is the largest slot, 42, plus one. Any view added to the map at a higher
        // slot means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private DialogEndReceiptWithTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must match the parent constructor's parameters one by one. Each cast throws at
        // runtime if its slot holds a different view class.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[40]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[36]
            , (androidx.core.widget.NestedScrollView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the root's binding tag left from mapping, then registers this binding on the root
        // view.
        this.rlContainer.setTag(null);
        setRootTag(root);
        // The dirty field starts with every bit set, and this call narrows it to 0x2.
        // hasPendingBindings stays true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier bits. Since nothing is bound, the value matters only to
                // hasPendingBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so pending work means only a nonzero flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted. Other ids return false, and a value that is not
        // Colors throws at the cast.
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
        // Only stores the value for getColors. No dirty bit is set and no rebind is requested.
        this.mColors = Colors;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock. No view is updated from them afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
