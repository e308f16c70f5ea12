/*
 * Typed holder for the change_calculator layout. inflate and bind create an instance whose final
 * fields reach the three amount text views, the two keypad grids and the clear and
 * remove-last-entry buttons. setColors is left to a subclass, which pushes a theme color set into
 * the views. The overloads without a component pass DataBindingUtil.getDefaultComponent() and
 * forward, so each route uses the same layout id.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.gridlayout.widget.GridLayout;

import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;

public abstract class ChangeCalculatorBinding extends ViewDataBinding {

    /**
     * The last color set given to setColors, which getColors returns as is. It is null until one
     * is given, and null is also a legal value.
     */
    @Bindable
    protected CustomTheme.Colors mColors;
    @NonNull
    public final GridLayout calcPad;
    @NonNull
    public final GridLayout calcSidePad;
    @NonNull
    public final LinearLayout calculatorLayout;
    @NonNull
    public final TextView change;
    @NonNull
    public final Button clearButton;
    @NonNull
    public final TextView receivedAmount;
    @NonNull
    public final Button removeLastEntry;
    @NonNull
    public final TextView totalAmount;

    /**
     * Each view argument must match its parameter name. Three TextViews, two GridLayouts and two
     * Buttons share types, so a swapped pair compiles but wires the wrong view.
     */
    protected ChangeCalculatorBinding(Object _bindingComponent, View _root, int _localFieldCount, GridLayout calcPad,
                                      GridLayout calcSidePad, LinearLayout calculatorLayout, TextView change,
                                      Button clearButton, TextView receivedAmount, Button removeLastEntry,
                                      TextView totalAmount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.calcPad = calcPad;
        this.calcSidePad = calcSidePad;
        this.calculatorLayout = calculatorLayout;
        this.change = change;
        this.clearButton = clearButton;
        this.receivedAmount = receivedAmount;
        this.removeLastEntry = removeLastEntry;
        this.totalAmount = totalAmount;
    }

    public abstract void setColors(
            @Nullable CustomTheme.Colors Colors);

    @Nullable
    public CustomTheme.Colors getColors() {
        return mColors;
    }

    /**
     * With attachToRoot true the inflated views are added to root. With it false, root only
     * supplies layout params, and a null root does neither.
     */
    @NonNull
    public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChangeCalculatorBinding>inflateInternal(inflater, R.layout.change_calculator, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller must add the returned root view to a container
     * itself.
     */
    @NonNull
    public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChangeCalculatorBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable Object component) {
        return ViewDataBinding.<ChangeCalculatorBinding>inflateInternal(inflater, R.layout.change_calculator, null, false, component);
    }

    public static ChangeCalculatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an existing view rather than inflating one. It forwards the change_calculator layout
     * id and casts the result to this type.
     */
    @Deprecated
    public static ChangeCalculatorBinding bind(@NonNull View view, @Nullable Object component) {
        return (ChangeCalculatorBinding)bind(component, view, R.layout.change_calculator);
    }
}
