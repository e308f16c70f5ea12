/*
 * Typed handle on the fragment_prio_scanner_start layout: a status image, two text views, a
 * manual-redeem button and the root container, plus a bindable colors value. inflate builds the
 * tree from the layout resource and bind wraps an existing one. Either way ViewDataBinding creates
 * the concrete subclass, which fills these final fields through the protected constructor.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class FragmentPrioScannerStartBinding extends ViewDataBinding {

  @NonNull public final ImageView ivStatus;

  @NonNull public final LinearLayout llcontainer;

  @NonNull public final Button manualRedeemButton;

  @NonNull public final TextView tvMessage;

  @NonNull public final TextView tvOr;

  /**
   * Null until setColors is called; getColors returns it as is.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  protected FragmentPrioScannerStartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivStatus, LinearLayout llcontainer, Button manualRedeemButton,
      TextView tvMessage, TextView tvOr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStatus = ivStatus;
    this.llcontainer = llcontainer;
    this.manualRedeemButton = manualRedeemButton;
    this.tvMessage = tvMessage;
    this.tvOr = tvOr;
  }

  /**
   * In the subclass this only stores the value, since no view in this layout is bound to it.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which is null unless one was registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPrioScannerStartBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_start, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrioScannerStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller attaches binding.getRoot() where needed.
    return ViewDataBinding.<FragmentPrioScannerStartBinding>inflateInternal(inflater, R.layout.fragment_prio_scanner_start, null, false, component);
  }

  public static FragmentPrioScannerStartBinding bind(@NonNull View view) {
    // Works only on a view inflated from this layout, since its layout tag is checked against this
    // layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrioScannerStartBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPrioScannerStartBinding)bind(component, view, R.layout.fragment_prio_scanner_start);
  }
}
