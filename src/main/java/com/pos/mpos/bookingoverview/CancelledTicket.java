package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;

import org.json.JSONObject;

/**
 * Answer of a successful cancel call: the whole booking, or some tickets of an order.
 */
public interface CancelledTicket {
    void cancelTicket(JSONObject jsonObject);

    /**
     * Besides the response, this receives the order details the partial cancel was made for.
     */
    void cancelPartiallyTicket(JSONObject jsonObject, CancelOrderDetails cancelOrderDetails);
}
