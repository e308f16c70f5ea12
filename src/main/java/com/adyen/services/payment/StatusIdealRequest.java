/*
 * Carries the entrance code, language, transaction id and PSP echo data for a status request, on
 * top of the payment fields it inherits.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Request;

public class StatusIdealRequest extends AbstractPaymentRequest implements Request {

    private String entranceCode;
    
    private String language;
    
    private String transactionId;

	private String pspEchoData;

	/**
	 * Get the entrance code 
	 * @return
	 */
	public String getEntranceCode() {
		return entranceCode;
	}

	/**
	 * Set the entrance code
	 * @param entranceCode
	 */
	public void setEntranceCode(String entranceCode) {
		this.entranceCode = entranceCode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getPspEchoData() {
		return pspEchoData;
	}

	public void setPspEchoData(String pspEchoData) {
		this.pspEchoData = pspEchoData;
	}

	/**
	 * Prints the inherited merchant account, reference, shopper reference and amount, plus this
	 * class's transaction id. The entrance code, language and echo data are left out. The
	 * reference is labelled "merchantReference" although it comes from getReference().
	 * getSimpleName() gives the runtime class, so a subclass prints its own name.
	 */
	@Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append( getClass().getSimpleName());
    	sb.append( "[");
		sb.append("merchantAccount");
		sb.append("=");
		sb.append(getMerchantAccount());
		sb.append(",");
		sb.append("merchantReference");
		sb.append("=");
		sb.append(getReference());
		sb.append(",");
		sb.append("shopperReference");
		sb.append("=");
		sb.append(getShopperReference());
		sb.append(",");
		sb.append("amount");
		sb.append("=");
		sb.append(getAmount());
		sb.append(",");
		sb.append("transactionId");
		sb.append("=");
		sb.append(transactionId);
		sb.append("]");
    	return sb.toString();
    }
}
