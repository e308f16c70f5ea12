/*
 * Binds each location to the shared end-shift row through RowHolder: the POS point name as title,
 * the formatted total as amount, no detail lines, and the location's tickets as a nested list
 * built by showTickets.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter.RowHolder;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal;

import java.util.ArrayList;

// Sales per location (POS point) with the tickets sold there
public class EndBalanceLocationsAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context context;
    private final ArrayList<EndShiftNewModal.LocationDetailModal> locations;

    public EndBalanceLocationsAdapter(Context context, ArrayList<EndShiftNewModal.LocationDetailModal> locations) {
        this.context = context;
        this.locations = locations;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // bind hides the nested list first, so a recycled row that showed tickets shows none when
        // this location has null or no tickets.
        EndShiftNewModal.LocationDetailModal location = locations.get(position);
        holder.bind(location.getPosPointName(), EndBalanceTabTicketListAdapter.formatAmount(location.getTotalAmount()), null);
        holder.showTickets(context, location.getTicketDetails());
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return locations.size();
    }
}
