/*
 * Lists the tickets of a scanned pass and redeems the one tapped. Each row shows the ticket title
 * through TranslationManager and one line per type, as count x type. A click builds a redeem
 * request from the pass number, the ticket and the listing's prepaid flag, then hands it to
 * PrioScannerConfirmedActivity.redeem. The main ticket and tps IDs given at construction are added
 * only when the main ticket ID is non-zero.
 */
package com.pos.mpos.prioscanner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The tickets on a scanned pass; tapping one redeems it.
 */
public class PrioScannerTicketAdapter extends RecyclerView.Adapter<PrioScannerTicketAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<PrioScannerTicketListModal.PrioTicketDetail> tickets;
    /**
     * The pass number the tickets belong to, sent as pass_no.
     */
    private final String previousPass;
    private final PrioScannerTicketListModal prioScannerTicketListModal;
    /**
     * Main tps and ticket IDs; a main ticket ID of 0 leaves both out of the request.
     */
    private final long mainTpsId;
    private final long mainTicketId;

    public PrioScannerTicketAdapter(Activity activity, ArrayList<PrioScannerTicketListModal.PrioTicketDetail> tickets, String previousPass, PrioScannerTicketListModal prioScannerTicketListModal, long mainTpsId, long mainTicketId) {
        this.activity = activity;
        this.tickets = tickets;
        this.previousPass = previousPass;
        this.prioScannerTicketListModal = prioScannerTicketListModal;
        this.mainTpsId = mainTpsId;
        this.mainTicketId = mainTicketId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_ticket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrioScannerTicketListModal.PrioTicketDetail ticket = tickets.get(position);
        // The title goes through TranslationManager, with the ticket's own title passed in as the
        // default.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getTitle()));
        StringBuilder types = new StringBuilder();
        // Builds text such as "2 x Adult\n1 x Child"; trim then drops the final line break.
        for (PrioScannerTicketListModal.PrioTicketDetail.Types type : ticket.getTypes())
            types.append(type.getCount()).append(" x ").append(Ticket.getTicketTypeText(type.getTicket_type(), type.getTicket_type_label())).append("\n");
        holder.tvTicketTypes.setText(types.toString().trim());
        // The ticket is captured at bind time, so the click redeems the ticket this row showed
        // when it was bound.
        holder.itemView.setOnClickListener(v -> redeem(ticket));
    }

    private void redeem(PrioScannerTicketListModal.PrioTicketDetail ticket) {
        try {
            JSONObject request = new JSONObject();
            request.put("pass_no", previousPass);
            request.put("ticket_id", ticket.getTicket_id());
            // Only the first type's tps_id is sent; a ticket without types sends none.
            if (!ticket.getTypes().isEmpty())
                request.put("tps_id", ticket.getTypes().get(0).getTps_id());
            // is_prepaid comes from the whole listing, not from the single ticket.
            request.put("is_prepaid", prioScannerTicketListModal.getIs_prepaid());
            if (mainTicketId != 0) {
                request.put("main_ticket_id", mainTicketId);
                request.put("main_tps_id", mainTpsId);
            }
            PrioScannerConfirmedActivity.redeem(activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return tickets == null ? 0 : tickets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTicketTitle;
        final TextView tvTicketTypes;

        ViewHolder(View view) {
            super(view);
            tvTicketTitle = view.findViewById(R.id.tvTicketTitle);
            tvTicketTypes = view.findViewById(R.id.tvTicketTypes);
        }
    }
}
