/*
 * Describes one generic configuration item sent to a terminal: version, brand/model, install
 * order, payload bytes and their byte length, plus segment counters and a total update length that
 * are only stored here. The full constructor derives length from the payload. Setters can change
 * each field independently afterwards.
 */
package com.adyen.services.posregistersync;

import javax.xml.bind.annotation.XmlElement;

import org.adyen.mvesoap.annotations.SoapVersion;

public class GenericConfigData {
	@XmlElement(required = true)
	@SoapVersion(addedInVersion = 3)
	private String version;
	@XmlElement(required = true)
	private String brandModel;
	/**
	 * JAXB maps byte[] to base64Binary in the XML.
	 */
	@XmlElement(required = true)
	private byte[] syncToTerminal;
	@XmlElement(required = true)
	@SoapVersion(addedInVersion = 3)
	private int installOrder;
	@XmlElement(required = true)
	@SoapVersion(addedInVersion = 3)
	private int length;	
	@XmlElement(required = true)
	@SoapVersion(addedInVersion = 3)
	private int updateTotalLength;
	@SoapVersion(addedInVersion = 3)
	private int updateSegment;
	@SoapVersion(addedInVersion = 3)
	private int totalupdateSegments;

	/**
	 * JAXB needs a no-argument constructor to create instances when unmarshalling. Fields stay at
	 * null or 0 until they are set.
	 */
	public GenericConfigData() {

	}

	/**
	 * length comes from the array, so a 2048-byte payload gives length 2048, and a null array
	 * throws NullPointerException. updateTotalLength is not a parameter and stays 0.
	 */
	public GenericConfigData(String version, String brandModel,
			int installOrder,int updateSegment, int totalupdateSegments,byte[] syncToTerminal) {
		this.updateSegment = updateSegment;
		this.totalupdateSegments = totalupdateSegments;
		this.syncToTerminal = syncToTerminal;
		this.length = syncToTerminal.length;
		this.brandModel = brandModel;
		this.installOrder = installOrder;
		this.version = version;
	}

	public String getBrandModel() {
		return brandModel;
	}

	public void setBrandModel(String brandModel) {
		this.brandModel = brandModel;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte[] getSyncToTerminal() {
		return syncToTerminal;
	}

	public void setSyncToTerminal(byte[] syncToTerminal) {
		this.syncToTerminal = syncToTerminal;
	}

	public int getInstallOrder() {
		return installOrder;
	}

	public void setInstallOrder(int installOrder) {
		this.installOrder = installOrder;
	}

	public int getLength() {
		return length;
	}

	/**
	 * length is derived only in the constructor, so later calls to setLength or setSyncToTerminal
	 * do not keep the two in step.
	 */
	public void setLength(int length) {
		this.length = length;
	}

	public int getUpdateTotalLength() {
		return updateTotalLength;
	}

	public void setUpdateTotalLength(int updateTotalLength) {
		this.updateTotalLength = updateTotalLength;
	}

	public int getUpdateSegment() {
		return updateSegment;
	}

	public void setUpdateSegment(int updateSegment) {
		this.updateSegment = updateSegment;
	}

	public int getTotalupdateSegments() {
		return totalupdateSegments;
	}

	public void setTotalupdateSegments(int totalupdateSegments) {
		this.totalupdateSegments = totalupdateSegments;
	}
}
