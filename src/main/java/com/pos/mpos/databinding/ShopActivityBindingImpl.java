/*
 * Binds shop_activity concretely by filling a nine-slot array from the inflated tree, passing
 * slots to the base fields, and keeping a nested ShopContentBinding for the included shop_content
 * layout. Pending work is a bitmask: setColors sets 0x1 and invalidateAll sets 0x2.
 * executeBindings clears the mask under a lock, and if either bit was set it paints the floating
 * search view with the primary color before running the nested binding. The nested binding is
 * invalidated, polled and given the lifecycle owner along with this one.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;

public class ShopActivityBindingImpl extends ShopActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 2 are views located by tag, slot 3 holds the include, and slots 4 to 8 hold
        // views found by id. setIncludes(1, …) says the include sits inside slot 1, the
        // CoordinatorLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"shop_content"},
            new int[] {3},
            new int[] {R.layout.shop_content});
        // Maps resource ids to slots 4–8 for views that carry ids but no binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tabCategories, 6);
        sViewsWithIds.put(R.id.leftDrawerNavView, 7);
        sViewsWithIds.put(R.id.versionName, 8);
    }
    @Nullable
    private final com.pos.mpos.databinding.ShopContentBinding mboundView1;

    public ShopActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the array that the private constructor unpacks
        // by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ShopActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.arlib.floatingsearchview.FloatingSearchView) bindings[2]
            , (com.google.android.material.navigation.NavigationView) bindings[7]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags that mapBindings used to find these views, so the tag slot is free for
        // other use.
        this.drawerLayout.setTag(null);
        this.floatingSearchView.setTag(null);
        this.mboundView1 = (com.pos.mpos.databinding.ShopContentBinding) bindings[3];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView1);
        this.shopClayout.setTag(null);
        setRootTag(root);
        // Sets the dirty mask and schedules the first executeBindings pass, so the background is
        // applied even if setColors is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any pending 0x1 bit, but executeBindings
                // tests 0x3, so either bit leads to the same full pass.
                mDirtyFlags = 0x2L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if either this mask or the child binding still has something to
            // apply.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the colors variable, which is the same id passed to notifyPropertyChanged below.
        // Any other id returns false, so the caller knows nothing was applied.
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
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the colors property first, then schedules executeBindings instead
        // of applying the color immediately.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0 and nothing is observed, so field changes never trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot of the mask and clearing it under the lock lets a setColors call
            // made during this pass set a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pos.mpos.utils.CustomTheme.Colors colors = mColors;
        // Stays 0 when colors is null. For example, setColors(null) leads to
        // convertColorToDrawable(0), a ColorDrawable with fully transparent ARGB 0.
        int colorsPrimary = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                if (colors != null) {
                    colorsPrimary = colors.getColorPrimary();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.floatingSearchView, androidx.databinding.adapters.Converters.convertColorToDrawable(colorsPrimary));
        }
        // Runs the child's pending bindings in the same pass, after this layout's own work.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors
        flag 1 (0x2L): null
    flag mapping end*/
}
