/*
 * Callback for cash transactions: onSuccess receives the state message result, and onError
 * receives an error text.
 */
package com.adyen.library;

import com.adyen.adyenpos.generic.StateMessageResult;

public interface CashTransactionListener {
    void onSuccess(StateMessageResult result);
    void onError(String error);
}
