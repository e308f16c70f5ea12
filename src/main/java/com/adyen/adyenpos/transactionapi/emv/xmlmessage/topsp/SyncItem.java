/*
 * Extends the shared SyncItem with a creation timestamp and a debug summary for logging.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import java.util.Date;

public class SyncItem extends com.adyen.services.posregistersync.SyncItem {

	/**
	 * Not written by SyncActionRequest, which serializes only terminalId, batchId and partial.
	 */
	private Date created;
	
	public Date getCreated() {
		return created;
	}
	
	public void setCreated(Date created) {
		this.created = created;
	}
	
	public String debug() {
		StringBuilder result = new StringBuilder();
		result.append("\n\nSyncItem\n");
		result.append("--------\n");
		result.append("terminalId: " + getTerminalId() + "\n");
		result.append("batchId   : " + getBatchId() + "\n");
		result.append("partial   : " + (getPartial() ? "true" : "false") + "\n");
		// Printed through Date.toString, or as "null" when unset.
		result.append("created   : " + getCreated() + "\n");
		result.append("--------\n");
		return result.toString();
	}
}
