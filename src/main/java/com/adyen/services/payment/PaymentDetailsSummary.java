/*
 * Contract for payment details that can describe themselves as name-value pairs.
 */
package com.adyen.services.payment;

import com.adyen.util.NameValuePair;

import java.util.List;

public interface PaymentDetailsSummary
{
	List<NameValuePair> createSummary();
}
