/*
 * Card-based payment request that adds several kinds of payment details to AbstractPaymentRequest:
 * a Card, an ELV record, a BankAccount, and ThreeDSecureData kept as mpiData. OpenApiConverter
 * fills only the card, and nothing here checks that just one kind is set.
 */
package com.adyen.services.payment;

import com.adyen.services.interfaces.CardRequestInterface;

public class PaymentRequest extends AbstractPaymentRequest implements CardRequestInterface {
	private Card card;
	private ELV elv;
	private ThreeDSecureData mpiData;
	private BankAccount bankAccount;

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public ELV getElv() {
		return elv;
	}

	public void setElv(ELV elv) {
		this.elv = elv;
	}

	public void setMpiData(ThreeDSecureData mpidata) {
		this.mpiData = mpidata;
	}

	public ThreeDSecureData getMpiData() {
		return mpiData;
	}

	public BankAccount getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(BankAccount bankAccount) {
		this.bankAccount = bankAccount;
	}
}
