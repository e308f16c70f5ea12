/*
 * Holds typed references to the login layout's views and the theme colours bound to it. inflate
 * and bind both go through the default binding component with login_activity, so they work only on
 * that layout. setColors is left to the implementing class, which stores the value in mColors and
 * schedules the rebind; getColors returns whatever was last set, null before any call.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class LoginActivityBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout clayout;

  @NonNull
  public final ImageView distributorLogo;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final TextView troubleSigningIn;

  /**
   * Bindable, so a change to colors is announced through BR.colors.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * The views arrive already looked up; the constructor only stores them.
   */
  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout clayout, ImageView distributorLogo, TextInputEditText emailInput,
      TextInputLayout emailInputLayout, TextInputEditText passwordInput, TextInputLayout passwordInputLayout,
      Button signInButton, TextView troubleSigningIn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clayout = clayout;
    this.distributorLogo = distributorLogo;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.signInButton = signInButton;
    this.troubleSigningIn = troubleSigningIn;
  }

  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows the usual inflater rule: true adds the layout to root.
    return ViewDataBinding.<LoginActivityBinding>inflateInternal(inflater, R.layout.login_activity, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LoginActivityBinding bind(@NonNull View view) {
    // The cast assumes the view is the root of a login_activity layout.
    return (LoginActivityBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.login_activity);
  }
}
