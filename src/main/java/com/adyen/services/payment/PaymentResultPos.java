/*
 * Point-of-sale payment result that adds five fields to AbstractServiceResult: an authorisation
 * code, a ForexQuote, the PosAcquirerResponse, a generic response code and a merchant identifier.
 * PaymentRequestPos carries the same PosAcquirerResponse type.
 */
package com.adyen.services.payment;

public class PaymentResultPos extends AbstractServiceResult
{

	private String authCode;
	private ForexQuote quote;
	private PosAcquirerResponse posAcquirerResponse;
	/**
	 * Stored as free text; no set of allowed codes is enforced here.
	 */
	private String genericResponseCode;
	private String merchantIdentifier;

	public String getAuthCode()
	{
		return authCode;
	}

	public void setAuthCode(String authCode)
	{
		this.authCode = authCode;
	}

	public PosAcquirerResponse getPosAcquirerResponse() {
		return posAcquirerResponse;
	}

	public void setPosAcquirerResponse(PosAcquirerResponse posAcquirerResponse) {
		this.posAcquirerResponse = posAcquirerResponse;
	}

	public String getGenericResponseCode()
	{
		return genericResponseCode;
	}

	public void setGenericResponseCode(String genericResponseCode)
	{
		this.genericResponseCode = genericResponseCode;
	}

	public String getMerchantIdentifier()
	{
		return merchantIdentifier;
	}

	public void setMerchantIdentifier(String merchantIdentifier)
	{
		this.merchantIdentifier = merchantIdentifier;
	}

	public ForexQuote getQuote()
	{
		return quote;
	}

	public void setQuote(ForexQuote quote)
	{
		this.quote = quote;
	}
}
