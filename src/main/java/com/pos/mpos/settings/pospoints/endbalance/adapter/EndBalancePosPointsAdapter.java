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
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

// Sales per POS point: its total and one line per payment type
public class EndBalancePosPointsAdapter extends RecyclerView.Adapter<EndBalancePosPointsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<EndShiftModal.PosPointShiftDetail> shiftDetails;

    public EndBalancePosPointsAdapter(Context context, ArrayList<EndShiftModal.PosPointShiftDetail> shiftDetails) {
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
        EndShiftModal.PosPointShiftDetail detail = shiftDetails.get(position);
        double total = 0;
        StringBuilder lines = new StringBuilder();
        for (PaymentShiftModal payment : detail.getPaymentDetails()) {
            total += payment.getAmount();
            lines.append(lines.length() > 0 ? "\n" : "").append(OrderHandler.getPayMentName(payment.getPaymentType()))
                    .append("   ").append(format(payment.getAmount()));
        }
        holder.tvTitle.setText(detail.getPosPointName());
        holder.tvAmount.setText(format(total));
        holder.tvDetails.setText(lines.toString());
    }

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
