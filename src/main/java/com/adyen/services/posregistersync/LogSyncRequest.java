/*
 * Request body for uploading a log from a terminal. JAXB requires the timestamp, terminal id, log
 * text and platform, while the PSP and tender references are optional. toString gives every field
 * but only the character count of the log text.
 */
package com.adyen.services.posregistersync;

import javax.xml.bind.annotation.XmlElement;

public class LogSyncRequest {
	/**
	 * Held as a plain string, and no format is checked here.
	 */
	@XmlElement(required=true)
	private String timeStamp;
	@XmlElement(required=true)
	private String uniqueTerminalId;
	/**
	 * These optional references are left out of the marshalled XML when null, which is the JAXB
	 * default for non-nillable elements.
	 */
	private String pspReference;
	private String tenderReference;
	@XmlElement(required=true)
	private String logData;
	/**
	 * Marshalled by its enum constant name, for example Android.
	 */
	@XmlElement(required=true)
	private PaymentDevicePlatform paymentDevicePlatform;

	
	public String getUniqueTerminalId() {
		return uniqueTerminalId;
	}

	public void setUniqueTerminalId(String uniqueTerminalId) {
		this.uniqueTerminalId = uniqueTerminalId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPspReference() {
		return pspReference;
	}

	public void setPspReference(String pspReference) {
		this.pspReference = pspReference;
	}

	public String getTenderReference() {
		return tenderReference;
	}

	public void setTenderReference(String tenderReference) {
		this.tenderReference = tenderReference;
	}

	public String getLogData() {
		return logData;
	}

	public void setLogData(String logData) {
		this.logData = logData;
	}

	public PaymentDevicePlatform getPaymentDevicePlatform() {
		return paymentDevicePlatform;
	}

	public void setPaymentDevicePlatform(PaymentDevicePlatform paymentDevicePlatform) {
		this.paymentDevicePlatform = paymentDevicePlatform;
	}

	/**
	 * logData prints as its length: 1500 characters of text give "logData:1500 characters", and
	 * null prints 0.
	 */
	@Override
	public String toString() {
		return new StringBuffer().
				append("timeStamp:").append(this.timeStamp).append(",").
				append("uniqueTerminalId:" + uniqueTerminalId).append(",").
				append("pspReference:").append(this.pspReference).append(",").
				append("tenderReference:").append(this.tenderReference).append(",").
				append("logData:").append(this.logData!=null?this.logData.length():0).append(" characters").append(",").
				append("paymentDevicePlatform:").append(this.paymentDevicePlatform).toString();
	}
	
	
}
