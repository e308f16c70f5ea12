/*
 * Request for the phone payment operations. It adds a transaction variant code, the acquirer's
 * payment id, a country code and a notification flag to AbstractPaymentRequest, and it also
 * implements Request.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Request;

public class PhonePaymentRequest extends AbstractPaymentRequest implements Request
{
	private String txVariantCode;
	private String acquirerPaymentId;
	private String countryCode;
	/**
	 * A primitive, so it stays false unless set to true.
	 */
	private boolean sendNotification;

	public String getAcquirerPaymentId()
	{
		return acquirerPaymentId;
	}

	public void setAcquirerPaymentId(String acquirerPaymentId)
	{
		this.acquirerPaymentId = acquirerPaymentId;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public String getTxVariantCode()
	{
		return txVariantCode;
	}

	public void setTxVariantCode(String txVariantCode)
	{
		this.txVariantCode = txVariantCode;
	}

	public boolean isSendNotification()
	{
		return sendNotification;
	}

	public void setSendNotification(boolean sendNotification)
	{
		this.sendNotification = sendNotification;
	}
}
