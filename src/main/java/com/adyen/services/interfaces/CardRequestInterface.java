package com.adyen.services.interfaces;

import com.adyen.services.payment.Card;

/**
 * A request that carries a card.
 */
public interface CardRequestInterface {

    /**
     * Lets shared code read the card from any request type that carries one.
     */
    Card getCard();
}
