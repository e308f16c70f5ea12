package com.pos.mpos.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for counts (e.g. the remaining capacity of a ticket): digits in a fixed-width face so they line up.
 */
public class DigitTextView extends AppCompatTextView {

    public DigitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the layout attributes, so it replaces any typeface set in XML.
        setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
    }
}
