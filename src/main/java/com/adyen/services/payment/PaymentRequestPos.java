/*
 * Point-of-sale payment request that adds a Card, terminal PosRequestData, capture data, an
 * acquirer response and an original reference to AbstractPaymentRequest. It can be used wherever a
 * Request or a CardRequestInterface is expected. All fields are plain and unchecked.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Request;
import com.adyen.services.interfaces.CardRequestInterface;

public class PaymentRequestPos extends AbstractPaymentRequest implements Request, CardRequestInterface
{

	private Card card;
	private PosCapture posCapture;
	private PosRequestData posRequestData;
	private PosAcquirerResponse posAcquirerResponse;
	/**
	 * Kept apart from the Card's own holder name, and nothing here copies one into the other, so
	 * callers must choose which one they read.
	 */
	private String cardHolderName;
	private String originalReference;

	public PosRequestData getPosRequestData()
	{
		return posRequestData;
	}

	public void setPosRequestData(PosRequestData posRequestData)
	{
		this.posRequestData = posRequestData;
	}

	public Card getCard()
	{
		return card;
	}

	public void setCard(Card card)
	{
		this.card = card;
	}

	public PosCapture getPosCapture()
	{
		return posCapture;
	}

	public void setPosCapture(PosCapture posCapture)
	{
		this.posCapture = posCapture;
	}

	public String getCardHolderName()
	{
		return cardHolderName;
	}

	public void setCardHolderName(String cardholderName)
	{
		this.cardHolderName = cardholderName;
	}

	public PosAcquirerResponse getPosAcquirerResponse() {
		return posAcquirerResponse;
	}

	public void setPosAcquirerResponse(PosAcquirerResponse posAcquirerResponse) {
		this.posAcquirerResponse = posAcquirerResponse;
	}

	public String getOriginalReference()
	{
		return originalReference;
	}

	public void setOriginalReference(String originalReference)
	{
		this.originalReference = originalReference;
	}

}
