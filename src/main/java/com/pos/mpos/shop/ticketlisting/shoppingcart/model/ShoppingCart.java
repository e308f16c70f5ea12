package com.pos.mpos.shop.ticketlisting.shoppingcart.model;

import com.pos.mpos.auth.UserManager;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The items in the cart (keyed by their distributor reference), the cashier discount and the totals
 */
public class ShoppingCart implements Serializable {
    public static final int DISCOUNT_PERCENTAGE = 1;
    public static final int DISCOUNT_FIXED = 2;

    /**
     * Keyed by distributor reference. Adding a booking with a reference already present replaces
     * it and keeps its place in the order.
     */
    private final LinkedHashMap<String, Booking> shoppingCartList = new LinkedHashMap<>();
    private double cashierDiscount;
    private int discountType = DISCOUNT_PERCENTAGE;
    private String cashierDiscountLabel = "";
    private boolean canCancelTicketFromOrderScreen = true;

    /**
     * Returns the live map. Changes made by callers go straight into the cart.
     */
    public LinkedHashMap<String, Booking> getShoppingCartList() {
        return shoppingCartList;
    }

    public void addBooking(Booking booking) {
        shoppingCartList.put(booking.getDistributorReference(), booking);
    }

    public void removeBooking(Booking booking) {
        shoppingCartList.remove(booking.getDistributorReference());
    }

    /**
     * @return price of all tickets and extra options, before discounts and service cost
     */
    public double getCartPrice() {
        double price = 0;
        for (Booking booking : shoppingCartList.values()) {
            price += booking.getPrice();
        }
        return price;
    }

    /**
     * Combi discount: a ticket with combi discount gets its discount once for every other ticket
     * in the cart, up to its own quantity.
     */
    public double getCombiDiscountPrice() {
        double discount = 0;
        for (Booking booking : shoppingCartList.values()) {
            if (booking.getTicket() == null || booking.getTicket().getIs_combi_discount() != 1) {
                continue;
            }
            // "others" is the ticket count of every other booking. With 5 tickets in the cart and
            // this booking holding 2 adults at a combi discount of 3.00, others = 3 and the
            // discount is min(3, 2) × 3.00 = 6.00. A combi booking alone in the cart gets nothing.
            long others = getTotalTicketCount() - booking.getQuantity();
            for (Booking.BookingType.BookingDetails details : booking.getBookingType().getBookingDetails()) {
                if (details.getCount() > 0 && details.getCombi_discount() > 0) {
                    discount += Math.min(others, details.getCount()) * details.getCombi_discount();
                }
            }
        }
        return discount;
    }

    public double getCombiDiscount() {
        return getCombiDiscountPrice();
    }

    /**
     * @return service cost of the distributor: a fixed amount per order (type 2) when set
     */
    public double getServiceCost() {
        // An empty cart, or one with no user or distributor settings, has no service cost.
        if (shoppingCartList.isEmpty() || UserManager.getUser() == null || UserManager.getUser().getDistributorSettings() == null) {
            return 0;
        }
        if (UserManager.getUser().getDistributorSettings().getService_cost_type() == 2) {
            return UserManager.getUser().getDistributorSettings().getService_cost_amount();
        }
        return 0;
    }

    public double getCashierDiscount() {
        return cashierDiscount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getCashierDiscountLabel() {
        return cashierDiscountLabel;
    }

    public void setCashierDiscount(double cashierDiscount, int discountType, String label) {
        this.cashierDiscount = cashierDiscount;
        this.discountType = discountType;
        // A null label is stored as "".
        this.cashierDiscountLabel = label == null ? "" : label;
    }

    /**
     * Only a positive value counts. A zero value turns off the cashier discount.
     */
    public boolean isDiscountApplied() {
        return cashierDiscount > 0;
    }

    /**
     * @return the cashier discount as an amount
     */
    public double getCalculatedDiscountCashierAmount() {
        if (!isDiscountApplied()) {
            return 0;
        }
        // The percentage applies to the price after the combi discount. The result is capped at
        // that base. With a cart of 100 and a combi discount of 10, 10% gives 9, and a fixed 120
        // gives 90.
        double base = getCartPrice() - getCombiDiscountPrice();
        double amount = discountType == DISCOUNT_FIXED ? cashierDiscount : base * cashierDiscount / 100.0;
        return Math.min(amount, base);
    }

    /**
     * @return what the guest pays: tickets + service cost - combi and cashier discount
     */
    public double getTotalPrice() {
        double total = getCartPrice() + getServiceCost() - getCombiDiscountPrice() - getCalculatedDiscountCashierAmount();
        // The total is clamped at 0 and rounded to cents, so 19.996 becomes 20.0.
        return Math.round(Math.max(total, 0) * 100.0) / 100.0;
    }

    public long getTotalTicketCount() {
        long count = 0;
        for (Booking booking : shoppingCartList.values()) {
            count += booking.getQuantity();
        }
        return count;
    }

    /**
     * Barcode/QR code tickets and third party tickets can only be printed or mailed, not put on a pass
     */
    public boolean checkBarCodeTicketOrThirdPartyTicketExist() {
        for (Booking booking : shoppingCartList.values()) {
            Ticket.Details details = booking.getTicket() != null ? booking.getTicket().getDetails() : null;
            // Pass types 2 and 3, or the third party flag, mark tickets that can't go on a pass.
            if (details != null && (details.getThird_party_ticket() == 1 || details.getPass_type() == 2 || details.getPass_type() == 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the ticket type label of every ticket to put on a pass, one entry per ticket
     */
    public ArrayList<String> getTicketTypePerQuantityArray() {
        ArrayList<String> list = new ArrayList<>();
        for (Booking booking : shoppingCartList.values()) {
            for (Booking.BookingType.BookingDetails details : booking.getBookingType().getBookingDetails()) {
                // One entry per ticket. 2 adults and 1 child give [adult, adult, child], in
                // booking order and then type order.
                for (int i = 0; i < details.getCount(); i++) {
                    list.add(Ticket.getTicketTypeText(details.getTicketType(), details.getTicket_type_label()));
                }
            }
        }
        return list;
    }

    /**
     * Counts the tickets of the order per booking.
     *
     * @return true when the cart holds tickets to sell
     */
    public boolean getTotalQuantityPerTicket(boolean isOnline) {
        // True whenever the cart holds at least one ticket.
        return getTotalTicketCount() > 0;
    }

    public boolean isCanCancelTicketFromOrderScreen() {
        return canCancelTicketFromOrderScreen;
    }

    public void setCanCancelTicketFromOrderScreen(boolean canCancelTicketFromOrderScreen) {
        this.canCancelTicketFromOrderScreen = canCancelTicketFromOrderScreen;
    }

    /**
     * Resets every field to its initial value.
     */
    public void clearData() {
        shoppingCartList.clear();
        cashierDiscount = 0;
        discountType = DISCOUNT_PERCENTAGE;
        cashierDiscountLabel = "";
        canCancelTicketFromOrderScreen = true;
    }
}
