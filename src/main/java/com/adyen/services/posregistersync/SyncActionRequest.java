/*
 * Request for a sync action from a register. JAXB requires only the register identifier. Merchant
 * account, terminal id, a list of sync items, a generic-config flag and the config items the
 * caller already holds are optional. toString prints the scalars, then each existing config item
 * by brand/model and version, then each sync item by terminal, batch and partial flag.
 */
package com.adyen.services.posregistersync;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.adyen.mvesoap.annotations.SoapVersion;

public class SyncActionRequest {
	@SoapVersion(addedInVersion = 3)
	private String merchantAccount;
	@XmlElement(required=true)
	private String posRegisterId;
	private List<SyncItem> content;
	/**
	 * Typed as String rather than boolean, so the code that reads the request decides how to
	 * interpret it.
	 */
	private String includeGenericConfig;

	@SoapVersion(addedInVersion = 3)
	private List<ExistingGenericConfigItem> existingConfigItems;
	
	@SoapVersion(addedInVersion = 2)
	private String terminalId;

	public String getPosRegisterId() {
		return posRegisterId;
	}

	public void setPosRegisterId(String posRegisterId) {
		this.posRegisterId = posRegisterId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public List<SyncItem> getContent() {
		return content;
	}

	public void setContent(List<SyncItem> content) {
		this.content = content;
	}

	public String getIncludeGenericConfig() {
		return includeGenericConfig;
	}

	public void setIncludeGenericConfig(String includeGenericConfig) {
		this.includeGenericConfig = includeGenericConfig;
	}

	public String getMerchantAccount() {
		return merchantAccount;
	}

	public void setMerchantAccount(String merchantAccount) {
		this.merchantAccount = merchantAccount;
	}

	public List<ExistingGenericConfigItem> getExistingConfigItems() {
		return existingConfigItems;
	}

	public void setExistingConfigItems(List<ExistingGenericConfigItem> existingConfigItems) {
		this.existingConfigItems = existingConfigItems;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Values are joined with string concatenation, so null fields print as the text null.
		buffer.append("merchantAccount:" + merchantAccount + ",");
		buffer.append("posRegisterId:" + posRegisterId + ",");
		buffer.append("temrinalId:" + terminalId);
		buffer.append("includeGenericConfig:" + includeGenericConfig);
		buffer.append("existingConfigItems:");
		// A null list is skipped, and only its label appears in the output.
		if(this.existingConfigItems != null){
			for(ExistingGenericConfigItem item : this.existingConfigItems){
				buffer.append("item:["); 
				buffer.append("brandModel:" + item.getBrandModel());
				buffer.append(",version:" + item.getVersion());
				buffer.append("] ");
			}
		}
		buffer.append(",syncItems:");
		// The closing "]" is appended only when content is non-null.
		if(this.content != null){
			for(SyncItem item : this.content){
				buffer.append("item:["); 
				buffer.append("terminalId:" + item.getTerminalId());
				buffer.append(",batchId:" + item.getBatchId());
				buffer.append(",partial:" + item.getPartial());
				buffer.append("] ");
			}
			buffer.append("]");
		}

		return buffer.toString();
	}
}
