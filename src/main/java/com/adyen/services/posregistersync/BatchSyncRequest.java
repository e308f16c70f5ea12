/*
 * Carries a register identifier and a list of BatchSync entries as a web-service request body,
 * with JAXB requiring the register identifier element. Its toString summarises each entry by
 * terminal, batch and the byte count of its processor data, not the bytes themselves.
 */
package com.adyen.services.posregistersync;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class BatchSyncRequest {
	@XmlElement(required=true)
	private String posRegisterId;
	private List<BatchSync> batchSyncList;

	public String getPosRegisterId() {
		return posRegisterId;
	}

	public void setPosRegisterId(String posRegisterId) {
		this.posRegisterId = posRegisterId;
	}

	public List<BatchSync> getBatchSyncList() {
		return batchSyncList;
	}

	public void setBatchSyncList(List<BatchSync> batchSyncList) {
		this.batchSyncList = batchSyncList;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("posRegisterId:" + posRegisterId + ",");
		buffer.append(",batchSyncList:");
		// A null list leaves only the label in the output instead of throwing.
		if(batchSyncList != null){
			for(BatchSync item : batchSyncList){
				buffer.append("item:[");
				buffer.append("terminalId:" + item.getTerminalId());
				buffer.append(",batchId:" + item.getBatchId());
				buffer.append(",syncToProcessorData:" + (item.getSyncToProcessorData() != null ? item.getSyncToProcessorData().length + " bytes" : "null"));
				buffer.append("] ");
			}
		}
		return buffer.toString();
	}
}
