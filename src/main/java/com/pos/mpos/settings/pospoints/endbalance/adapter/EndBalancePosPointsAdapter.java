/*
 * Builds one RecyclerView row per POS point from EndShiftModal.ShiftDetail entries. For each row
 * it walks every payment detail's refund list, adds amounts into a supervisor sum and an admin
 * sum, and skips every other user type. The row shows the POS point id as its title, the negated
 * combined sum as its amount, and both negated sums as labelled lines, all formatted through
 * LocaleUtil.
 */
package com.pos.mpos.settings.pospoints.endbalance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.settings.pospoints.modal.EndShiftModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

// Per POS point of the shift: the refunds made on its sales, by supervisors (2) and admins (3)
public class EndBalancePosPointsAdapter extends RecyclerView.Adapter<EndBalancePosPointsAdapter.ViewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private final ArrayList<EndShiftModal.ShiftDetail> shiftDetails;

    public EndBalancePosPointsAdapter(Context context, ArrayList<EndShiftModal.ShiftDetail> shiftDetails) {
        this.context = context;
        this.shiftDetails = shiftDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_end_shift_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EndShiftModal.ShiftDetail detail = shiftDetails.get(position);
        // Both sums restart at zero on each bind, so a recycled row never carries totals from
        // another position.
        double bySupervisor = 0;
        double byAdmin = 0;
        // A missing payment list or refund list adds nothing, leaving the sums at 0.
        if (detail.getPaymentDetails() != null) {
            for (EndShiftModal.PaymentDetail payment : detail.getPaymentDetails()) {
                if (payment.getRefundedAmountModalArrayList() == null) {
                    continue;
                }
                for (EndShiftModal.RefundedAmountModal refund : payment.getRefundedAmountModalArrayList()) {
                    // For example, refunds of (type 2, 10.0), (type 3, 5.5) and (type 1, 4.0) give
                    // bySupervisor 10.0 and byAdmin 5.5; the type 1 refund appears nowhere.
                    if (refund.getUserType() == 2) {
                        bySupervisor += refund.getRefundedAmount();
                    } else if (refund.getUserType() == 3) {
                        byAdmin += refund.getRefundedAmount();
                    }
                }
            }
        }
        // Shows the numeric POS point id, since ShiftDetail carries no name.
        holder.tvTitle.setText(String.valueOf(detail.getPosPointId()));
        // Negated so refunds read as deductions; with the example above, the amount is
        // format(-15.5).
        holder.tvAmount.setText(format(-(bySupervisor + byAdmin)));
        // Each line is a resource label, three spaces, then the negated sum, for example the
        // supervisor label followed by format(-10.0).
        holder.tvDetails.setText(context.getString(R.string.shift_report_refunded_by_supervisor) + "   " + format(-bySupervisor)
                + "\n" + context.getString(R.string.shift_report_refunded_by_admin) + "   " + format(-byAdmin));
    }

    /**
     * Runs the value through LocaleUtil.convertPriceFormats, then turns the result into display
     * text with getFormattedStringForCode, so all three amounts on a row share one format.
     */
    private static String format(double amount) {
        return LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount));
    }

    @Override
    public int getItemCount() {
        return shiftDetails == null ? 0 : shiftDetails.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvAmount;
        final TextView tvDetails;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvDetails = itemView.findViewById(R.id.tvDetails);
        }
    }
}
