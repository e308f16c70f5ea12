/*
 * Plain holder for a currency-conversion offer that is passed to
 * DynamicCurrencyConversionListener. It stores the original and converted amounts, plus commission
 * fee, exchange rate, markup and source as strings. It does not extend GenericCallbackRequest, so
 * it carries no transactionRequest. toString returns the debug text.
 */
package com.adyen.library.callbacks;

import com.adyen.services.common.Amount;

public class DynamiCurrencyConversionRequest {

	private Amount amount;
	private Amount convertedAmount;
	/**
	 * Fee, rate and markup are kept as unparsed strings; nothing here converts or checks them.
	 */
	private String commissionFee;
	private String exchangeRate;
	private String markup;
	private String source;
	
	public Amount getAmount() {
		return amount;
	}
	public void setAmount(Amount amount) {
		this.amount = amount;
	}
	public Amount getConvertedAmount() {
		return convertedAmount;
	}
	public void setConvertedAmount(Amount convertedAmount) {
		this.convertedAmount = convertedAmount;
	}
	public String getCommissionFee() {
		return commissionFee;
	}
	public void setCommissionFee(String commissionFee) {
		this.commissionFee = commissionFee;
	}
	public String getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public String getMarkup() {
		return markup;
	}
	public void setMarkup(String markup) {
		this.markup = markup;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Prints every field, including nulls, which StringBuilder renders as the word null. The tabs
	 * and spaces only line up the labels and carry no meaning.
	 */
	public String debug() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n\nDynamiCurrencyConversionRequest\n");
		sb.append("amount        \t: ").append(amount).append("\n");
		sb.append("convertedAmount  : ").append(convertedAmount).append("\n");
		sb.append("commissionFee    : ").append(commissionFee).append("\n");
		sb.append("exchangeRate    \t: ").append(exchangeRate).append("\n");
		sb.append("markup    \t\t: ").append(markup).append("\n");
		sb.append("source    \t\t: ").append(source).append("\n");
		sb.append("-----------------------------\n");
		return sb.toString();
	}

	@Override
	public String toString() {
		return debug();
	}
	
}
