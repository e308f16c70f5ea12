/*
 * RecyclerView adapter showing each TimeSlot as a plain TextView, with its free-place count on a
 * second line. Free places are capacity minus online and offline bookings; a row is enabled only
 * when that is positive and isTimeSlotAvailable accepts the slot for the stored date and ticket
 * count. selectedPos marks one row bold and selected, and setSelection moves it and rebinds all
 * rows. The date, count and callback are fixed at construction, so callers build a new adapter
 * when any of them changes.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.shoppingcart.DateSelectedCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The time slots of one date of a (combi sub) ticket with their free places; a bookable one can be picked
 */
public class TicketTimeSlotCombiTicketListAdapter extends RecyclerView.Adapter<TicketTimeSlotCombiTicketListAdapter.MyView> {
    public final int mainPosition;
    public final ArrayList<TimeSlot> timeSlots;
    public final Calendar calendar;
    public final long totalSelectedTickets;
    public final DateSelectedCallback dateSelectedCallback;
    /**
     * -1 means no row is selected; positions run from 0 to timeSlots.size() - 1.
     */
    public int selectedPos = -1;
    private final Context context;

    public TicketTimeSlotCombiTicketListAdapter(int mainPosition, ArrayList<TimeSlot> timeSlots, Context context, Calendar calendar,
                                                long totalSelectedTickets, DateSelectedCallback dateSelectedCallback) {
        this.mainPosition = mainPosition;
        this.timeSlots = timeSlots;
        this.context = context;
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        this.dateSelectedCallback = dateSelectedCallback;
    }

    public void setSelection(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // Padding values are raw pixels, not density-scaled.
        textView.setPadding(24, 16, 24, 16);
        return new MyView(textView, this);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        TimeSlot slot = timeSlots.get(position);
        long free = slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings());
        // A negative free count, e.g. capacity 10 with 12 bookings, is displayed as 0.
        holder.text.setText(slot.toString() + "\n" + Math.max(free, 0));
        holder.text.setEnabled(free > 0 && slot.isTimeSlotAvailable(slot, calendar, totalSelectedTickets));
        holder.text.setTypeface(null, position == selectedPos ? Typeface.BOLD : Typeface.NORMAL);
        holder.text.setSelected(position == selectedPos);
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    public static class MyView extends RecyclerView.ViewHolder {
        public final TicketTimeSlotCombiTicketListAdapter adapter;
        final TextView text;

        MyView(TextView itemView, TicketTimeSlotCombiTicketListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.text = itemView;
            // The click handler is attached once per holder and keeps the holder, so it stays
            // correct when the holder is rebound to another position.
            itemView.setOnClickListener(new TicketTimeSlotCombiTicketListAdapterMyViewClosure(this));
        }
    }
}
