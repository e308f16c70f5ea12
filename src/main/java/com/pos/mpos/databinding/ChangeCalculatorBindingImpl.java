/*
 * Concrete change calculator binding. The constructor maps every view through mapBindings, clears
 * the tags used for that lookup and schedules a full refresh. setColors stores the color set and
 * raises a dirty bit. executeBindings later paints the background of the inner LinearLayout,
 * mboundView1, with the primary color. Bit 0x1 tracks colors and bit 0x2 a full refresh, and
 * mDirtyFlags is only touched under the object's lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.pos.mpos.R;

public class ChangeCalculatorBindingImpl extends ChangeCalculatorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 (calculatorLayout, the root) and 1 (mboundView1) are not listed because they are
        // located by tag; the constructor clears both tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.totalAmount, 2);
        sViewsWithIds.put(R.id.receivedAmount, 3);
        sViewsWithIds.put(R.id.change, 4);
        sViewsWithIds.put(R.id.calcPad, 5);
        sViewsWithIds.put(R.id.clearButton, 6);
        sViewsWithIds.put(R.id.removeLastEntry, 7);
        sViewsWithIds.put(R.id.calcSidePad, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    private long mDirtyFlags = -1L;

    public ChangeCalculatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 9 slots, numbered 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChangeCalculatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the parent constructor's order, not slot order: calcPad is slot 5 and
        // calcSidePad is slot 8. A local field count of 0 means nothing is observed, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (androidx.gridlayout.widget.GridLayout) bindings[5]
            , (androidx.gridlayout.widget.GridLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.calculatorLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending colors bit. That is harmless because
                // executeBindings tests both bits together.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the generated id of the colors variable
        if (1 == variableId) {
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
            // ORing keeps a pending full-refresh bit. Listeners hear about property 1 before
            // requestRebind schedules the repaint.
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
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a concurrent setColors set a new bit
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        int colorsColorPrimary = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null colors leaves the value at 0, so the panel gets a fully transparent
                // background.
                if (colors != null) {
                    // read colors.colorPrimary
                    colorsColorPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // convertColorToDrawable wraps the color int in a ColorDrawable, since setBackground
            // takes a Drawable rather than a color.
            ViewBindingAdapter.setBackground(this.mboundView1, Converters.convertColorToDrawable(colorsColorPrimary));
        }
    }
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
