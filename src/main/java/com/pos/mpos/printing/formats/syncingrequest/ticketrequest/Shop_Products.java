package com.pos.mpos.printing.formats.syncingrequest.ticketrequest;

/**
 * Shop products of the order; the POS sells none, so the request carries an empty object.
 */
public class Shop_Products {
}
