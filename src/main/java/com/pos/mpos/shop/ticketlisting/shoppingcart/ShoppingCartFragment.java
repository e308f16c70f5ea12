/*
 * Builds the cart screen over the cart held by TicketManager: the item list, the subtotal and
 * deduction rows, the cashier discount panel, and the payment sheet and tabs. No copy of the cart
 * is kept here. CartAdapter and refreshTotalPrice read the cart each time, and every change writes
 * to the cart first and then refreshes the totals. All payment buttons and tabs go through pay().
 * clearAndSetTabLayouts needs onCreateView to have run first.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.pos.mpos.R;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.BaseTicketFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

/**
 * The cart: its items (removable), the cashier discount, the totals and the pay sheet with the
 * payment methods.
 */
public class ShoppingCartFragment extends BaseTicketFragment {

    /**
     * Return codes of checkOnOrOffOrValidTicketForCityCards: no card tickets, only card tickets,
     * or both.
     */
    public static final int ALLTICKETSWITHOUTCITYCARD = 0;
    public static final int ALLTICKETSWITHCITYCARD = 1;
    public static final int MIXEDTICKETS = 2;

    /**
     * Rows are read straight from the cart, so after the cart changes, a notify on this adapter is
     * enough to redraw them.
     */
    public RecyclerView.Adapter adapter;
    private View rootView;
    private TabLayout tabLayout;

