/*
 * Modification result for fund transfers whose text form shows the response and the PSP reference.
 */
package com.adyen.services.payment;

public class FundTransferResult extends ModificationResult {
    @Override
    public String toString() {
        return "FundTransferResult(" + getResponse() + "," + getPspReference() + ")";
    }
}
