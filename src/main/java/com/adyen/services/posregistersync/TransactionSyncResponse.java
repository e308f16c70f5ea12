package com.adyen.services.posregistersync;

import javax.xml.bind.annotation.XmlElement;

/**
 * For messages sent by the POS we use a fixed set of error codes. The list is not exhustive using the {@link #errorCode} and {@link #errorMessage} fields to specify an error code for specific cases.
 * 
 *
 */
public class TransactionSyncResponse {

	/**
	 * Declaration order is the priority order, and a lower ordinal is more important. Reordering
	 * constants changes which code mostImportant keeps.
	 */
	public static enum RejectionCodes {
		/**
		 * This should use the {@code rejectionMessage} field to give an explanation of the cause of the issue.
		 */
		Internal,

		/**
		 * When POS system is not configured to send to a specific terminal
		 * identified by terminal id.
		 */
		TerminalConfigurationProblem,

		/**
		 * When POS system asks for receiving transactions in partial
		 * reconciliation but Adyen system is in full reconciliation.
		 */
		TerminalNotInPartialMode,

		/**
		 * When there is parsing failure to read the transaction info.
		 */
		ParsingFailed;
		/**
		 * Returns the more important of this and newValue, and a null newValue keeps this. For
		 * example, TerminalNotInPartialMode.mostImportant(Internal) gives Internal, and
		 * Internal.mostImportant(ParsingFailed) stays Internal.
		 */
		public RejectionCodes mostImportant(RejectionCodes newValue) {
			if (newValue == null) {
				return this;
			}
			if (newValue.ordinal() < this.ordinal()) {
				return newValue;
			}
			return this;
		}
	};

	public static enum ErrorCodes {
		Internal, NotAllowed, EmptySyncList,
	};

    @XmlElement(required = true)
    private String pspReference;

	/**
	 * {@code ACCEPTED} All the transactions have been successfully processed.
	 * {@code PARTIAL_REJECTED} Some of the transactions have been rejected.
	 * {@code FULLY_REJECTED} All the transactions have been rejected.
	 * {@code ERROR} There was an error, further information will be provided in the {@code errorCode} and {@code errorMessage} fields.
	 */
    @XmlElement(required = true)
	private TransactionSyncStatus status;
	/**
	 * Rejection and error codes are kept as name() strings rather than enums, so the XML carries
	 * plain text.
	 */
	private String rejectionCode;
	private String rejectionMessage;
	private String errorCode;
	private String errorMessage;


	/**
	 * 
	 * @param fullyRejected
	 *            Whether all are rejected.
	 * @param rejectionMessage
	 *            Can include a problem details description.
	 */
	public void fillRejection(boolean fullyRejected, RejectionCodes rejectionCode, String rejectionMessage) {
		if(fullyRejected)
		{
			this.status = TransactionSyncStatus.FULLY_REJECTED;
		} else {
			this.status = TransactionSyncStatus.PARTIAL_REJECTED;
		}
		this.rejectionCode = rejectionCode.name();
		this.rejectionMessage = rejectionMessage;
	}
	
	/**
	 * Marks the response as {@code ERROR}.
	 * 
	 * @param errorMessage
	 *            Can include a problem details description.
	 */
	public void fillError(ErrorCodes errorCode, String errorMessage) {
		this.status = TransactionSyncStatus.ERROR;
		this.errorCode = errorCode.name();
    	this.errorMessage = errorMessage;
    }

	public String getPspReference() {
		return pspReference;
	}

	public void setPspReference(String pspReference) {
		this.pspReference = pspReference;
	}

	public TransactionSyncStatus getStatus() {
		return status;
	}

	public void setStatus(TransactionSyncStatus status) {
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

	/**
	 * JAXB uses the constant names as XML values by default, so renaming a constant changes the
	 * status text in the message.
	 */
	public static enum TransactionSyncStatus {
		/**
		 * All the transactions have been successfully processed.
		 */
		ACCEPTED,

		/**
		 * Some of the transactions have been rejected.
		 */
		PARTIAL_REJECTED,

		/**
		 * All the transactions have been rejected.
		 */
		FULLY_REJECTED,

		/**
		 * There was an error, further information will be provided in the {@code errorCode} and {@code errorMessage} fields.
		 */
		ERROR,
	};



};
