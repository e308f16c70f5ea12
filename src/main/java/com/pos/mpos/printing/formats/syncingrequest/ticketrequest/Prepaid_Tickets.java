/*
 * Holds one prepaid ticket line as plain fields, with a getter and setter per field. The only
 * logic sits in two getters that normalise their value. getIs_barcode turns an unset value into
 * "0", and getPassNo removes line feeds from the pass number. Both write the normalised value back
 * to the field, so later reads see it too. Numeric fields such as reseller_id and apply_tax are
 * primitives and read as 0 when never set, while the String fields read as null.
 */
package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its default
 * until a setter runs.
 */
public class Prepaid_Tickets {

     /**
      * Stored as a long, unlike the String ids below such as ticket_id and museum_id, so it reads
      * 0 rather than null when never set.
      */
     private long reseller_id;
     private int pass_allocation_type;
     private String item_reference;
     private String parent_product_title;
     private String parent_product_id;
     private String product_type;
     /**
      * is_cluster_ticket is a long and apply_tax an int, while the other is_ flags are Strings;
      * callers must pass and read the matching type for each.
      */
     private long is_cluster_ticket;
     private int apply_tax;
     /**
      * Kept as the caller's map reference; neither the getter nor the setter copies or checks it.
      */
     private Map<String, Object> third_party_details;
     /**
      * The only boolean field and the only one left package-private. It starts false, and its
      * accessors drop the get prefix.
      */
     boolean isExtraOptions = false;

     private String pass_type;
     private String reference_id;
     /**
      * Starts null; getIs_barcode replaces null with "0" on the first read.
      */
     private String is_barcode;
     private String is_reservation;

     private String booking_reference;
     private String add_to_existing;
     private String is_iticket_product;
     private String pick_up_location;

     private String slot_type;



     private String museum_id;
     private String hotel_id;

    private String ticket_id;
    private String ticket_price_schedule_id;
    private String title;
    private String company;

    private String agerange;

    private String ticket_type;

    /**
     * May hold line feeds as set; they are removed only when read through getPassNo.
     */
    private String passNo;
    /**
     * Exposed through getOriginalPrice and setOriginalPrice rather than by the field name. Prices
     * and tax are kept as text, and no parsing or rounding happens in this class.
     */
    private String original_price;
    private String price;
    private String net_price;
    private String tax;
    private String selected_date;
    private String from_time;
    private String to_time;


    private String description;
    private String quantity;
    private String guest_notification;

    /**
     * Stored and returned by reference, so edits made through getTicket_types change this object's
     * list.
     */
    private ArrayList<Ticket_Types> ticket_types;

    private String hotel_name;
    private String is_combi_ticket;
    private String combi_discount_gross_amount;
    private String combi_discount_amount_per_ticket;
    private String is_combi_discount_real;
    private String is_combi_discount;


     /**
      * From here on, the getter and setter pairs copy values in and out with no checks, apart from
      * getIs_barcode and getPassNo.
      */
     public long getReseller_id() {
          return reseller_id;
     }

     public void setReseller_id(long reseller_id) {
          this.reseller_id = reseller_id;
     }

     /**
      * An int field, so an unset allocation type reads as 0 and cannot be told apart from an
      * explicit 0.
      */
     public int getPass_allocation_type() {
          return pass_allocation_type;
     }

     public void setPass_allocation_type(int pass_allocation_type) {
          this.pass_allocation_type = pass_allocation_type;
     }

     public String getItem_reference() {
          return item_reference;
     }

     public void setItem_reference(String item_reference) {
          this.item_reference = item_reference;
     }

     public String getParent_product_title() {
          return parent_product_title;
     }

     public void setParent_product_title(String parent_product_title) {
          this.parent_product_title = parent_product_title;
     }

     public String getProduct_type() {
          return product_type;
     }

     public void setProduct_type(String product_type) {
          this.product_type = product_type;
     }

     public String getParent_product_id() {
          return parent_product_id;
     }

     public void setParent_product_id(String parent_product_id) {
          this.parent_product_id = parent_product_id;
     }

     public long getIs_cluster_ticket() {
          return is_cluster_ticket;
     }

     public void setIs_cluster_ticket(long is_cluster_ticket) {
          this.is_cluster_ticket = is_cluster_ticket;
     }

     public int getApply_tax() {
          return apply_tax;
     }

     public void setApply_tax(int apply_tax) {
          this.apply_tax = apply_tax;
     }

     /**
      * Boolean accessor pair named without the get prefix; setExtraOptions assigns the field
      * directly.
      */
     public boolean isExtraOptions() {
          return isExtraOptions;
     }

     public void setExtraOptions(boolean extraOptions) {
          isExtraOptions = extraOptions;
     }

     public String getBooking_reference() {
          return booking_reference;
     }

     public void setBooking_reference(String booking_reference) {
          this.booking_reference = booking_reference;
     }

     public String getIs_iticket_product() {
          return is_iticket_product;
     }

     public void setIs_iticket_product(String is_iticket_product) {
          this.is_iticket_product = is_iticket_product;
     }

     public String getPick_up_location() {
          return pick_up_location;
     }

     public void setPick_up_location(String pick_up_location) {
          this.pick_up_location = pick_up_location;
     }

     public String getSlot_type() {
          return slot_type;
     }

     public void setSlot_type(String slot_type) {
          this.slot_type = slot_type;
     }

     public String getAdd_to_existing() {
          return add_to_existing;
     }

     public void setAdd_to_existing(String add_to_existing) {
          this.add_to_existing = add_to_existing;
     }

     public String getPass_type() {
          return pass_type;
     }

     public void setPass_type(String pass_type) {
          this.pass_type = pass_type;
     }

     public String getReference_id() {
          return reference_id;
     }

