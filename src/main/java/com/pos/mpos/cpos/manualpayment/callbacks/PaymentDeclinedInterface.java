package com.pos.mpos.cpos.manualpayment.callbacks;

import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;

// Outcome of a manual card payment on the terminal
public interface PaymentDeclinedInterface {

    /**
     * Receives the paid model. A decline carries only a text message.
     */
    void onPaymentAccepted(ManualPaymentRequestModel manualPaymentRequestModel);

    void onPaymentDeclined(String message);
}
