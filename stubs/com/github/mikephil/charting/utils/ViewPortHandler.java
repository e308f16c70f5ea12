// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's zoom limits.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    private float mMaxScaleY = Float.MAX_VALUE;

    public void setMaximumScaleY(float yScale) {
        mMaxScaleY = yScale < 1f ? 1f : yScale;
    }
}
