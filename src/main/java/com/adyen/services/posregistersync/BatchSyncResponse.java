/*
 * Holds the result of a batch sync: a reference, a status, and either a rejection or an error code
 * with its message. fillRejection and fillError each set the status together with the matching
 * code pair, storing the code as its enum constant name.
 */
package com.adyen.services.posregistersync;

import javax.xml.bind.annotation.XmlElement;

public class BatchSyncResponse {
	
	@XmlElement(required=true)
	private String pspReference;
	@XmlElement(required=true)
	private BatchSyncStatus status;
	//Rejection codes
	private String rejectionCode;
	private String rejectionMessage;
	//Error Codes
	private String errorCode;
	private String errorMessage;
	
	/**
	 * full selects FULLY_REJECTED, otherwise PARTIAL_REJECTED; a null code throws
	 * NullPointerException at code.name().
	 */
	public void fillRejection(boolean full,RejectionCodes code, String message){
		if(full){
			this.status = BatchSyncStatus.FULLY_REJECTED;
		}else{
			this.status = BatchSyncStatus.PARTIAL_REJECTED;
		}
		this.rejectionCode = code.name();
		this.rejectionMessage = message;
	}
	
	/**
	 * Rejection fields are left as they were, so calling both fill methods leaves both pairs set,
	 * with the status from the later call.
	 */
	public void fillError(ErrorCodes code, String message){
		this.status = BatchSyncStatus.ERROR;
		this.errorCode = code.name();
		this.errorMessage = message;
	}
	public BatchSyncStatus getStatus() {
		return status;
	}
	public void setStatus(BatchSyncStatus status) {
		this.status = status;
	}
	public String getRejectionCode() {
		return rejectionCode;
	}
	public void setRejectionCode(String rejectionCode) {
		this.rejectionCode = rejectionCode;
	}
	public String getRejectionMessage() {
		return rejectionMessage;
	}
	public void setRejectionMessage(String rejectionMessage) {
		this.rejectionMessage = rejectionMessage;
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
	public enum BatchSyncStatus {
		ACCEPTED, PARTIAL_REJECTED, FULLY_REJECTED, ERROR
	}

	public enum RejectionCodes {
		Internal, TerminalConfigurationProblem, ParsingFailed;

		/**
		 * Returns whichever constant is declared earlier, so Internal outranks the rest; e.g.
		 * ParsingFailed.mostImportant(TerminalConfigurationProblem) gives
		 * TerminalConfigurationProblem (ordinal 1 < 2), while null or an equal argument returns
		 * this.
		 */
		public RejectionCodes mostImportant(RejectionCodes other) {
			if (other == null)
				return this;
			else if (other.ordinal() < this.ordinal())
				return other;
			else
				return this;
		}
	}

	public enum ErrorCodes {
		Internal, NotAllowed, EmptySyncList
	}

}
