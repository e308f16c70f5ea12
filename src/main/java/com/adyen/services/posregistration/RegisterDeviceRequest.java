/*
 * The request to register a payment terminal for an app and merchant account. Beyond the app and
 * merchant identifiers, it carries the terminal's identity (serial number, type, id and brand) and
 * optional version details. Callers use isValid to check that the six identifying fields are
 * filled in before acting on the request.
 */
package com.adyen.services.posregistration;

import com.adyen.services.interfaces.MerchantAccountRequestInterface;

public class RegisterDeviceRequest implements RegisterRequest, MerchantAccountRequestInterface {
	
	private String appId;
	
	private String merchantAccount;
	
	private String terminalSerialNumber;
	
	private String terminalType;
	
	/**
	 * Required by isValid, but not printed by toString.
	 */
	private String terminalId;

	/**
	 * This and the two version fields below are not checked by isValid, so they may be null or
	 * empty.
	 */
	private String terminalApiVersion;
	
	private String terminalOsVersion;
	
	private String terminalHardwareVersion;

	private String terminalBrand;
	
	
	
	@Override
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String getMerchantAccount() {
		return merchantAccount;
	}

	public void setMerchantAccount(String merchantAccount) {
		this.merchantAccount = merchantAccount;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getTerminalSerialNumber() {
		return terminalSerialNumber;
	}

	public void setTerminalSerialNumber(String terminalSerialNumber) {
		this.terminalSerialNumber = terminalSerialNumber;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getTerminalApiVersion() {
		return terminalApiVersion;
	}

	public void setTerminalApiVersion(String terminalApiVersion) {
		this.terminalApiVersion = terminalApiVersion;
	}

	public String getTerminalOsVersion() {
		return terminalOsVersion;
	}

	public void setTerminalOsVersion(String terminalOsVersion) {
		this.terminalOsVersion = terminalOsVersion;
	}

	public String getTerminalHardwareVersion() {
		return terminalHardwareVersion;
	}

	public void setTerminalHardwareVersion(String terminalHardwareVersion) {
		this.terminalHardwareVersion = terminalHardwareVersion;
	}

	public String getTerminalBrand() {
		return terminalBrand;
	}

	public void setTerminalBrand(String terminalBrand) {
		this.terminalBrand = terminalBrand;
	}

	@Override
	public String toString() {
		return "RegisterDeviceRequest [appId=" + appId + ", merchantAccount="
				+ merchantAccount 
				+ ", terminalSerialNumber="	+ terminalSerialNumber
				+ ", terminalType=" + terminalType 
				+ ", terminalBrand="+ terminalBrand
				+ ", terminalApiVersion=" + terminalApiVersion
				+ ", terminalOsVersion=" + terminalOsVersion
				+ ", terminalHardwareVersion=" + terminalHardwareVersion
				+ "]";
	}
	
	// Whether all required fields are present and non-empty.
	public boolean isValid() {
		// Each check is joined with &&, so evaluation stops at the first field that fails. For
		// example, with appId set and terminalId "", the result is false and the later fields are
		// not checked.
		return checkValue(appId) 
				&& checkValue(terminalId) 
				&& checkValue(merchantAccount) 
				&& checkValue(terminalSerialNumber) 
				&& checkValue(terminalBrand) 
				&& checkValue(terminalType);
	}
	
	/**
	 * A value counts as present unless it is null or exactly "". A string of only spaces, such as
	 * " ", passes.
	 */
	private boolean checkValue(String value) {
		return (value != null && !"".equals(value));
	}

};
