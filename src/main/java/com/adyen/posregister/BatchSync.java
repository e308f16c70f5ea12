package com.adyen.posregister;

/**
 * Holds a batch identifier and the sync data from that batch's latest EndOfDayBatch transaction.
 */
public class BatchSync {
	// Unique batch identifier
	private String batchId;

	// The EmvSyncToProcessorDataV3(ICC Private 7 tag) returned from
	// the latest EndOfDayBatch transaction.
	private byte[] syncToProcessorData;

	/**
	 * Unique batch identifier
	 *
	 */
	public String getBatchId() {
		return this.batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	/**
	 * The EmvSyncToProcessorDataV3(ICC Private 7 tag) returned from
	 * the latest EndOfDayBatch transaction.
	 */
	public byte[] getSyncToProcessorData() {
		return syncToProcessorData;
	}

	public void setSyncToProcessorData(byte[] syncToProcessorData) {
		// Stores the caller's array reference, so later changes to that array show through this
		// object.
		this.syncToProcessorData = syncToProcessorData;
	}

}
