package com.pos.mpos.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The app's floating action button (scan, search), tinted at run time with the distributor's theme colours.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    /**
     * Only the XML-inflation constructor exists, so the button can only be created from a layout.
     */
    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
