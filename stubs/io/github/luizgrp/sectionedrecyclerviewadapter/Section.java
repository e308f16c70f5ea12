// Stand-in for io.github.luizgrp:sectionedrecyclerviewadapter (not served): a section of a sectioned list
// (optional header and content items), hidden sections take no rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    private final SectionParameters parameters;
    private boolean visible = true;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    public int getItemResourceId() {
        return parameters.itemResourceId;
    }

    public Integer getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    /**
     * @return rows this section takes in the list
     */
    public int getSectionItemsTotal() {
        return visible ? getContentItemsTotal() + (hasHeader() ? 1 : 0) : 0;
    }

    public abstract int getContentItemsTotal();

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        throw new UnsupportedOperationException("header without view holder");
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