    /**
     * City card tickets (PrioPass tickets, pass type 1) go on a pass; others are printed or mailed.
     *
     * @return whether the cart holds no city card tickets, only city card tickets, or both
     */
    public static int checkOnOrOffOrValidTicketForCityCards() {
        // A booking with no ticket or no details counts as a ticket without a card. An empty cart
        // sets neither flag and returns ALLTICKETSWITHOUTCITYCARD; one card ticket and one plain
        // ticket set both flags and return MIXEDTICKETS.
        boolean withCard = false;
        boolean withoutCard = false;
        for (Booking booking : TicketManager.getShoppingCart().getShoppingCartList().values()) {
            Ticket.Details details = booking.getTicket() != null ? booking.getTicket().getDetails() : null;
            if (details != null && details.getPass_type() == 1) {
                withCard = true;
            } else {
                withoutCard = true;
            }
        }
        if (!withCard) {
            return ALLTICKETSWITHOUTCITYCARD;
        }
        return withoutCard ? MIXEDTICKETS : ALLTICKETSWITHCITYCARD;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_shopping_cart_fragment, container, false);
        RecyclerView items = rootView.findViewById(R.id.shoppingCartItems);
        items.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CartAdapter();
        items.setAdapter(adapter);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        // The discount panel starts hidden and the discount button toggles it; applying a discount
        // leaves it open.
        final View discount = rootView.findViewById(R.id.llCashierDiscount);
        discount.setVisibility(View.GONE);
        rootView.findViewById(R.id.fabDiscount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discount.setVisibility(discount.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.tvApplyDiscount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDiscount();
            }
        });

        // The pay sheet starts hidden and MaterialSheetFab shows it from the bottom layout. The
        // sheet is handed to SellTicketActivity so that pay() can close it there; in any other
        // host it is not kept.
        View sheet = rootView.findViewById(R.id.fabSheet);
        sheet.setVisibility(View.GONE);
        MaterialSheetFab<View> sheetFab = new MaterialSheetFab<>(rootView.findViewById(R.id.bottomLayout), sheet, null, 0, 0);
        if (getActivity() instanceof SellTicketActivity) {
            ((SellTicketActivity) getActivity()).setMaterialSheetFab(sheetFab);
        }
        // Each button's label is the method's toString, so the text follows the enum and not a
        // layout string.
        payButton(R.id.sheetPayCardDebit, Payment.PaymentMethod.CARD_DEBIT);
        payButton(R.id.sheetPayCardCredit, Payment.PaymentMethod.CARD_CREDIT);
        payButton(R.id.sheetDirectPay, Payment.PaymentMethod.DIRECT_PAY);
        payButton(R.id.sheetPayHotelBill, Payment.PaymentMethod.HOTEL_BILL);
        payButton(R.id.sheetAddToPass, Payment.PaymentMethod.EXISTING_PRIOPASS);
        // Totals are filled here because refreshTotalPrice does nothing while rootView is still
        // null.
        clearAndSetTabLayouts();
        refreshTotalPrice();
        return rootView;
    }

    private void payButton(int id, Payment.PaymentMethod method) {
        Button button = rootView.findViewById(id);
        button.setText(method.toString());
        button.setOnClickListener(pay(method));
    }

    private View.OnClickListener pay(final Payment.PaymentMethod method) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet first when the host is SellTicketActivity and has a sheet
                // registered; the payment starts either way, with the host cast to
                // AppCompatActivity.
                if (getActivity() instanceof SellTicketActivity && ((SellTicketActivity) getActivity()).getMaterialSheetFab() != null) {
                    ((SellTicketActivity) getActivity()).getMaterialSheetFab().hideSheet();
                }
                OrderHandler.getInstance().startPayment(method, (AppCompatActivity) getActivity());
            }
        };
    }

    /**
     * Puts the payment methods that have no button of their own (voucher, invoice, indirect card, split) as tabs
     */
    public void clearAndSetTabLayouts() {
        // Clearing the listeners and tabs first lets this method run again without doubled tabs or
        // several payments per tap.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (Payment.PaymentMethod method : new Payment.PaymentMethod[]{Payment.PaymentMethod.VOUCHER, Payment.PaymentMethod.INVOICE, Payment.PaymentMethod.INDIRECT_CARD, Payment.PaymentMethod.SPLIT_PAYMENT}) {
            // Tabs are added unselected, so building them starts no payment; each payment method
            // rides in its tab's tag for the listener.
            tabLayout.addTab(tabLayout.newTab().setText(method.toString()).setTag(method), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Runs the same click handler as the sheet buttons, with the tab layout passed as
                // the clicked view.
                pay((Payment.PaymentMethod) tab.getTag()).onClick(tabLayout);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected pays again, since that tap gives a
                // reselect event and not a select event.
                onTabSelected(tab);
            }
        });
    }

    void applyDiscount() {
        EditText amount = rootView.findViewById(R.id.edDiscountAmount);
        double value;
        try {
            // A comma decimal is read as a dot, so 12,5 becomes 12.5; text that does not parse
            // counts as 0.
            value = Double.parseDouble(amount.getText().toString().replace(",", "."));
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Spinner position 1 means a fixed amount; any other position means a percentage.
        int type = ((android.widget.Spinner) rootView.findViewById(R.id.spinnerDiscountLabelType)).getSelectedItemPosition() == 1
                ? ShoppingCart.DISCOUNT_FIXED : ShoppingCart.DISCOUNT_PERCENTAGE;
        if (type == ShoppingCart.DISCOUNT_PERCENTAGE) {
            // A percentage is capped at 100 and every value is raised to at least 0, so 150
            // percent becomes 100 and -5 becomes 0. The label is stored empty.
            value = Math.min(value, 100);
        }
        TicketManager.getShoppingCart().setCashierDiscount(Math.max(value, 0), type, "");
        refreshTotalPrice();
    }

    private void setAmount(int rowId, int textId, double amount) {
        // A row shows only for a non-zero amount, and its text is set even when the row is hidden.
        rootView.findViewById(rowId).setVisibility(amount != 0 ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(textId)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(amount)));
    }

    public void refreshTotalPrice() {
        if (rootView == null) {
            return;
        }
        ShoppingCart cart = TicketManager.getShoppingCart();
        boolean empty = cart.getShoppingCartList().isEmpty();
        rootView.findViewById(R.id.llEmptyCart).setVisibility(empty ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.llShoppingCart).setVisibility(empty ? View.GONE : View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tvSubTotal)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cart.getCartPrice())));
        // Both discounts are passed negated so they show as deductions; the cart already caps the
        // cashier amount at the subtotal minus the combi discount.
        setAmount(R.id.llCombiTicket, R.id.combiCost, -cart.getCombiDiscountPrice());
        setAmount(R.id.llServiceCost, R.id.cartServiceCost, cart.getServiceCost());
        setAmount(R.id.lltotalDiscount, R.id.tvtotalDiscount, -cart.getCalculatedDiscountCashierAmount());
        ((TextView) rootView.findViewById(R.id.cartTotalPrice)).setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(cart.getTotalPrice())));
    }

    @Override
    public View getCoordinatorLayout() {
        return rootView != null ? rootView.findViewById(R.id.clayout) : null;
    }

    /**
     * The cart's items: title, date and time, quantity and price, with a remove button
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.ItemHolder> {

        /**
         * Makes a fresh list of the cart's values in the order they were added, since the cart's
         * map keeps insertion order.
         */
        private ArrayList<Booking> items() {
            return new ArrayList<>(TicketManager.getShoppingCart().getShoppingCartList().values());
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(16, 8, 16, 8);
            TextView text = new TextView(parent.getContext());
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton remove = new ImageButton(parent.getContext());
            remove.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(remove);
            return new ItemHolder(row, text, remove);
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            // The list is rebuilt on each bind to find the row, so positions follow the current
            // order of the cart.
            final Booking booking = items().get(position);
            StringBuilder text = new StringBuilder();
            text.append(booking.getQuantity()).append(" x ").append(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getTicket_id(),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));
            // The date and slot line is added only when a time slot was picked.
            if (booking.getSelectedTimeSlot() != null) {
                text.append("\n").append(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()))
                        .append(" ").append(booking.getSelectedTimeSlot().toString());
            }
            text.append("\n").append(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getPrice())));
            holder.text.setText(text);
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the booking by its distributor reference, then redraws all rows and
                    // the totals, which would otherwise still show the old item and sum.
                    TicketManager.getShoppingCart().removeBooking(booking);
                    notifyDataSetChanged();
                    refreshTotalPrice();
                }
            });
        }

        @Override
        public int getItemCount() {
            return TicketManager.getShoppingCart().getShoppingCartList().size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final TextView text;
            final ImageButton remove;

            ItemHolder(View itemView, TextView text, ImageButton remove) {
                super(itemView);
                this.text = text;
                this.remove = remove;
            }
        }
    }
}
