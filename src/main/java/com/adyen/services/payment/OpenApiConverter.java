/*
 * Turns an OpenAPI Envelope into one PaymentRequest per transaction in the envelope's payment. The
 * card detail is read once, and getCvc pulls the CVC from the payment tool's snap-ins. Each
 * transaction's text amount is then split into digits and a decimal count, and it must pass
 * Amount.valid before its request is added.
 */
package com.adyen.services.payment;

import com.adyen.protocol.openapi.Envelope;
import com.adyen.protocol.openapi.common.NameValue;
import com.adyen.protocol.openapi.common.Transaction;
import com.adyen.protocol.openapi.request.CardDetail;
import com.adyen.protocol.openapi.request.DocumentSnapIn;
import com.adyen.protocol.openapi.request.PaymentTool;
import com.adyen.services.common.Amount;

import java.util.LinkedList;
import java.util.List;

public class OpenApiConverter {

	public List<PaymentRequest> convertFromOpenApiRequest(Envelope apiRequest) {
		CardDetail carDetails = apiRequest.getBody().getProcessRequest().getPaymentRequest().getPayment().getPaymentTool().getCardDetail();

		// This single Card instance is shared by every PaymentRequest built below, so changing it
		// later changes all of them.
		Card c = new Card();
		c.setNumber(carDetails.getCardNumber());
		c.setExpiryYear(carDetails.getExpiryYear());
		c.setExpiryMonth(carDetails.getExpiryMonth());
		c.setHolderName(carDetails.getCardHolderName());

		c.setCvc(getCvc(apiRequest.getBody().getProcessRequest().getPaymentRequest().getPayment().getPaymentTool()));

		List<PaymentRequest> paymentRequests = new LinkedList<PaymentRequest>();

		for (Transaction transaction : (List<Transaction>) (List) apiRequest.getBody().getProcessRequest().getPaymentRequest().getPayment().getTransactions()) {
			String s = transaction.getAmount();
			String currencyCode = transaction.getCurrencyCode();
			// Worked example: in "12.50" the point is at index 2, so value is 1250 and
			// decimalCount is 5 - 3 = 2. "100" gives 100 and 0. A non-numeric string makes
			// Long.parseLong throw NumberFormatException.
			int i = s.indexOf('.');
			long value;
			int decimalCount;
			if (i == -1) {
				value = Long.parseLong(s);
				decimalCount = 0;
			} else {
				int length = s.length();
				value = Long.parseLong(s.substring(0, i) + s.substring(i + 1));
				decimalCount = length - (i + 1);
			}

			Amount a = new Amount(value, decimalCount, currencyCode);
			// One invalid amount stops the whole conversion with IllegalArgumentException, and the
			// requests already built for earlier transactions are discarded.
			if (!a.valid()) {
				throw new IllegalArgumentException("Amount not valid");
			}

			PaymentRequest po = new PaymentRequest();
			po.setMerchantAccount(transaction.getMerchant().getName());
			po.setCard(c);
			po.setReference(transaction.getIdentifiers().getExternalId());
			po.setAmount(a);
			paymentRequests.add(po);
		}
		return paymentRequests;
	}

	/**
	 * Scans the snap-ins in order and returns the value of the first NameValue named CVVValue
	 * inside a snap-in named CVV. It returns null when the snap-ins are null or empty, or when no
	 * such pair exists. Items are cast to NameValue, so an item of another type throws
	 * ClassCastException.
	 */
	private String getCvc(PaymentTool paymentTool) {
		if (paymentTool.getSnapIns() != null && !paymentTool.getSnapIns().isEmpty()) {
			for (DocumentSnapIn di : (List<DocumentSnapIn>) (List) paymentTool.getSnapIns()) {
				if ("CVV".equals(di.getName())) {
					for (Object item : di.getItems()) {
						NameValue nv = (NameValue) item;
						if ("CVVValue".equals(nv.getName())) {
							return nv.getValue();
						}
					}
				}
			}
		}
		return null;
	}

}
