/*
 * Shows each total-detail entry as a title and formatted amount in the shared row, with no detail
 * lines and no nested tickets. Unlike its sibling adapters, the constructor takes the list first
 * and the context second.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter.RowHolder;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftTotalDetailModal;

import java.util.ArrayList;

// Breakdown of the grand total: discounts, refunds and service cost
public class EndBalanceTabPosPointTotalDetailsAdapter extends RecyclerView.Adapter<RowHolder> {

    private final ArrayList<EndShiftTotalDetailModal> totalDetails;
    private final Context context;

    public EndBalanceTabPosPointTotalDetailsAdapter(ArrayList<EndShiftTotalDetailModal> totalDetails, Context context) {
        this.totalDetails = totalDetails;
        this.context = context;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        EndShiftTotalDetailModal detail = totalDetails.get(position);
        // The null details hide the detail line; bind also hides the nested list, which this
        // adapter never fills.
        holder.bind(detail.getTitle(), EndBalanceTabTicketListAdapter.formatAmount(detail.getAmount()), null);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return totalDetails.size();
    }
}
