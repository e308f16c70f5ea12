/*
 * Declares the views of the activity_prio_scanner layout as final fields, together with a bindable
 * colors variable whose setter a subclass must supply. The static inflate overloads pass
 * R.layout.activity_prio_scanner to ViewDataBinding.inflateInternal. The bind overloads wrap a
 * view tree that is already inflated. Overloads without a component argument fill in
 * DataBindingUtil's default component and delegate to the component-taking version.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public abstract class ActivityPrioScannerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout ScanLayout;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final LinearLayout cameraContainer;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ImageView frame;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout leftLl;

  @NonNull
  public final LinearLayout llDay;

  @NonNull
  public final LinearLayout llMainFrame;

  @NonNull
  public final LinearLayout llNonSpecifiTill;

  @NonNull
  public final LinearLayout llNonSpecificFrom;

  @NonNull
  public final LinearLayout llScanCounterUI;

  @NonNull
  public final LinearLayout llSelectedDate;

  @NonNull
  public final LinearLayout llSlots;

  @NonNull
  public final LinearLayout llSpecific;

  @NonNull
  public final LinearLayout rightLl;

  @NonNull
  public final RelativeLayout rlScanPass;

  @NonNull
  public final RecyclerView rvStep;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topLl;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvScan;

  @NonNull
  public final TextView tvSelectedDate;

  @NonNull
  public final TextView tvTicketTitle;

  @NonNull
  public final TextView tvTill;

  /**
   * Backing field for the bindable colors variable. Only the subclass's setColors writes it and
   * getColors reads it, so what a change does depends on that implementation.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Each view arrives already resolved by the subclass and is kept in a final field.
   * _localFieldCount is passed unchanged to ViewDataBinding.
   */
  protected ActivityPrioScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout ScanLayout, LinearLayout bottomLl, LinearLayout cameraContainer,
      FrameLayout cameraPreview, ImageView frame, ImageView ivEdit, LinearLayout leftLl,
      LinearLayout llDay, LinearLayout llMainFrame, LinearLayout llNonSpecifiTill,
      LinearLayout llNonSpecificFrom, LinearLayout llScanCounterUI, LinearLayout llSelectedDate,
      LinearLayout llSlots, LinearLayout llSpecific, LinearLayout rightLl,
      RelativeLayout rlScanPass, RecyclerView rvStep, Toolbar toolbar, LinearLayout topLl,
      TextView tvDay, TextView tvFrom, TextView tvFromTime, TextView tvScan,
      TextView tvSelectedDate, TextView tvTicketTitle, TextView tvTill) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ScanLayout = ScanLayout;
    this.bottomLl = bottomLl;
    this.cameraContainer = cameraContainer;
    this.cameraPreview = cameraPreview;
    this.frame = frame;
    this.ivEdit = ivEdit;
    this.leftLl = leftLl;
    this.llDay = llDay;
    this.llMainFrame = llMainFrame;
    this.llNonSpecifiTill = llNonSpecifiTill;
    this.llNonSpecificFrom = llNonSpecificFrom;
    this.llScanCounterUI = llScanCounterUI;
    this.llSelectedDate = llSelectedDate;
    this.llSlots = llSlots;
    this.llSpecific = llSpecific;
    this.rightLl = rightLl;
    this.rlScanPass = rlScanPass;
    this.rvStep = rvStep;
    this.toolbar = toolbar;
    this.topLl = topLl;
    this.tvDay = tvDay;
    this.tvFrom = tvFrom;
    this.tvFromTime = tvFromTime;
    this.tvScan = tvScan;
    this.tvSelectedDate = tvSelectedDate;
    this.tvTicketTitle = tvTicketTitle;
    this.tvTill = tvTill;
  }

  /**
   * Implemented by the concrete binding, which decides whether storing a new value also schedules
   * a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Inflates the layout with no parent, using the process-wide default binding component.
   */
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false for attach, so the returned root has no parent until the caller
   * adds it to one.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerBinding>inflateInternal(inflater, R.layout.activity_prio_scanner, null, false, component);
  }

  /**
   * Fills in the default component and forwards to the four-argument overload.
   */
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated views are added under root. With false, root only supplies
   * layout params.
   */
  @Deprecated
  @NonNull
  public static ActivityPrioScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPrioScannerBinding>inflateInternal(inflater, R.layout.activity_prio_scanner, root, attachToRoot, component);
  }

  /**
   * Wraps a view that is already inflated instead of creating a new tree.
   */
  public static ActivityPrioScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only if the view came from R.layout.activity_prio_scanner, since the lookup is
   * keyed on that layout id.
   */
  @Deprecated
  public static ActivityPrioScannerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPrioScannerBinding)bind(component, view, R.layout.activity_prio_scanner);
  }
}
