/*
 * Lets the cashier choose how many tickets of each ticket type of one product to cancel, then
 * sends that as a partial cancel. The product, the whole order and the product's position come in
 * through the intent. The plus and minus counters in TicketTypeAdapter store the choice as each
 * TicketTypeDetail's temp quantity, which onCreate first resets to zero. cancelSelectedTickets
 * turns the non-zero counts into a JSON request for the partial cancel API. The API answers
 * through cancelPartiallyTicket with the changed order, which is returned as the activity result
 * before the screen closes.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.databinding.ActivityCancelOrderTicketDetailsBinding;
import com.pos.mpos.databinding.CancelOrderTicketTypeItemBinding;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of an order: pick how many tickets of each ticket type to cancel and cancel them
 * (getPARTIALLY_CANCEl_ORDER); the changed order goes back to OrderTicketListingActivity.
 */
public class CancelOrderTicketDetailActivity extends SuperActivity implements CancelledTicket {
    private ActivityCancelOrderTicketDetailsBinding binding;
    /**
     * The whole order supplies the order id, payment method and selling cashier id, and it is
     * handed to the cancel API together with the product.
     */
    private CancelOrderDetails cancelOrderDetails;
    private Ticket ticket;
    /**
     * Index of the product within the order, passed to the cancel API unchanged; it defaults to 0
     * when the intent has none.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cancel_order_ticket_details);
        ticket = (Ticket) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        cancelOrderDetails = (CancelOrderDetails) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_DETAILS_OBJECT);
        position = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_POSITION, 0);

        binding.toolbar.setNavigationIcon(R.drawable.ic_back_button);
        binding.toolbar.setTitle(getString(R.string.order_details));
        binding.appbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        binding.tvCancelOrder.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Every ticket type starts at zero selected, whatever temp quantity the received objects
        // carried.
        for (TicketTypeDetail detail : ticket.getTicketTypeDetails()) {
            detail.setTempQuantity(0);
        }
        setData();
        binding.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSelectedTickets();
            }
        });
    }

    private void setData() {
        binding.tvReference.setText(cancelOrderDetails.getOrderDetails().getOrderId());
        binding.tvTicketTitle.setText(ticket.getTitle());
        binding.tvMuseum.setText(ticket.getSupplierName());
        binding.tvPaymentMethod.setText(OrderHandler.getPayMentName(cancelOrderDetails.getOrderDetails().getPaymentMethod()));
        // A selected date of "0" counts as no reservation, the same as null or empty, and hides
        // the reserved block.
        if (ticket.getSelectedDate() != null && !ticket.getSelectedDate().isEmpty() && !ticket.getSelectedDate().equals("0")) {
            binding.llReserved.setVisibility(View.VISIBLE);
            binding.tvDate.setText(ticket.getSelectedDate());
            binding.tvFromTime.setText(ticket.getFromTime());
            binding.tvTillTime.setText(ticket.getToTime());
        } else {
            binding.llReserved.setVisibility(View.GONE);
        }
        binding.rvTicketTable.setLayoutManager(new LinearLayoutManager(this));
        binding.rvTicketTable.setAdapter(new TicketTypeAdapter());
    }

    /**
     * The connection is checked before any JSON is built, so a tap while offline only shows a
     * Snackbar.
     */
    private void cancelSelectedTickets() {
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            Snackbar.make(binding.rlRoot, getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONArray cancelTickets = new JSONArray();
            // Only ticket types with a chosen count above zero go into cancel_tickets.
            for (TicketTypeDetail detail : ticket.getTicketTypeDetails()) {
                if (detail.getTempQuantity() > 0) {
                    JSONArray clusterIds = new JSONArray();
                    java.util.ArrayList<String> tempClusteringIds = new java.util.ArrayList<>();
                    // Takes the first cluster ids up to the chosen count. Cancelling 2 with 5 ids
                    // sends the first 2, fewer ids than the count sends all of them, and a null id
                    // list sends an empty array.
                    for (int k = 0; detail.getClustering_ids() != null && k < detail.getTempQuantity() && k < detail.getClustering_ids().size(); k++) {
                        clusterIds.put(detail.getClustering_ids().get(k));
                        tempClusteringIds.add(detail.getClustering_ids().get(k));
                    }
                    // The sent cluster ids are also kept on the detail object, which the API call
                    // receives through the product.
                    detail.setTempClusteringIds(tempClusteringIds);
                    cancelTickets.put(new JSONObject().put("tps_id", detail.getTpsId()).put("cancel_quantity", detail.getTempQuantity())
                            .put("capacity", detail.getCapacity()).put("pax", detail.getPax()).put("cluster_ids", clusterIds));
                }
            }
            // With nothing selected the user is told to pick tickets and no request is sent.
            if (cancelTickets.length() == 0) {
                Snackbar.make(binding.rlRoot, getString(R.string.bookings_select_tickets_to_cancel), Snackbar.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", cancelOrderDetails.getOrderDetails().getOrderId());
            jsonObject.put("ticket_id", ticket.getTicketId());
            jsonObject.put("selected_date", ticket.getSelectedDate());
            jsonObject.put("from_time", ticket.getFromTime());
            jsonObject.put("to_time", ticket.getToTime());
            jsonObject.put("booking_date_time", ticket.getBookingDateTime());
            jsonObject.put("cancel_tickets", cancelTickets);
            // This screen cancels no extra options, so the array is always empty.
            jsonObject.put("extra_options", new JSONArray());
            // refunded_by is the logged-in cashier while cashier_id is the order's cashier, so the
            // refunding and the selling cashier can differ.
            jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonObject.put("refunded_by", UserManager.getUser().getCashierId());
            jsonObject.put("cashier_id", cancelOrderDetails.getCashierId());
            jsonObject.put("upsell_order", ticket.getIs_upsell());
            jsonObject.put("upsell_performed", ticket.getUpsell_performed());
            jsonObject.put("action_performed", 5);
            // Position, order and product travel with the request; the answer arrives in
            // cancelPartiallyTicket through this activity as CancelledTicket.
            new ApiHandler(this).providePartiallyCancelTicketApi().cancelTicket(position, cancelOrderDetails, ticket, jsonObject, binding.rlRoot, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelTicket(JSONObject jsonObject) {
    }

    /**
     * The updated order goes back under TAG_SHOW_OBJECT with RESULT_OK so the calling screen can
     * take it over, and this screen closes.
     */
    @Override
    public void cancelPartiallyTicket(JSONObject jsonObject, CancelOrderDetails cancelOrderDetails) {
        Intent intent = new Intent();
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, cancelOrderDetails);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAppOffline(View view) {
    }

    /**
     * Reads and writes the temp quantities directly on the activity's TicketTypeDetail objects,
     * and cancelSelectedTickets later reads those same objects.
     */
    private class TicketTypeAdapter extends RecyclerView.Adapter<TicketTypeAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CancelOrderTicketTypeItemBinding itemBinding = CancelOrderTicketTypeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            itemBinding.setColors(ThemeUtil.getCustomTheme(CancelOrderTicketDetailActivity.this).getColors());
            return new ViewHolder(itemBinding);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final TicketTypeDetail detail = ticket.getTicketTypeDetails().get(position);
            holder.binding.ticketType.setText(detail.getTicketTypeText());
            holder.binding.ticketAge.setText(detail.getAgeGroup());
            holder.binding.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(detail.getUnitPrice())));
            holder.binding.ticketQuantity.setText(String.valueOf(detail.getQuantity()));
            // Shows the stored choice, so a row rebound after scrolling keeps its count.
            holder.binding.purchaseQuantity.setText(String.valueOf(detail.getTempQuantity()));
            holder.binding.llExtrOption.setVisibility(View.GONE);
            holder.binding.addAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count stops at the booked quantity: with 3 booked, the plus button goes
                    // no higher than 3.
                    if (detail.getTempQuantity() < detail.getQuantity()) {
                        detail.setTempQuantity(detail.getTempQuantity() + 1);
                        holder.binding.purchaseQuantity.setText(String.valueOf(detail.getTempQuantity()));
                    }
                }
            });
            holder.binding.subAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The count stops at zero, so no negative quantity can reach the request.
                    if (detail.getTempQuantity() > 0) {
                        detail.setTempQuantity(detail.getTempQuantity() - 1);
                        holder.binding.purchaseQuantity.setText(String.valueOf(detail.getTempQuantity()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return ticket.getTicketTypeDetails().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final CancelOrderTicketTypeItemBinding binding;

            ViewHolder(CancelOrderTicketTypeItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
