/*
 * Abstract binding for the fragment_prio_scanner layout. It holds ten views, including a
 * RecyclerView, an AppCompat Toolbar and several FrameLayouts and LinearLayouts, plus a bindable
 * colors value. The generated subclass supplies the views in constructor order and implements
 * setColors. Inflate overloads build the layout through ViewDataBinding.inflateInternal, and bind
 * overloads attach to an existing view. The overloads without a component argument forward
 * DataBindingUtil's default component to the deprecated ones.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class FragmentPrioScannerBinding extends ViewDataBinding {
  /**
   * This is the layout's root. The subclass takes it from slot 0 instead of keeping a separate
   * root field.
   */
  @NonNull
  public final LinearLayout cameraContainer;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final LinearLayout llMainFrame;

  @NonNull
  public final LinearLayout llScanCounterUI;

  @NonNull
  public final FrameLayout resultArea;

  @NonNull
  public final RelativeLayout rlScanPass;

  @NonNull
  public final RecyclerView rvStep;

  @NonNull
  public final FrameLayout scanArea;

  /**
   * This is the AndroidX AppCompat Toolbar, not the platform Toolbar that the elecsignature
   * binding uses.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTicketTitle;

  /**
   * Stays null until the subclass's setColors stores a value.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The parameters are in alphabetical order by field name. The subclass must cast each bindings
   * slot to the type at the matching position.
   */
  protected FragmentPrioScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cameraContainer, FrameLayout cameraPreview, LinearLayout llMainFrame,
      LinearLayout llScanCounterUI, FrameLayout resultArea, RelativeLayout rlScanPass,
      RecyclerView rvStep, FrameLayout scanArea, Toolbar toolbar, TextView tvTicketTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraContainer = cameraContainer;
    this.cameraPreview = cameraPreview;
    this.llMainFrame = llMainFrame;
    this.llScanCounterUI = llScanCounterUI;
    this.resultArea = resultArea;
    this.rlScanPass = rlScanPass;
    this.rvStep = rvStep;
    this.scanArea = scanArea;
    this.toolbar = toolbar;
    this.tvTicketTitle = tvTicketTitle;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is null, attachToRoot has no effect and the layout's root gets no parent layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPrioScannerBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and without a parent, so the caller must add the returned root view to a
    // container.
    return ViewDataBinding.<FragmentPrioScannerBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner, null, false, component);
  }

  public static FragmentPrioScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrioScannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.fragment_prio_scanner.
    return (FragmentPrioScannerBinding)bind(component, view, R.layout.fragment_prio_scanner);
  }
}
