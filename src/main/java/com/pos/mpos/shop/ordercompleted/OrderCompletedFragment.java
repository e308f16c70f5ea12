/*
 * Builds the receipt for the order just completed. The order id comes from the arguments and is
 * empty if absent. The totals and one line per booking come from OrderHandler's current order,
 * whose cart supplies the total, service cost, combi discount and cashier discount. When there is
 * no current order, only the id and the buttons are set up. Both buttons end the order through
 * OrderHandler.finishOrder, then open SellTicketActivity and finish this activity. Only Start next
 * sale calls HandleBooking.processBooking first, and only Repeat sale asks for the cart dialog.
 */
package com.pos.mpos.shop.ordercompleted;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The order's id and summary, with "Repeat sale" (same cart again) and "Start next sale" (empty cart)
 */
public class OrderCompletedFragment extends Fragment {
    public static final String TAG = "OrderCompletedFragment";

    private ScrollView svReceipt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_payment_fragment_order_completed, container, false);
        svReceipt = rootView.findViewById(R.id.svReceipt);
        Order order = OrderHandler.getCurrentOrder();
        String orderId = getArguments() != null ? getArguments().getString("orderId", "") : "";
        ((TextView) rootView.findViewById(R.id.orderId)).setText(orderId);
        if (order != null) {
            ShoppingCart cart = order.getItems();
            ((TextView) rootView.findViewById(R.id.tvOrderTotalPrice)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cart.getTotalPrice())));
            setAmount(rootView, R.id.serviceCostCardView, R.id.cartServiceCost, cart.getServiceCost());
            // Discounts are negated so they show as negative amounts; a zero discount stays zero
            // and hides its card.
            setAmount(rootView, R.id.combiTicketCardView, R.id.combiCost, -cart.getCombiDiscountPrice());
            setAmount(rootView, R.id.cardViewCashierDiscount, R.id.tvCashierDiscount, -cart.getCalculatedDiscountCashierAmount());
            // The credit cost card is hidden on every order on this screen.
            rootView.findViewById(R.id.creditCostCardView).setVisibility(View.GONE);
            RecyclerView list = rootView.findViewById(R.id.rvOrderSummaryList);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter gets its own list, copied from the cart map's values in the map's
            // iteration order.
            list.setAdapter(new SummaryAdapter(new ArrayList<>(cart.getShoppingCartList().values())));
        }
        ((Button) rootView.findViewById(R.id.repeatSale)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the cart stays as it is for the next guest
                OrderHandler.finishOrder();
                openShop(true);
            }
        });
        ((Button) rootView.findViewById(R.id.startNextSale)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button processes the booking before finishing the order; Repeat sale
                // finishes it without this call.
                HandleBooking.processBooking();
                OrderHandler.finishOrder();
                openShop(false);
            }
        });
        return rootView;
    }

    /**
     * The card is shown only for a non-zero amount, but the text is set either way. For example,
     * 0.0 hides the card yet still writes the formatted zero into the hidden view.
     */
    private static void setAmount(View root, int cardId, int textId, double amount) {
        root.findViewById(cardId).setVisibility(amount != 0 ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(textId)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount)));
    }

    void openShop(boolean openCart) {
        Intent intent = new Intent(getActivity(), SellTicketActivity.class);
        if (openCart) {
            // Only a repeat sale adds this extra, with key and value both OpenCartDialog; a next
            // sale starts the shop without it.
            intent.putExtra("OpenCartDialog", "OpenCartDialog");
        }
        startActivity(intent);
        // Finishing here keeps the completed screen from staying below the shop in the back stack.
        getActivity().finish();
    }

    public ScrollView getSvReceipt() {
        return svReceipt;
    }

    /**
     * Shows each booking as a single TextView line: quantity, x, title and formatted price.
     */
    static class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.Row> {
        private final List<Booking> bookings;

        SummaryAdapter(List<Booking> bookings) {
            this.bookings = bookings;
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // setPadding takes raw pixels, so these are 16 px on the sides and 8 px top and
            // bottom, not dp.
            textView.setPadding(16, 8, 16, 8);
            return new Row(textView);
        }

        @Override
        public void onBindViewHolder(Row holder, int position) {
            Booking booking = bookings.get(position);
            // Falls back to the ticket id as text when the ticket has no details. For example,
            // quantity 2 and ticket id 57 give "2 x 57" followed by the price.
            String title = booking.getTicket().getDetails() != null ? booking.getTicket().getDetails().getTitle() : String.valueOf(booking.getTicket().getTicket_id());
            holder.text.setText(booking.getQuantity() + " x " + title + "  " + LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getPrice())));
        }

        @Override
        public int getItemCount() {
            return bookings.size();
        }

        static class Row extends RecyclerView.ViewHolder {
            final TextView text;

            Row(TextView itemView) {
                super(itemView);
                text = itemView;
            }
        }
    }
}
