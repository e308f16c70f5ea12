/*
 * Shows each product of a combi booking as a card with its title, an optional reserved date and
 * time, and up to five pass rows: unused, used, activated, bleep and refunded. onBindViewHolder
 * gathers pass numbers from the product's booked tickets and activated passes. showPasses then
 * shows each group's count and wires the group to ViewPassListingDialog with a type number from 1
 * to 5. setManuallyCancelled rebinds all cards so that unused and used passes move into the
 * refunded group.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.dialog.ViewPassListingDialog;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.databinding.ActivityBookingOverViewDetailListItemBinding;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a combi booking with their passes by state; after the booking is cancelled by hand all
 * its passes count as refunded.
 */
public class SubTicketAdapter extends RecyclerView.Adapter<SubTicketAdapter.ViewHolder> {
    private final Context context;
    private final Activity activity;
    private final List<BookingOverviewDetailModel.OrderDetails> subTickets;
    /**
     * While this is true, no pass is shown as unused or used; all of them are listed as refunded.
     */
    private boolean manuallyCancelled = false;

    public SubTicketAdapter(Context context, List<BookingOverviewDetailModel.OrderDetails> subTickets, Activity activity) {
        this.context = context;
        this.subTickets = subTickets;
        this.activity = activity;
    }

    public void setManuallyCancelled(boolean manuallyCancelled) {
        this.manuallyCancelled = manuallyCancelled;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityBookingOverViewDetailListItemBinding binding = ActivityBookingOverViewDetailListItemBinding.inflate(LayoutInflater.from(context), parent, false);
        binding.setColors(ThemeUtil.getCustomTheme(context).getColors());
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookingOverviewDetailModel.OrderDetails subTicket = subTickets.get(position);
        ActivityBookingOverViewDetailListItemBinding binding = holder.binding;
        binding.tvTicketTitle.setText(subTicket.getTicket_title());
        // The museum and edit controls of the shared detail item layout are hidden on every
        // product card.
        binding.tvMuseum.setVisibility(View.GONE);
        binding.llEdit.setVisibility(View.GONE);
        if (subTicket.getSelected_date() != null && !subTicket.getSelected_date().isEmpty()) {
            binding.llReserved.setVisibility(View.VISIBLE);
            binding.tvDate.setText(subTicket.getSelected_date());
            binding.tvFromTime.setText(subTicket.getFrom_time());
            binding.tvTillTime.setText(subTicket.getTo_time());
        } else {
            binding.llReserved.setVisibility(View.GONE);
        }
        // New lists are made on each bind because the click listeners set in showPasses keep
        // references to them.
        final ArrayList<String> unused = new ArrayList<>(), used = new ArrayList<>(), refunded = new ArrayList<>(), activated = new ArrayList<>();
        // Passes of all ticket types of the product are merged, so two ticket types with 2 unused
        // passes each show 4 unused codes.
        for (BookingOverviewDetailModel.OrderDetails.BookedTickets bookedTicket : subTicket.getBooked_tickets()) {
            unused.addAll(bookedTicket.getPassNo().getUnused_passes());
            used.addAll(bookedTicket.getPassNo().getUsed_passes());
            refunded.addAll(bookedTicket.getPassNo().getRefunded_passes());
        }
        for (BookingOverviewDetailModel.OrderDetails.ActivatedPasses pass : subTicket.getActivated_passes()) {
            activated.add(pass.getPassNo());
        }
        // For example, 3 unused and 1 used passes are appended to the already refunded ones,
        // giving 4 more refunded, and the unused and used rows are hidden.
        if (manuallyCancelled) {
            refunded.addAll(unused);
            refunded.addAll(used);
            unused.clear();
            used.clear();
        }
        showPasses(binding.llUnusedPasses, binding.tvBookedCodes, binding.llInfoBookedTickets, unused, 1, subTicket);
        showPasses(binding.llUsedPasses, binding.tvUsedCodes, binding.llInfoUsedTickets, used, 2, subTicket);
        showPasses(binding.llActivatedPrioTickets, binding.tvActivatedCodes, binding.llInfoActivatedTickets, activated, 3, subTicket);
        // Bleep passes are copied into a new ArrayList because showPasses takes an ArrayList.
        showPasses(binding.llBleepPasses, binding.tvBleepPassesCodes, binding.llInfoBleepPasses, new ArrayList<>(subTicket.getBleep_passes()), 4, subTicket);
        showPasses(binding.llRefundedPasses, binding.tvRefundedCodes, binding.llInfoRefundedTickets, refunded, 5, subTicket);
    }

    /**
     * An empty group hides its row. Otherwise the count reads "1 code" or "N codes", and tapping
     * the info area opens the dialog with that group's list, its type number and the product's
     * supplier id.
     */
    private void showPasses(LinearLayout row, TextView count, LinearLayout info, final ArrayList<String> passes, final int type, final BookingOverviewDetailModel.OrderDetails subTicket) {
        if (passes.isEmpty()) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        count.setText(passes.size() + " " + context.getString(passes.size() == 1 ? R.string.code : R.string.codes));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ViewPassListingDialog(activity).ViewPassDialog(passes, type, subTicket.getSupplier_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subTickets == null ? 0 : subTickets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ActivityBookingOverViewDetailListItemBinding binding;

        ViewHolder(ActivityBookingOverViewDetailListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
