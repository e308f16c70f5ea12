/*
 * Payment tool: card details plus named groups of extra values, such as a CVV group.
 */
package com.adyen.protocol.openapi.request;

import java.util.List;

public class PaymentTool {

    private CardDetail cardDetail;
    private List<DocumentSnapIn> snapIns;

    public CardDetail getCardDetail() {
        return cardDetail;
    }

    public List<DocumentSnapIn> getSnapIns() {
        return snapIns;
    }
}
