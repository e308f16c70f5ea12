/*
 * Feeds a RecyclerView one row per scanned city-card category, using the row holder of
 * EndBalanceTabTicketListAdapter and the item_end_shift_row layout. Each row gets the category's
 * name and that category's ticket list, and the holder draws them.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter.RowHolder;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.ScannedCityCardsDetail;

import java.util.ArrayList;

// City cards (vouchers) scanned in the shift, per category
public class EndBalanceVoucherScannedAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context context;
    /**
     * Kept by reference and read directly by getItemCount with no null check, so the caller must
     * pass a non-null list and notify the adapter after changing it.
     */
    private final ArrayList<ScannedCityCardsDetail> scannedCityCards;

    public EndBalanceVoucherScannedAdapter(Context context, ArrayList<ScannedCityCardsDetail> scannedCityCards) {
        this.context = context;
        this.scannedCityCards = scannedCityCards;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches row views itself.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        ScannedCityCardsDetail detail = scannedCityCards.get(position);
        holder.bind(detail.getCategoryName(), null, null);
        // Called on every bind, so a recycled row gets this position's tickets.
        holder.showTickets(context, detail.getTicketDetails());
    }

    @Override
    public int getItemCount() {
        return scannedCityCards.size();
    }
}
