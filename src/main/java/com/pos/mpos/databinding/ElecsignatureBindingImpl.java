/*
 * Concrete binding for the elecsignature layout that keeps the toolbar background in step with the
 * colors value. The constructor maps the tree into seven slots, passes the views up, and schedules
 * a first bind. setColors marks bit 0 dirty, notifies observers and requests a rebind.
 * executeBindings then reads colorPrimary and paints the toolbar. Every read or write of
 * mDirtyFlags happens under the instance lock.
 */
package com.pos.mpos.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.tormerix.widgets.HandWriteView;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public class ElecsignatureBindingImpl extends ElecsignatureBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Toolbar has no id entry here. Because it carries a binding expression, it reaches slot 1
    // through its binding tag, and that tag is cleared in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.activity_get_dev_info, 2);
    sViewsWithIds.put(R.id.handwriteview, 3);
    sViewsWithIds.put(R.id.cancel, 4);
    sViewsWithIds.put(R.id.print, 5);
    sViewsWithIds.put(R.id.save, 6);
  }

  // views
  @NonNull
  private final CoordinatorLayout mboundView0;

  public ElecsignatureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: root (0), toolbar (1) and the five ids above (2 to 6).
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ElecsignatureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (RelativeLayout) bindings[2], (Button) bindings[4], (HandWriteView) bindings[3], (Button) bindings[5], (Button) bindings[6], (Toolbar) bindings[1]);
    this.mboundView0 = (CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the binding tags once the root and toolbar are found; setRootTag then ties this
    // binding to root.
    this.toolbar.setTag(null);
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
    if (1 == variableId) {
      setColors((CustomTheme.Colors) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setColors(@Nullable CustomTheme.Colors Colors) {
    this.mColors = Colors;
    synchronized(this) {
        // Bit 0 marks colors as changed. The lock matches executeBindings, which reads and resets
        // the same field.
        mDirtyFlags |= 0x1L;
    }
    // 1 is the property id of colors, the same id setVariable accepts.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    int colorsColorPrimary = 0;
    CustomTheme.Colors colors = mColors;

    // Mask 0x3 covers both the colors bit and the full-refresh bit, so either one triggers the
    // update.
    if ((dirtyFlags & 0x3L) != 0) {


        // With null colors, colorsColorPrimary stays 0. As an ARGB int that is fully transparent,
        // so the toolbar gets a transparent background.
        if (colors != null) {
          // read colors.colorPrimary
          colorsColorPrimary = colors.getColorPrimary();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // convertColorToDrawable wraps the int in a ColorDrawable. For example, an opaque color such
      // as 0xFF000000 gives a solid black toolbar.
      ViewBindingAdapter.setBackground(this.toolbar, Converters.convertColorToDrawable(colorsColorPrimary));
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
