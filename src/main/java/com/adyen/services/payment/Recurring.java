/*
 * Holds the recurring contract string and an optional detail name, and checks whether a given
 * contract name appears in that string.
 */
package com.adyen.services.payment;

import java.util.List;

import com.adyen.util.Text;

/**
 * Contract fields for recurring payments.
 *
 */
public class Recurring {
	
	public enum ContractNames {
		DEFAULT, ONECLICK, RECURRING, PAYOUT
	}
	
	private String contract;
	
	public String getContract() {
		return contract;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}
	
	/**
	 * Splits the contract on commas with Text.stringToList and tests with List.contains, so only
	 * an element equal to the enum constant's name matches. For example, "DEFAULT,RECURRING"
	 * matches RECURRING but not ONECLICK.
	 */
	public boolean containsContract(ContractNames contractName){
		List<String> result = Text.stringToList(contract,",");
		return result.contains(contractName.toString());
	}

	private String recurringDetailName;

	/**
	 *	Optional name for the recurring contract  
	 */
	public String getRecurringDetailName() {
		return recurringDetailName;
	}

	public void setRecurringDetailName(String recurringDetailName) {
		this.recurringDetailName = recurringDetailName;
	}
	
    /**
     * Null fields print as "null": contract "ONECLICK" with no detail name gives
     * "Recurring[contract=ONECLICK,recurringDetailName=null]".
     */
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append( getClass().getSimpleName());
    	sb.append( "[");
		sb.append("contract");
		sb.append("=");
		sb.append(contract);
		sb.append(",");
		sb.append("recurringDetailName");
		sb.append("=");
		sb.append(recurringDetailName);
		sb.append("]");
    	return sb.toString();
    }
	
}
