/*
 * The result of registering a device: a status, an optional fleet code, and an error code and
 * message that are filled in on failure.
 */
package com.adyen.services.posregistration;

import javax.xml.bind.annotation.XmlElement;

public class RegisterDeviceResponse implements RegisterResponse {

	public enum RegisterDeviceStatus {
		Failed, // The device was not  registered.
		AlreadyRegistered, // The device was already registered (only possible if unique SN is required).
		Registered // The device was succesfully registered.
	};

    /**
     * Marked as a required XML element, so the status should be set before the response is
     * returned.
     */
    @XmlElement(required = true)
	private RegisterDeviceStatus registerDeviceStatus;
	
	private String errorMessage;
	
	private String errorCode;

	private String fleetCode;
	
	public RegisterDeviceStatus getRegisterDeviceStatus() {
		return registerDeviceStatus;
	}

	public void setRegisterDeviceStatus(RegisterDeviceStatus registerDeviceStatus) {
		this.registerDeviceStatus = registerDeviceStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getFleetCode() {
		return fleetCode;
	}

	public void setFleetCode(String fleetCode) {
		this.fleetCode = fleetCode;
	}

	/**
	 * Sets the status to Failed and stores the enum constant's name, such as "InvalidDevice", as
	 * the error code. The fleet code is left as it was.
	 */
	@Override
	public void fillError(ErrorCodes errorcode, String errorMessage) {
		this.registerDeviceStatus = RegisterDeviceStatus.Failed; 
		this.errorCode = errorcode.name();
		this.errorMessage = errorMessage;
	}
};
