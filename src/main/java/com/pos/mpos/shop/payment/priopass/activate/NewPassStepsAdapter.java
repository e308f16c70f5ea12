/*
 * Lists numbered step labels in plain text views made in code, and shows the first scannedCount of
 * them in bold to mark them as done.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The steps of adding tickets to new passes: one step per ticket (its type), done steps in bold
 */
public class NewPassStepsAdapter extends RecyclerView.Adapter<NewPassStepsAdapter.StepHolder> {
    private final Context context;
    private final List<String> steps;
    /**
     * Steps at positions below this count are bold: 0 leaves all of them normal, and a count at or
     * above the list size makes all of them bold.
     */
    private final int scannedCount;

    public NewPassStepsAdapter(Context context, List<String> steps, int scannedCount) {
        this.context = context;
        this.steps = steps;
        this.scannedCount = scannedCount;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(16, 8, 16, 8);
        return new StepHolder(textView);
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        // Numbering is one-based; for example, position 0 with the step "Adult" shows "1. Adult".
        holder.text.setText((position + 1) + ". " + steps.get(position));
        holder.text.setTypeface(null, position < scannedCount ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView text;

        StepHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
