/*
 * Adds a RecyclerView on a GridLayoutManager whose column count is the device width divided by a
 * wanted column width. That width comes from android:columnWidth in XML or from setColumnWidth.
 * calcSpanCount must be called for the count to change, and setCustomSpanSize makes section
 * headers span the whole row.
 */
package com.pos.mpos.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.utils.DeviceUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class AutoFitRecyclerView extends RecyclerView {

    /**
     * -1 means unset; calcSpanCount leaves the span count at 1 while this is not positive.
     */
    private int columnWidth = -1;
    private GridLayoutManager manager;

    public AutoFitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoFitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    public void setCustomSpanSize() {
         manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
             @Override
             public int getSpanSize(int position) {
                 // Requires a SectionedRecyclerViewAdapter, or the cast throws ClassCastException,
                 // and a positive columnWidth for the division below.
                 int type = ((SectionedRecyclerViewAdapter) AutoFitRecyclerView.this.getAdapter()).getSectionItemViewType(position);

                 // Example: span count 4, width 1080, columnWidth 270 gives 4 columns, so each
                 // item spans 4/4 = 1; headers and other types span 4.
                 return type == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER ? manager.getSpanCount() :
                         type == SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED ? manager.getSpanCount() / Math.max(1, DeviceUtil.getDeviceWidth(getContext()) / columnWidth) : 4;
             }
         });
    }

    public void setColumnWidth(int newColumnWidth) {
        columnWidth = newColumnWidth;
    }

    public void setGridLayoutManager() {

        this.setLayoutManager(manager);
    }

    public void calcSpanCount() {
        if (columnWidth > 0) {
            // Example: width 1080 with columnWidth 400 gives 2 columns; a column wider than the
            // screen gives 0, which is raised to 1.
            int spanCount = Math.max(1, DeviceUtil.getDeviceWidth(getContext()) / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
