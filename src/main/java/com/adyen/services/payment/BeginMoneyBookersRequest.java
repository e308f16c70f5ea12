/*
 * Declares a class with no members, so it keeps no state.
 */
package com.adyen.services.payment;

public class BeginMoneyBookersRequest {
}
