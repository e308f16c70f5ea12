package com.pos.mpos.shop.payment.checkout.bottomsheetfragments;

/**
 * The ticket type choice as a bottom sheet (print, e-mail or PrioPass)
 */
public class ChooseTicketTypeBottomSheet extends BaseCheckoutBottomSheet {
}
