// Stand-in for MPAndroidChart (com.github.mikephil.charting): the bars of one series, its label and colours.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.List;

public class BarDataSet {

    final List<BarEntry> mEntries;
    final String mLabel;
    int[] mColors = {0xFF8CEAFF};

    public BarDataSet(List<BarEntry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    /** Colours given as colour resource ids, resolved with the context. */
    public void setColors(int[] colors, Context c) {
        mColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++)
            mColors[i] = c.getResources().getColor(colors[i]);
    }
}
