/*
 * Gives each payment method a row in the shared RowHolder layout. The title is the name
 * OrderHandler returns for the method, and the amount is the formatted total. The details are the
 * comma-joined names of its categories, and the tickets of all categories are merged into one
 * nested list.
 */
package com.pos.mpos.settings.pospoints.cssendshift.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.cssendshift.adapters.EndBalanceTabTicketListAdapter.RowHolder;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.PaymentDetailsModal;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.shop.payment.OrderHandler;

import java.util.ArrayList;

// Sales per payment method (account): total, category names and the tickets of each category
public class EndBalancePaymentDetailsListAdapter extends RecyclerView.Adapter<RowHolder> {

    private final Context context;
    private final ArrayList<PaymentDetailsModal> paymentDetails;

    public EndBalancePaymentDetailsListAdapter(Context context, ArrayList<PaymentDetailsModal> paymentDetails) {
        this.context = context;
        this.paymentDetails = paymentDetails;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        PaymentDetailsModal payment = paymentDetails.get(position);
        StringBuilder categories = new StringBuilder();
        // Built fresh on each bind, so tickets from one row never carry over into a recycled row.
        ArrayList<TicketDetailModal> tickets = new ArrayList<>();
        // getCategories() must not return null.
        for (PaymentDetailsModal.CategoryModal category : payment.getCategories()) {
            // Categories with id 0 add no name but still add their tickets; for example, ids 0, 3
            // ("Museum") and 5 ("Tours") give "Museum, Tours".
            if (category.getCategoryId() != 0) {
                // The separator goes only before the second and later names.
                categories.append(categories.length() > 0 ? ", " : "").append(category.getCategoryName());
            }
            if (category.getTicketDetails() != null) {
                tickets.addAll(category.getTicketDetails());
            }
        }
        // An empty category string makes bind hide the detail line.
        holder.bind(OrderHandler.getPayMentName(payment.getPaymentMethod()), EndBalanceTabTicketListAdapter.formatAmount(payment.getTotalAmount()), categories.toString());
        holder.showTickets(context, tickets);
    }

    @Override
    public int getItemCount() {
        return paymentDetails.size();
    }
}
