/*
 * Shows each commission target's price range and percentage, and colours a row with the primary
 * colour when the shift total given at construction falls in its range, grey otherwise. The total
 * is fixed for the adapter's life, so a new total needs a new adapter.
 */
package com.pos.mpos.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.utils.LocaleUtil;

import java.util.List;

/**
 * The commission targets of the graph dashboard: each target's sales range and commission; the target that the
 * shift's sales reach is highlighted.
 */
public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.ViewHolder> {

    private final Context context;
    private final List<TargetDataModal> targets;
    private final double totalAmount;

    public TargetAdapter(Context context, List<TargetDataModal> targets, double totalAmount) {
        this.context = context;
        this.targets = targets;
        this.totalAmount = totalAmount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.target_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TargetDataModal target = targets.get(position);
        holder.tvRange.setText(String.format("%s - %s", LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(target.getMin_amount())),
                LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(target.getMax_amount()))));
        // The percentage is the double as text, so 5 shows as 5.0%.
        holder.tvCommission.setText(String.format("%s%%", target.getCommission()));
        // The last row has no upper bound. With targets 0–1000 and 1000–5000 and a total of 6000,
        // only the last row is highlighted; a total of 1000 highlights both, since both bounds are
        // inclusive.
        boolean reached = totalAmount >= target.getMin_amount()
                && (totalAmount <= target.getMax_amount() || position == targets.size() - 1);
        holder.itemView.setBackgroundColor(context.getResources().getColor(reached ? R.color.colorPrimary : R.color.grey_400));
    }

    @Override
    public int getItemCount() {
        return targets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvRange;
        final TextView tvCommission;

        ViewHolder(View itemView) {
            super(itemView);
            tvRange = itemView.findViewById(R.id.tvTargetRange);
            tvCommission = itemView.findViewById(R.id.tvTargetCommission);
        }
    }
}
