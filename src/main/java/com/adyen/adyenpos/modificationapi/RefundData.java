package com.adyen.adyenpos.modificationapi;

import com.adyen.services.common.Amount;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the data of a refund or cancel together with its tracking state.
 * 
 */
public class RefundData implements Serializable {

	/**
	 * Instances serialize only if Amount is itself Serializable. No serialVersionUID is declared,
	 * so adding or removing fields makes older serialized instances unreadable.
	 */
	private Amount modificationAmount;
	private String originalReference;
	private String reference;
	private String originatorsTransactionReference;
	private String srcId;
	private String tenderReference;
	private String terminalIdentification;
	private String uniqueTerminalId;

	/**
	 * getDate and setDate pass the same mutable Date instance back and forth, so a caller's change
	 * to it shows up here.
	 */
	private Date date;
	/**
	 * Null until set; there is no default status.
	 */
	private Status status;
	/**
	 * Defaults to 0 until set, so 0 can't be told apart from an unset id.
	 */
	private int id;
	private boolean isTechnicalReversal;
	private String refundMessage;

	/**
	 * Serialized by constant name, so renaming a constant breaks reading stored instances.
	 */
	public enum Status {
		SUBMITTED, PENDING;
	}

	/**
	 * @return the modificationAmount
	 */
	public Amount getModificationAmount() {
		return modificationAmount;
	}

	/**
	 * @param modificationAmount
	 *            the modificationAmount to set
	 */
	public void setModificationAmount(Amount modificationAmount) {
		this.modificationAmount = modificationAmount;
	}

	/**
	 * @return the originalReference
	 */
	public String getOriginalReference() {
		return originalReference;
	}

	/**
	 * @param originalReference
	 *            the originalReference to set
	 */
	public void setOriginalReference(String originalReference) {
		this.originalReference = originalReference;
	}

	/**
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * @param reference
	 *            the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @return the originatorsTransactionReference
	 */
	public String getOriginatorsTransactionReference() {
		return originatorsTransactionReference;
	}

	/**
	 * @param originatorsTransactionReference
	 *            the originatorsTransactionReference to set
	 */
	public void setOriginatorsTransactionReference(
			String originatorsTransactionReference) {
		this.originatorsTransactionReference = originatorsTransactionReference;
	}

	/**
	 * @return the srcId
	 */
	public String getSrcId() {
		return srcId;
	}

	/**
	 * @param srcId
	 *            the srcId to set
	 */
	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	/**
	 * @return the tenderReference
	 */
	public String getTenderReference() {
		return tenderReference;
	}

	/**
	 * @param tenderReference
	 *            the tenderReference to set
	 */
	public void setTenderReference(String tenderReference) {
		this.tenderReference = tenderReference;
	}

	/**
	 * @return the terminalIdentification
	 */
	public String getTerminalIdentification() {
		return terminalIdentification;
	}

	/**
	 * @param terminalIdentification
	 *            the terminalIdentification to set
	 */
	public void setTerminalIdentification(String terminalIdentification) {
		this.terminalIdentification = terminalIdentification;
	}

	/**
	 * @return the uniqueTerminalId
	 */
	public String getUniqueTerminalId() {
		return uniqueTerminalId;
	}

	/**
	 * @param uniqueTerminalId
	 *            the uniqueTerminalId to set
	 */
	public void setUniqueTerminalId(String uniqueTerminalId) {
		this.uniqueTerminalId = uniqueTerminalId;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the isTechnicalReversal
	 */
	public boolean isTechnicalReversal() {
		return isTechnicalReversal;
	}

	/**
	 * @param isTechnicalReversal
	 *            the isTechnicalReversal to set
	 */
	public void setTechnicalReversal(boolean isTechnicalReversal) {
		this.isTechnicalReversal = isTechnicalReversal;
	}

	/**
	 * @return the refundMessage
	 */
	public String getRefundMessage() {
		return refundMessage;
	}

	/**
	 * @param refundMessage
	 *            the refundMessage to set
	 */
	public void setRefundMessage(String refundMessage) {
		this.refundMessage = refundMessage;
	}

	@Override
	public String toString() {
		// toString leaves out isTechnicalReversal and refundMessage.
		StringBuffer builder = new StringBuffer();
		builder.append("RefundData [modificationAmount=").append(
				modificationAmount).append(", originalReference=").append(
				originalReference).append(", reference=").append(reference)
				.append(", originatorsTransactionReference=")
				.append(originatorsTransactionReference).append(", srcId=")
				.append(srcId).append(", tenderReference=").append(
						tenderReference).append(", terminalIdentification=")
				.append(terminalIdentification).append(", uniqueTerminalId=")
				.append(uniqueTerminalId).append(", date=").append(date)
				.append(", status=").append(status).append(", id=")
				.append(id).append("]");
		return builder.toString();
	}

}
