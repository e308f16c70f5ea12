/*
 * Binds the primary colour of the colours to the sign-in button's background. A two-bit dirty mask
 * records what changed: 0x1 for a new colors value, 0x2 for a full invalidation. Setters and
 * invalidateAll set bits and ask for a rebind; executeBindings takes and clears the mask under the
 * lock, then applies the colour when either bit is set.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class LoginActivityBindingImpl extends LoginActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their slots in the bindings array; slots 0 and 1, the root and the
        // sign-in button, are the bound views and are not in this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.distributorLogo, 2);
        sViewsWithIds.put(R.id.emailInputLayout, 3);
        sViewsWithIds.put(R.id.emailInput, 4);
        sViewsWithIds.put(R.id.passwordInputLayout, 5);
        sViewsWithIds.put(R.id.passwordInput, 6);
        sViewsWithIds.put(R.id.troubleSigningIn, 7);
    }
    /**
     * All bits are set until the constructor's invalidateAll narrows the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public LoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of slots, matching indexes 0 to 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private LoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags of the two bound views once they are mapped.
        this.clayout.setTag(null);
        this.signInButton.setTag(null);
        setRootTag(root);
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
        if (com.pos.mpos.BR.colors == variableId) {
            setColors((com.pos.mpos.utils.CustomTheme.Colors) variable);
        }
        else {
            // Unknown ids return false, so the caller knows this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setColors(@Nullable com.pos.mpos.utils.CustomTheme.Colors Colors) {
        this.mColors = Colors;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The value is stored before the bit is set, so the coming rebind reads the new colors.
        notifyPropertyChanged(com.pos.mpos.BR.colors);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so nothing marks the binding
        // dirty here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because it is cleared inside the lock, a setter racing this pass sets its bit afresh
            // and causes another pass.
            mDirtyFlags = 0;
        }
        int colorsColorPrimary = 0;
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;

        if ((dirtyFlags & 0x3L) != 0) {

                // With colors null the value stays 0, so the button gets a drawable of colour 0
                // instead of keeping its old background.
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.signInButton, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
