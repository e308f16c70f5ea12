/*
 * Base adapter that shows the values of a map in its iteration order. Subclasses create the row
 * views, and each row is filled through ViewHolder.populateRow.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * RecyclerView adapter over the values of a LinkedHashMap (in insertion order)
 */
public abstract class LinkedHashMapAdapter extends RecyclerView.Adapter<LinkedHashMapAdapter.ViewHolder> {

    protected final Context context;
    private final LinkedHashMap<Long, ?> data;

    public LinkedHashMapAdapter(Context context, LinkedHashMap<Long, ?> data) {
        this.context = context;
        this.data = data;
        // With stable ids turned on, RecyclerView uses getItemId to keep rows matched across
        // changes.
        setHasStableIds(true);
    }

    public Object getItem(int position) {
        // Copies all values into a new list on every call and takes the one at the index, so
        // position 0 is the first entry inserted; the cost grows with the size of the map.
        return new ArrayList<>(data.values()).get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.populateRow(getItem(position));
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called on each bind with the value at that position, as an Object that the subclass
         * casts.
         */
        public abstract void populateRow(Object item);
    }
}
