/*
 * Request passed to AdditionalDataListener, carrying the amount and a string map of data gathered
 * during the transaction, plus the inherited transactionRequest. toString delegates to debug,
 * which prints a framed block listing the amount and each map entry.
 */
package com.adyen.library.callbacks;

import com.adyen.library.util.Util;
import com.adyen.services.common.Amount;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdditionalDataRequest extends GenericCallbackRequest {

	private Map<String, String> additionalData;
	private Amount amount;
	
	/**
	 * The key-value map with data provided during the Pos transaction
	 */
	public Map<String, String> getAdditionalData() {
		return additionalData;
	}
	public void setAdditionalData(Map<String, String> additionalData) {
		this.additionalData = additionalData;
	}
	
	/**
	 * The amount to be paid
	 */
	public Amount getAmount() {
		return amount;
	}
	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return debug();
	}
	
	public String debug() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nAdditionalDataRequest\n");
		sb.append("-----------------------------\n");

		if (amount != null) {
			sb.append("amount: ").append(amount).append("\n");
		}
		
		if (additionalData != null) {
			Set<Entry<String,String>> entries = additionalData.entrySet();
			for (Entry<String, String> entry : entries) {
				// Each value passes through Util.getCondensedString before printing, while keys
				// print as they are; entries follow the map's own iteration order.
				sb.append("additional data: ").append(entry.getKey()).append("=").append(Util.getCondensedString(entry.getValue())).append("\n");
			}
		}
		
		sb.append("-----------------------------\n");
		return sb.toString();
	}
}
