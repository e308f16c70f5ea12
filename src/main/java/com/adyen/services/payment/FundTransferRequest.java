/*
 * Declares a public class that has no members and holds nothing.
 */
package com.adyen.services.payment;

public class FundTransferRequest {
}
