/*
 * Request taken by authorise3d, carrying the paResponse and md strings on top of the common
 * AbstractPaymentRequest fields.
 */
package com.adyen.services.payment;

public class PaymentRequest3d extends AbstractPaymentRequest
{
	private String paResponse;
	private String md;

	public String getPaResponse()
	{
		return paResponse;
	}

	public void setPaResponse(String paResponse)
	{
		this.paResponse = paResponse;
	}
	
	public String getMd()	{
		return md;
	}

	public void setMd(String md)	{
		this.md = md;
	}

}
