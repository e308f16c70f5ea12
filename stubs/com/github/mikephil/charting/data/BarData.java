// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data a bar chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class BarData {

    final BarDataSet mDataSet;
    float mBarWidth = 0.85f;
    boolean mDrawValues = true;
    float mValueTextSize = 10f;
    IValueFormatter mValueFormatter;

    public BarData(BarDataSet dataSet) {
        mDataSet = dataSet;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    /** Draws the bars (x in [0, count), height scaled to the highest bar) with their values above them. */
    public void draw(android.graphics.Canvas canvas, int width, int height, float density) {
        int count = mDataSet.mEntries.size();
        if (count == 0 || width <= 0 || height <= 0) return;
        float max = 0;
        for (BarEntry e : mDataSet.mEntries) max = Math.max(max, e.getY());
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(mValueTextSize * density);
        float slot = (float) width / count;
        float top = paint.getTextSize() * 1.5f;
        for (int i = 0; i < count; i++) {
            BarEntry e = mDataSet.mEntries.get(i);
            // Bars fill the view height above a margin for the value text, scaled to the highest y
            // with no axis range or offsets as in the library; when no y is above 0, every bar is
            // flat.
            float barHeight = max > 0 ? (height - top) * e.getY() / max : 0;
            float left = e.getX() * slot + slot * (1 - mBarWidth) / 2;
            paint.setColor(mDataSet.mColors[i % mDataSet.mColors.length]);
            canvas.drawRect(left, height - barHeight, left + slot * mBarWidth, height, paint);
            if (mDrawValues) {
                String text = mValueFormatter != null ? mValueFormatter.getFormattedValue(e.getY(), e, 0, null) : String.valueOf(e.getY());
                paint.setColor(0xFF000000);
                canvas.drawText(text, left, height - barHeight - paint.getTextSize() / 3, paint);
            }
        }
    }
}
