/*
 * An empty public class, so its objects carry no values.
 */
package com.adyen.services.payment;

public class PaymentResult {
}
