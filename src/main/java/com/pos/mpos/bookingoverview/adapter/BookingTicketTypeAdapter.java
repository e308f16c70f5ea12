package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.List;

/**
 * The booked ticket types of a booking: type (age group), quantity and price.
 */
public class BookingTicketTypeAdapter extends RecyclerView.Adapter<BookingTicketTypeAdapter.ViewHolder> {
    private final Context context;
    private final List<BookingOverviewDetailModel.OrderDetails.BookedTickets> bookedTickets;

    public BookingTicketTypeAdapter(Context context, List<BookingOverviewDetailModel.OrderDetails.BookedTickets> bookedTickets) {
        this.context = context;
        this.bookedTickets = bookedTickets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.booking_detail_table_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookingOverviewDetailModel.OrderDetails.BookedTickets ticket = bookedTickets.get(position);
        holder.tvName.setText(Ticket.getTicketTypeText(ticket.getTicket_type(), ticket.getTicket_type_label()) + " " + ticket.getAge_group());
        holder.tvQuantity.setText(String.valueOf(ticket.getQuantity()));
        holder.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticket.getQuantity() * ticket.getUnit_price())));
    }

    @Override
    public int getItemCount() {
        return bookedTickets == null ? 0 : bookedTickets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvQuantity, tvPrice;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvQuantity = view.findViewById(R.id.tvQuantity);
            tvPrice = view.findViewById(R.id.tvPrice);
        }
    }
}
