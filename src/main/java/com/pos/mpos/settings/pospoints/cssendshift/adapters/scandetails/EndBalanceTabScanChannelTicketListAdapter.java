/*
 * Turns a scan report into RecyclerView rows, one per redemption channel. The channel type becomes
 * the row title, and one text block lists each redeemed ticket's title followed by a line per
 * ticket type with its quantity, type text and age group. The amount view of the shared row layout
 * is hidden.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters.scandetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.RedeemTickets;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.ScanReportData;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

// Tickets redeemed in the shift per channel: channel name, then each ticket with its quantities per type
public class EndBalanceTabScanChannelTicketListAdapter extends RecyclerView.Adapter<EndBalanceTabScanChannelTicketListAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private final ArrayList<ScanReportData> scanReport;

    public EndBalanceTabScanChannelTicketListAdapter(Context context, ArrayList<ScanReportData> scanReport) {
        this.context = context;
        this.scanReport = scanReport;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanReportData channel = scanReport.get(position);
        // The text is rebuilt from scratch on each bind, so a recycled row never keeps another
        // channel's lines.
        StringBuilder lines = new StringBuilder();
        if (channel.getTicket_details() != null) {
            for (RedeemTickets ticket : channel.getTicket_details()) {
                // The blank-line separator is added only when text already exists, so the first
                // title has no leading gap. For example, ticket A with one type of quantity 2,
                // then ticket B, gives "A\n2 X <type text>(<age group>)\n\nB".
                lines.append(lines.length() > 0 ? "\n\n" : "").append(ticket.getTitle());
                // A ticket with no type list still shows its title, just without quantity lines.
                if (ticket.getTicket_type_details() == null) continue;
                for (RedeemTickets.TicketTypeDetails type : ticket.getTicket_type_details()) {
                    // Ticket.getTicketTypeText builds the shown type from both the raw type and
                    // its label.
                    lines.append("\n").append(type.getQuantity()).append(" X ")
                            .append(Ticket.getTicketTypeText(type.getTicket_type(), type.getTicket_type_label()))
                            .append("(").append(type.getAge_group()).append(")");
                }
            }
        }
        holder.tvTitle.setText(channel.getChannel_type());
        holder.tvDetails.setText(lines.toString());
    }

    @Override
    public int getItemCount() {
        return scanReport == null ? 0 : scanReport.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDetails;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDetails = itemView.findViewById(R.id.tvDetails);
            // Hidden once when the holder is created; every holder comes from onCreateViewHolder,
            // so recycled rows stay hidden too.
            itemView.findViewById(R.id.tvAmount).setVisibility(View.GONE);
        }
    }
}
