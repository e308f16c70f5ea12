/*
 * Shows each sub ticket of a cluster as a radio button, keeps one chosen index, and reports each
 * choice to the callback. The constructor reports the starting choice at once when its index is in
 * range, so the caller knows the default before any click. A click moves the index and redraws
 * only the old row and the new row.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.cluster.SelectedSubTicketCallBack;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

/**
 * The sub tickets of a cluster ticket, one of which is picked
 */
public class ClusterTicketListingAdapter extends RecyclerView.Adapter<ClusterTicketListingAdapter.SubTicketHolder> {
    private final ArrayList<SubClusterTickets> list;
    private final Context context;
    private final SelectedSubTicketCallBack callBack;
    private int selectedIndex;

    public ClusterTicketListingAdapter(ArrayList<SubClusterTickets> list, Context context, SelectedSubTicketCallBack callBack, int selectedIndex) {
        this.list = list;
        this.context = context;
        this.callBack = callBack;
        this.selectedIndex = selectedIndex;
        // An index out of range, such as -1, selects nothing and reports nothing.
        if (selectedIndex >= 0 && selectedIndex < list.size()) {
            callBack.onSelectedSubTicket(list.get(selectedIndex));
        }
    }

    @Override
    public SubTicketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubTicketHolder(new RadioButton(context));
    }

    @Override
    public void onBindViewHolder(final SubTicketHolder holder, int position) {
        SubClusterTickets sub = list.get(position);
        Ticket ticket = TicketManager.getTicketMap().get(sub.getKey());
        // Uses the translated title when TicketManager knows the ticket and its details, with the
        // details title as the default; otherwise it uses the sub ticket's own title.
        String title = ticket != null && ticket.getDetails() != null
                ? TranslationManager.getDefaultTicketKeyTranslation(sub.getKey(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle())
                : sub.getTitle();
        holder.button.setText(title);
        // Recycled rows are set again here, so only the row at selectedIndex shows as checked.
        holder.button.setChecked(position == selectedIndex);
        holder.button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int previous = selectedIndex;
                // Reads the holder's position at click time, because the position given at bind
                // time can be out of date by then.
                selectedIndex = holder.getAdapterPosition();
                callBack.onSelectedSubTicket(list.get(selectedIndex));
                // Both rows are redrawn so that the old one is unchecked; for example, moving from
                // 0 to 2 rebinds rows 0 and 2.
                notifyItemChanged(previous);
                notifyItemChanged(selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class SubTicketHolder extends RecyclerView.ViewHolder {
        final RadioButton button;

        SubTicketHolder(RadioButton itemView) {
            super(itemView);
            button = itemView;
        }
    }
}