     public void setReference_id(String reference_id) {
          this.reference_id = reference_id;
     }

     public String getIs_barcode() {
          // The default is written into the field, so this getter changes the object's state. An
          // empty string is not null and is returned unchanged.
          if(is_barcode == null){
               is_barcode ="0";
          }
          return is_barcode;
     }

     /**
      * Returns the stored map itself, or null if it was never set.
      */
     public Map<String, Object> getThird_party_details() {
          return third_party_details;
     }

     public void setThird_party_details(Map<String, Object> third_party_details) {
          this.third_party_details = third_party_details;
     }

     /**
      * Setting null here brings back the "0" default on the next getIs_barcode call.
      */
     public void setIs_barcode(String is_barcode) {
          this.is_barcode = is_barcode;
     }

     public String getIs_combi_ticket() {
          return is_combi_ticket;
     }

     public void setIs_combi_ticket(String is_combi_ticket) {
          this.is_combi_ticket = is_combi_ticket;
     }

     public String getCombi_discount_amount_per_ticket() {
          return combi_discount_amount_per_ticket;
     }

     public void setCombi_discount_amount_per_ticket(String combi_discount_amount_per_ticket) {
          this.combi_discount_amount_per_ticket = combi_discount_amount_per_ticket;
     }

     public String getIs_combi_discount_real() {
          return is_combi_discount_real;
     }

     public void setIs_combi_discount_real(String is_combi_discount_real) {
          this.is_combi_discount_real = is_combi_discount_real;
     }

     public String getIs_combi_discount() {
          return is_combi_discount;
     }

     public void setIs_combi_discount(String is_combi_discount) {
          this.is_combi_discount = is_combi_discount;
     }

     public String getCombi_discount_gross_amount() {
          return combi_discount_gross_amount;
     }

     public void setCombi_discount_gross_amount(String combi_discount_gross_amount) {
          this.combi_discount_gross_amount = combi_discount_gross_amount;
     }

     public String getHotel_name() {
          return hotel_name;
     }

     public void setHotel_name(String hotel_name) {
          this.hotel_name = hotel_name;
     }

     public String getHotel_id() {
          return hotel_id;
     }

     public void setHotel_id(String hotel_id) {
          this.hotel_id = hotel_id;
     }

     public String getMuseum_id() {
          return museum_id;
     }

     public void setMuseum_id(String museum_id) {
          this.museum_id = museum_id;
     }

     public String getTicket_id() {
          return ticket_id;
     }

     public void setTicket_id(String ticket_id) {
          this.ticket_id = ticket_id;
     }

     public String getTicket_price_schedule_id() {
          return ticket_price_schedule_id;
     }

     public void setTicket_price_schedule_id(String ticket_price_schedule_id) {
          this.ticket_price_schedule_id = ticket_price_schedule_id;
     }

     public String getTitle() {
          return title;
     }

     public void setTitle(String title) {
          this.title = title;
     }

     public String getCompany() {
          return company;
     }

     public void setCompany(String company) {
          this.company = company;
     }

     public String getAgerange() {
          return agerange;
     }

     public void setAgerange(String agerange) {
          this.agerange = agerange;
     }

     public String getTicket_type() {
          return ticket_type;
     }

     public void setTicket_type(String ticket_type) {
          this.ticket_type = ticket_type;
     }

     public String getPassNo() {
          // Null and empty values skip the replace and are returned unchanged.
          if (passNo != null && !passNo.isEmpty()) {
               // replaceAll treats "\n" as a pattern that matches only line feeds, so a carriage
               // return stays: "AB\r\nCD" becomes "AB\rCD". The cleaned value replaces the stored
               // one.
               passNo = passNo.replaceAll("\n", "");
          }
          return passNo;
     }

     /**
      * Stored exactly as given; stripping happens only on read.
      */
     public void setPassNo(String passNo) {
          this.passNo = passNo;
     }

     /**
      * Reads the original_price field; the accessor name differs from the field name.
      */
     public String getOriginalPrice() {
          return original_price;
     }

     public void setOriginalPrice(String original_price) {
          this.original_price = original_price;
     }

     public String getPrice() {
          return price;
     }

     public void setPrice(String price) {
          this.price = price;
     }

     public String getTax() {
          return tax;
     }

     public void setTax(String tax) {
          this.tax = tax;
     }

     public String getNet_price() {
          return net_price;
     }

     public void setNet_price(String net_price) {
          this.net_price = net_price;
     }

     public String getIs_reservation() {
          return is_reservation;
     }

     public void setIs_reservation(String is_reservation) {
          this.is_reservation = is_reservation;
     }

     public String getSelected_date() {
          return selected_date;
     }

     public void setSelected_date(String selected_date) {
          this.selected_date = selected_date;
     }

     public String getFrom_time() {
          return from_time;
     }

     public void setFrom_time(String from_time) {
          this.from_time = from_time;
     }

     public String getTo_time() {
          return to_time;
     }

     public void setTo_time(String to_time) {
          this.to_time = to_time;
     }

     public String getDescription() {
          return description;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public String getQuantity() {
          return quantity;
     }

     public void setQuantity(String quantity) {
          this.quantity = quantity;
     }

     public String getGuest_notification() {
          return guest_notification;
     }

     public void setGuest_notification(String guest_notification) {
          this.guest_notification = guest_notification;
     }

     /**
      * Returns the stored list itself, which is null until setTicket_types is called.
      */
     public ArrayList<Ticket_Types> getTicket_types() {
          return ticket_types;
     }

     /**
      * Keeps the caller's list without copying, so later changes the caller makes to that list
      * show up here.
      */
     public void setTicket_types(ArrayList<Ticket_Types> ticket_types) {
          this.ticket_types = ticket_types;
     }
}
