/*
 * Holds the data a register system sends to sync transactions: its identifier and a list of
 * transaction items. toString turns these into a one-line summary, with one bracketed entry per
 * item.
 */
package com.adyen.services.posregistersync;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class TransactionSyncRequest {
	
	/**
	 * Marked as a required XML element, so a binding is expected to reject a request that lacks
	 * it.
	 */
	@XmlElement(required = true)
	private String posRegisterId;
	
	private List<TransactionItem> transactionList;

	/**
	 * Identifier of the register system.
	 */
	public String getPosRegisterId() {
		return posRegisterId;
	}

	public void setPosRegisterId(String posRegisterId) {
		this.posRegisterId = posRegisterId;
	}

	/**
	 * List of transactions' data.
	 * 
	 * @return
	 */
	public List<TransactionItem> getTransactionList() {
		return transactionList;
	}

	public void setTransactionList(List<TransactionItem> transactionList) {
		this.transactionList = transactionList;
	}
	
	@Override
	public String toString() {
		StringBuffer txt = new StringBuffer();
		txt.append("posRegisterId:" + posRegisterId + ",");
		txt.append(",transactionList:");
		// When the list is null, only the label is printed and no closing bracket is added.
		if(transactionList != null) {
			for (TransactionItem item : transactionList) {
				txt.append ("item:[");
				txt.append ("terminalId:" + item.getTerminalId());
				txt.append (",batchId:" + item.getBatchId());
				txt.append (",transactionId:" + item.getTransactionId());
				// Only the length of each item's transaction data is printed, such as "512 bytes",
				// or "null"; the data itself is never included.
				txt.append (",syncToProcessorData:" + (item.getTransactionData()!=null ? item.getTransactionData().length + " bytes" : "null"));
				txt.append("] ");
			}
			txt.append("]");
		}
		return txt.toString();
	}

};
