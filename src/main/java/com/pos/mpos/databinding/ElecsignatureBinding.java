/*
 * Abstract binding for the elecsignature layout. It holds six views supplied by its generated
 * subclass and a bindable colors value, and offers static entry points that either inflate
 * R.layout.elecsignature or bind to a view that is already inflated. Each overload without a
 * component argument forwards DataBindingUtil's default component to its deprecated twin, which
 * calls ViewDataBinding's inflateInternal or bind.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormerix.widgets.HandWriteView;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ElecsignatureBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout activityGetDevInfo;

  @NonNull
  public final Button cancel;

  @NonNull
  public final HandWriteView handwriteview;

  @NonNull
  public final Button print;

  @NonNull
  public final Button save;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The views arrive
   * already cast from its mapped bindings array.
   */
  protected ElecsignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout activityGetDevInfo, Button cancel, HandWriteView handwriteview, Button print,
      Button save, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityGetDevInfo = activityGetDevInfo;
    this.cancel = cancel;
    this.handwriteview = handwriteview;
    this.print = print;
    this.save = save;
    this.toolbar = toolbar;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors Colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout under root. With false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ElecsignatureBinding>inflateInternal(inflater, R.layout.elecsignature, root, attachToRoot, component);
  }

  @NonNull
  public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElecsignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root element.
    return ViewDataBinding.<ElecsignatureBinding>inflateInternal(inflater, R.layout.elecsignature, null, false, component);
  }

  public static ElecsignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ElecsignatureBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from R.layout.elecsignature; binding another layout
    // returns a different binding class.
    return (ElecsignatureBinding)bind(component, view, R.layout.elecsignature);
  }
}
