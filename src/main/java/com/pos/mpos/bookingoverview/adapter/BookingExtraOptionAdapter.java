/*
 * Shows the extra options of one booked ticket as table rows built from the shared
 * booking_detail_table_row layout, each filled in onBindViewHolder from the list given to the
 * constructor. The adapter keeps that list as it is and does not copy it, so changes the caller
 * makes show up at the next bind.
 */
package com.pos.mpos.bookingoverview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.utils.LocaleUtil;

import java.util.List;

/**
 * The extra options bought with a booking: name, quantity left (bought minus refunded) and price.
 */
public class BookingExtraOptionAdapter extends RecyclerView.Adapter<BookingExtraOptionAdapter.ViewHolder> {
    private final Context context;
    private final List<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions;

    public BookingExtraOptionAdapter(Context context, List<BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions> extraOptions) {
        this.context = context;
        this.extraOptions = extraOptions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.booking_detail_table_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookingOverviewDetailModel.OrderDetails.BookedTickets.ExtraOptions option = extraOptions.get(position);
        // Quantity still held is bought minus refunded: 3 bought and 1 refunded gives 2.
        long quantity = option.getQuantity() - option.getRefund_quantity();
        holder.tvName.setText(option.getName());
        holder.tvQuantity.setText(String.valueOf(quantity));
        // The price covers only the remaining quantity, so 2 left at a unit price of 4.50 shows
        // 9.00 in the LocaleUtil format, and a fully refunded option shows 0.
        holder.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(quantity * option.getPrice())));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty table instead of a crash.
        return extraOptions == null ? 0 : extraOptions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvQuantity, tvPrice;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvQuantity = view.findViewById(R.id.tvQuantity);
            tvPrice = view.findViewById(R.id.tvPrice);
        }
    }
}
