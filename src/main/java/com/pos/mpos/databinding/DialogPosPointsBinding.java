/*
 * Declares typed handles for the POS points dialog's buttons, spinners, balance field, labels and
 * containers, plus a bindable colors field. Static factories create an instance either by
 * inflating dialog_pos_points or by attaching to an existing view. Each variant without a
 * component argument forwards to its deprecated twin with DataBindingUtil's default component, and
 * that twin calls the base class with the fixed layout resource. The constructor only stores the
 * views it is handed; a subclass locates them and implements setColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

/**
 * The field set is fixed here, while a subclass decides how the views are found and how a colors
 * change is applied.
 */
public abstract class DialogPosPointsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCheckIn;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edBalance;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ImageView ivDownArrowLocation;

  @NonNull
  public final ImageView ivDownArrowShift;

  @NonNull
  public final LinearLayout llAmountBalance;

  @NonNull
  public final RelativeLayout llCheckIn;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout rlShifts;

  @NonNull
  public final RelativeLayout rlStartShift;

  @NonNull
  public final Spinner spinItemsShift;

  @NonNull
  public final Spinner spinLocation;

  @NonNull
  public final TextView tvPosHeader;

  @NonNull
  public final TextView tvSelectLocation;

  @NonNull
  public final TextView tvSelectShift;

  @NonNull
  public final TextView tvSelectStartingBalance;

  @NonNull
  public final TextView tvSymbol;

  @Bindable
  protected CustomTheme.Colors mColors;

  protected DialogPosPointsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCheckIn, Button btnSave, EditText edBalance, ImageButton ibClose,
      ImageView ivDownArrowLocation, ImageView ivDownArrowShift, LinearLayout llAmountBalance,
      RelativeLayout llCheckIn, LinearLayout llContainer, RelativeLayout rlShifts,
      RelativeLayout rlStartShift, Spinner spinItemsShift, Spinner spinLocation,
      TextView tvPosHeader, TextView tvSelectLocation, TextView tvSelectShift,
      TextView tvSelectStartingBalance, TextView tvSymbol) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheckIn = btnCheckIn;
    this.btnSave = btnSave;
    this.edBalance = edBalance;
    this.ibClose = ibClose;
    this.ivDownArrowLocation = ivDownArrowLocation;
    this.ivDownArrowShift = ivDownArrowShift;
    this.llAmountBalance = llAmountBalance;
    this.llCheckIn = llCheckIn;
    this.llContainer = llContainer;
    this.rlShifts = rlShifts;
    this.rlStartShift = rlStartShift;
    this.spinItemsShift = spinItemsShift;
    this.spinLocation = spinLocation;
    this.tvPosHeader = tvPosHeader;
    this.tvSelectLocation = tvSelectLocation;
    this.tvSelectShift = tvSelectShift;
    this.tvSelectStartingBalance = tvSelectStartingBalance;
    this.tvSymbol = tvSymbol;
  }

  /**
   * Each implementation decides whether storing colors also schedules a rebind.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated dialog view is added to root. If it is false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPosPointsBinding>inflateInternal(inflater, R.layout.dialog_pos_points, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogPosPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses the same null root and false flag as inflate(inflater), but with the caller's
    // component.
    return ViewDataBinding.<DialogPosPointsBinding>inflateInternal(inflater, R.layout.dialog_pos_points, null, false, component);
  }

  public static DialogPosPointsBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static DialogPosPointsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to build for the view, and the result is
    // then cast to this type.
    return (DialogPosPointsBinding)bind(component, view, R.layout.dialog_pos_points);
  }
}
