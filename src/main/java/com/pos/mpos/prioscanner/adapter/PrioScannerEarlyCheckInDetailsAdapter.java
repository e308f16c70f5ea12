/*
 * Binds a list of ticket type counts into rows, one per entry, each showing the type's text and
 * its count. The list is stored as passed in, not copied, and a null list shows no rows.
 */
package com.pos.mpos.prioscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.model.Ticket;

import java.util.ArrayList;

/**
 * The ticket types and counts of a reservation voucher checked in early or late.
 */
public class PrioScannerEarlyCheckInDetailsAdapter extends RecyclerView.Adapter<PrioScannerEarlyCheckInDetailsAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCount;

    public PrioScannerEarlyCheckInDetailsAdapter(Context context, ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> typesCount) {
        this.context = context;
        this.typesCount = typesCount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the context given at construction rather than from the parent's context.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prio_scanner_ticket_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount type = typesCount.get(position);
        // The displayed name comes from Ticket.getTicketTypeText, given both the type and its
        // label.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(type.getTicket_type(), type.getTicket_type_label()));
        // The count is converted with String.valueOf because setText with an int would be taken as
        // a string resource ID.
        holder.tvCount.setText(String.valueOf(type.getCount()));
    }

    @Override
    public int getItemCount() {
        return typesCount == null ? 0 : typesCount.size();
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTicketType;
        final TextView tvCount;

        ViewHolder(View view) {
            super(view);
            tvTicketType = view.findViewById(R.id.tvTicketType);
            tvCount = view.findViewById(R.id.tvCount);
        }
    }
}
