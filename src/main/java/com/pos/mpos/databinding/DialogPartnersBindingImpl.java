/*
 * Connects the partners dialog's views to its abstract binding and applies one bound value, a
 * theme colors object, as the header's background. The constructor maps 18 view slots, passes them
 * to the superclass, clears the tags of the two views it binds directly, and then invalidates.
 * setColors sets a dirty bit and requests a rebind, and executeBindings later takes the bits under
 * a lock and repaints the header.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class DialogPartnersBindingImpl extends DialogPartnersBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps view ids to slots in the bindings array. Slots 0 and 1 have no entry here and
        // become llContainer and tvPartnerHeader, whose tags the constructor clears.
        sViewsWithIds.put(R.id.llTopLayout, 2);
        sViewsWithIds.put(R.id.rlPartner, 3);
        sViewsWithIds.put(R.id.ibClose, 4);
        sViewsWithIds.put(R.id.rlVoucherException, 5);
        sViewsWithIds.put(R.id.nsScrollView, 6);
        sViewsWithIds.put(R.id.llAddVouhcerException, 7);
        sViewsWithIds.put(R.id.tvVoucherCode, 8);
        sViewsWithIds.put(R.id.edVoucherCode, 9);
        sViewsWithIds.put(R.id.btnCheckCode, 10);
        sViewsWithIds.put(R.id.tvVoucherCodeError, 11);
        sViewsWithIds.put(R.id.tvSelectLocation, 12);
        sViewsWithIds.put(R.id.partnerReferenceInput, 13);
        sViewsWithIds.put(R.id.partnerReferenceRecyclerView, 14);
        sViewsWithIds.put(R.id.bottomLayout, 15);
        sViewsWithIds.put(R.id.btnOk, 16);
        sViewsWithIds.put(com.priohub.mpos.R.id.btnCancel, 17);
    }
    /**
     * Bit 0x1 means colors changed and 0x2 means a full invalidation. The starting value -1 keeps
     * the binding pending until the constructor's invalidateAll sets exactly 0x2.
     */
    private long mDirtyFlags = -1L;

    public DialogPartnersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private DialogPartnersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order. The 0 is the local
        // field count, and onFieldChange never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[16]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (android.widget.EditText) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            );
        this.llContainer.setTag(null);
        this.tvPartnerHeader.setTag(null);
        setRootTag(root);
        // Makes the first pass set the header background even if setColors is never called,
        // because 0x2 lies inside the 0x3 mask.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setColors call during this pass sets a fresh
        // bit and requests another pass, so the change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        int colorsColorPrimaryDark = 0;
        android.graphics.drawable.Drawable androidxDatabindingAdaptersConvertersConvertColorToDrawableColors1 = null;

        // Example: flags of 0x1 after setColors, or 0x2 after invalidateAll, both give a nonzero
        // result when masked with 0x3. Flags of 0 skip both blocks and leave the header untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            // With null colors the value stays 0, so the header still gets a drawable converted
            // from 0 rather than keeping its old background.
            if (colors != null) {
                // read colors.colorPrimaryDark
                colorsColorPrimaryDark = colors.getColorPrimaryDark();
            }


                // read androidx.databinding.adapters.Converters.convertColorToDrawable(colors.colorPrimaryDark)
                androidxDatabindingAdaptersConvertersConvertColorToDrawableColors1 = androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimaryDark);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvPartnerHeader, androidxDatabindingAdaptersConvertersConvertColorToDrawableColors1);
        }
    }
}
