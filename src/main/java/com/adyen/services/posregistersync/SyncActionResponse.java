package com.adyen.services.posregistersync;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * 
 * For messages sent by the POS we use a fixed set of error codes.
 * The list is not exhustive using the {@link #errorCode} and {@link #errorMessage} fields to specify an error code for specific cases.
 * 
 *
 */
public class SyncActionResponse {
	/**
	 * fillError stores the constant's name() as errorCode, so renaming a constant changes the code
	 * string returned in the response.
	 */
	public enum ErrorCodes {
		Internal, NotAllowed, TerminalConfigurationMismatch
	};
	
    /**
     * required = true makes pspReference a mandatory element in the generated XML schema.
     */
    @XmlElement(required = true)
    private String pspReference;

	private List<SyncActionItem> batchActionList;
    private List<TerminalUpdateItem> updateList;

    private String errorCode;
    private String errorMessage;

    //Entire general config list. Optional.
    private List<GenericConfigData> genericConfigList;
    
    /**
     * Only the error fields are set here. Batch, update and config lists that were already set
     * stay in the response. A null errorCode throws NullPointerException from name().
     */
    public void fillError(ErrorCodes errorCode, String errorMessage) {
        this.errorCode = errorCode.name();
    	this.errorMessage = errorMessage;
    }
    
    /**
     * List of operations to be carried out by the terminal.
     * @return
     */
	public List<SyncActionItem> getBatchActionList() {
		return batchActionList;
	}

	public void setBatchActionList(List<SyncActionItem> batchActionList) {
		this.batchActionList = batchActionList;
	}

	/**
	 * List of terminal updates.
	 * 
	 * @return
	 */
	public List<TerminalUpdateItem> getUpdateList() {
		return updateList;
	}

	public void setUpdateList(List<TerminalUpdateItem> updateList) {
		this.updateList = updateList;
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getPspReference() {
		return pspReference;
	}

	public void setPspReference(String pspReference) {
		this.pspReference = pspReference;
	}

	/**
	 * Entire general config list. Optional.
	 * 
	 * @return
	 */
	public List<GenericConfigData> getGenericConfigList() {
		return genericConfigList;
	}

	public void setGenericConfigList(List<GenericConfigData> genericConfigList) {
		this.genericConfigList = genericConfigList;
	}

};
