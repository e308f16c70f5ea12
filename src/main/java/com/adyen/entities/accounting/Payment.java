package com.adyen.entities.accounting;

/**
 * Only a holder for the ShopperInteraction enum; it has no fields of its own.
 */
public class Payment {

    /**
     * How the shopper takes part in a payment.
     */
    public enum ShopperInteraction {
        Ecommerce, ContAuth, Moto, POS
    }
}
