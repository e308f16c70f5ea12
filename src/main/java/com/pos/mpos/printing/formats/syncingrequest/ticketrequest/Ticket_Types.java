/*
 * Describes one ticket type of a prepaid ticket as twenty private fields, most of them with
 * setters only. Getters exist just for type, ticket_type, age_group, count and price. Prices,
 * discounts, counts and dates are Strings, while ticket_type, pax and capacity are longs, and a
 * nested CashierDiscount holds a quantity.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * One ticket type (tps) of a prepaid ticket in the checkout request.
 */
public class Ticket_Types {

    /**
     * Only a setter exists, so this id is written but never read back through this class.
     */
    private String ticket_price_schedule_id;
    private String type;
    /**
     * ticket_type is a long, and type is a String; they are set independently, so nothing keeps
     * them consistent.
     */
    private long ticket_type;
    private String age_group;
    /**
     * count is text, so callers who parse it must handle null or non-numeric values themselves.
     */
    private String count;
    private String total_combi_discount;
    /**
     * price, net_price, tax and originalPrice are separate strings with no derived relation here;
     * only price can be read back.
     */
    private String price;
    private String net_price;
    private String tax;
    private String originalPrice;
    /**
     * The combi and gross discount fields are also strings kept exactly as given; no total is
     * computed from the per-ticket amount.
     */
    private String combi_discount_amount_per_ticket;
    private String combi_discount_gross_amount;
    private String apply_service_tax;
    private String discounttype;
    private String gross_discount_amount;
    private CashierDiscount cashier_discount;
    /**
     * start_date and end_date are unparsed strings, and no order between them is checked.
     */
    private String start_date;
    private String end_date;
    /**
     * pax and capacity are longs that read as 0 when never set.
     */
    private long pax;
    private long capacity;

    public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
        this.ticket_price_schedule_id = ticket_price_schedule_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(long ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTotal_combi_discount(String total_combi_discount) {
        this.total_combi_discount = total_combi_discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNet_price(String net_price) {
        this.net_price = net_price;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setCombi_discount_amount_per_ticket(String combi_discount_amount_per_ticket) {
        this.combi_discount_amount_per_ticket = combi_discount_amount_per_ticket;
    }

    public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
        this.combi_discount_gross_amount = combi_discount_gross_amount;
    }

    public void setApply_service_tax(String apply_service_tax) {
        this.apply_service_tax = apply_service_tax;
    }

    public void setDiscounttype(String discounttype) {
        this.discounttype = discounttype;
    }

    public void setGross_discount_amount(String gross_discount_amount) {
        this.gross_discount_amount = gross_discount_amount;
    }

    public void setCashier_discount(CashierDiscount cashier_discount) {
        this.cashier_discount = cashier_discount;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setPax(long pax) {
        this.pax = pax;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    /**
     * Holds only a long quantity, defaulting to 0, with no getter.
     */
    public static class CashierDiscount {
        private long quantity;

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }
    }
}
