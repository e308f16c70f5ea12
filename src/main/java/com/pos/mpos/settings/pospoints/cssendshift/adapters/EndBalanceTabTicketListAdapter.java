/*
 * Lists ticket rows and defines RowHolder and formatAmount, which all the end-shift adapters
 * share. A row's detail text is built line by line. Each ticket type gets a line, followed by that
 * type's extra options, and then come the ticket-wide extra options, each line ending with its
 * formatted price. RowHolder.showTickets nests this adapter inside a row, so location and payment
 * rows can list their tickets.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.PerTicketExtraOptionModal;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.settings.pospoints.modal.TicketTypeDetailModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Tickets sold in the shift: title, amount and one line per ticket type and extra option
public class EndBalanceTabTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabTicketListAdapter.RowHolder> {

    private final Context context;
    private final ArrayList<TicketDetailModal> ticketDetails;

    public EndBalanceTabTicketListAdapter(Context context, ArrayList<TicketDetailModal> ticketDetails) {
        this.context = context;
        this.ticketDetails = ticketDetails;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        TicketDetailModal ticket = ticketDetails.get(position);
        StringBuilder lines = new StringBuilder();
        for (TicketTypeDetailModal type : orEmpty(ticket.getTicketTypeDetails())) {
            // Example: quantity 2, type text "Adult", age group "18-64" and total price 30.0 give
            // "2 X Adult(18-64)" followed by three spaces and the formatted 30.0.
            appendLine(lines, String.format("%d X %s(%s)", type.getQuantity(), Ticket.getTicketTypeText(type.getTicketType(), type.getTicketTypeText()), type.getAgeGroup()), type.getTotalPrice());
            // A type's options come directly under that type's line, before the next type.
            for (PerTicketExtraOptionModal option : orEmpty(type.getPerAgeGroupExtraOptions())) {
                appendLine(lines, option.getQuantity() + " X " + option.getDescription(), option.getTotalPrice());
            }
        }
        // Ticket-wide options come after all the type lines.
        for (PerTicketExtraOptionModal option : orEmpty(ticket.getPerTicketExtraOptions())) {
            appendLine(lines, option.getQuantity() + " X " + option.getDescription(), option.getTotalPrice());
        }
        holder.bind(ticket.getTitle(), formatAmount(ticket.getTotalAmount()), lines.toString());
    }

    // lists the backend left out come as null
    private static <T> List<T> orEmpty(List<T> list) {
        // The empty list is immutable; the loops only read from it.
        return list == null ? Collections.<T>emptyList() : list;
    }

    private static void appendLine(StringBuilder lines, String text, double price) {
        // A newline goes only between lines, so two calls give "line1\nline2" with no trailing
        // newline.
        if (lines.length() > 0) {
            lines.append("\n");
        }
        lines.append(text).append("   ").append(formatAmount(price));
    }

    /**
     * Package-private so the sibling adapters format amounts the same way; it chains two
     * LocaleUtil conversions.
     */
    static String formatAmount(double amount) {
        return LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return ticketDetails == null ? 0 : ticketDetails.size();
    }

    // A row of the end-shift lists: title, amount, detail lines and an optional list of tickets under it
    public static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated view, so item_end_shift_row must contain all four ids.
         */
        final TextView tvTitle;
        final TextView tvAmount;
        final TextView tvDetails;
        final RecyclerView rvTickets;

        RowHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            rvTickets = itemView.findViewById(R.id.rvTickets);
        }

        /**
         * Every view's visibility is reset on each bind because holders are recycled. A null
         * amount hides the amount view, and null or empty details hide the detail view.
         */
        void bind(String title, String amount, String details) {
            tvTitle.setText(title);
            tvAmount.setText(amount);
            tvAmount.setVisibility(amount == null ? View.GONE : View.VISIBLE);
            tvDetails.setText(details);
            tvDetails.setVisibility(details == null || details.isEmpty() ? View.GONE : View.VISIBLE);
            // The nested list is always hidden here, so showTickets must be called after bind.
            rvTickets.setVisibility(View.GONE);
        }

        void showTickets(Context context, ArrayList<TicketDetailModal> tickets) {
            // Null or empty tickets leave the list hidden. Otherwise it gets a new layout manager
            // and adapter, with nested scrolling off so the outer list does the scrolling.
            if (tickets != null && !tickets.isEmpty()) {
                rvTickets.setLayoutManager(new LinearLayoutManager(context));
                rvTickets.setNestedScrollingEnabled(false);
                rvTickets.setAdapter(new EndBalanceTabTicketListAdapter(context, tickets));
                rvTickets.setVisibility(View.VISIBLE);
            }
        }
    }
}
