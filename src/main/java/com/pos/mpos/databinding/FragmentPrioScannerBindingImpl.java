/*
 * Concrete binding for the fragment_prio_scanner layout. The constructor maps the tree into ten
 * slots, gives the root and nine id-mapped views to FragmentPrioScannerBinding, and schedules the
 * first bind pass. setColors stores the colors value but marks nothing dirty, and executeBindings
 * only resets the flags, so this class writes nothing to the views.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class FragmentPrioScannerBindingImpl extends FragmentPrioScannerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root container, so the ids start at 1. The count of 10 passed to mapBindings
    // is the nine ids plus the root.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.cameraPreview, 2);
    sViewsWithIds.put(R.id.llMainFrame, 3);
    sViewsWithIds.put(R.id.llScanCounterUI, 4);
    sViewsWithIds.put(R.id.rlScanPass, 5);
    // This id comes from an R class in another package. mapBindings matches by the int value, so
    // it must be the id the layout's title view carries.
    sViewsWithIds.put(com.priohub.mpos.R.id.tvTicketTitle, 6);
    sViewsWithIds.put(R.id.rvStep, 7);
    sViewsWithIds.put(R.id.scanArea, 8);
    sViewsWithIds.put(R.id.resultArea, 9);
  }

  public FragmentPrioScannerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentPrioScannerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The root view in slot 0 becomes the public cameraContainer field, so there is no separate
    // mboundView0.
    super(bindingComponent, root, 0, (LinearLayout) bindings[0], (FrameLayout) bindings[2], (LinearLayout) bindings[3], (LinearLayout) bindings[4], (FrameLayout) bindings[9], (RelativeLayout) bindings[5], (RecyclerView) bindings[7], (FrameLayout) bindings[8], (Toolbar) bindings[1], (TextView) bindings[6]);
    // Clears the root's lookup tag; setRootTag then registers this binding on root.
    this.cameraContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites the all-ones initial value with bit 1 only; requestRebind schedules
        // executeBindings.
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
    // Id 1 is colors, and a value of another type throws ClassCastException. Any other id returns
    // false.
    if (1 == variableId) {
      setColors((CustomTheme.Colors) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setColors(@Nullable CustomTheme.Colors Colors) {
    // Stored without setting a dirty bit, so no rebind follows.
    this.mColors = Colors;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Clearing the flags under the lock makes hasPendingBindings false until the next
        // invalidateAll.
        mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): colors
      flag 1 (0x2L): null
  flag mapping end*/
}
