/*
 * Lists a ticket's time slots as text rows, each with its free places, and disables rows that
 * can't be booked. The adapter keeps the list it is given and only reads it.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.shop.model.TimeSlot;

import java.util.ArrayList;

/**
 * Today's time slots of a ticket with their free places, in a search result
 */
public class SearchAvailabilityAdapter extends RecyclerView.Adapter<SearchAvailabilityAdapter.SlotHolder> {
    private final ArrayList<TimeSlot> timeSlots;
    private final Context context;

    public SearchAvailabilityAdapter(ArrayList<TimeSlot> timeSlots, Context context) {
        this.timeSlots = timeSlots;
        this.context = context;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(16, 8, 16, 8);
        return new SlotHolder(textView);
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, int position) {
        TimeSlot slot = timeSlots.get(position);
        // Free places are capacity minus online and offline bookings: capacity 20, 15 bookings and
        // 7 offline give -2, which the next line shows as (0).
        long free = slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings());
        holder.text.setText(slot.toString() + " (" + Math.max(free, 0) + ")");
        // A row is enabled only when places remain and the slot is active, so a full or inactive
        // slot stays visible but disabled.
        holder.text.setEnabled(free > 0 && slot.is_active());
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        final TextView text;

        SlotHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
