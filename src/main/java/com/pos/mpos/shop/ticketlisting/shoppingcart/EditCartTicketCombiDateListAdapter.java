/*
 * Shows the bookable dates of one combi sub ticket as tappable rows and bolds the selected one.
 * The selection is kept here as an index, and both a tap and setSelectedDate update it and redraw
 * every row. Only a tap reports the date to the DateSelectedCallback, together with mainPosition,
 * the sub ticket this list belongs to.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The bookable dates of a combi sub ticket while editing a cart item; picking one tells the callback
 */
public class EditCartTicketCombiDateListAdapter extends RecyclerView.Adapter<EditCartTicketCombiDateListAdapter.DateHolder> {
    private final int mainPosition;
    private final ArrayList<Calendar> dates;
    private final Context context;
    private final DateSelectedCallback callback;
    /**
     * Index into dates of the bold row; -1 means nothing is selected yet.
     */
    private int selected = -1;

    public EditCartTicketCombiDateListAdapter(int mainPosition, ArrayList<Calendar> dates, Context context, DateSelectedCallback callback) {
        this.mainPosition = mainPosition;
        this.dates = dates;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Compares only the year and the day of the year, so the time of day and milliseconds are
     * ignored.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Selects and scrolls to the entry that falls on the given day without calling the callback.
     * If several entries share that day, the last one wins; with no match, the previous selection
     * is kept.
     */
    public void setSelectedDate(Calendar calendar, LinearLayoutManager layoutManager) {
        for (int i = 0; i < dates.size(); i++) {
            if (sameDay(dates.get(i), calendar)) {
                selected = i;
                layoutManager.scrollToPositionWithOffset(i, 0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(24, 16, 24, 16);
        return new DateHolder(textView);
    }

    @Override
    public void onBindViewHolder(final DateHolder holder, int position) {
        holder.text.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(
                LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(dates.get(position).getTime())));
        holder.text.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the position it was bound
                // with, which can be stale after the list redraws.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                callback.onDateSelected(dates.get(selected), mainPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView text;

        DateHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
