package com.adyen.services.posregistration;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.adyen.mvesoap.annotations.SoapVersion;

public class RegisterAppResponse implements RegisterResponse {

	/**
	 * Constant names serve as the status values in the response. fillError always uses Failed.
	 */
	public static enum RegisterAppStatus {
		Failed, // The app was  not registered.
		AlreadyRegistered, // The app was already registered (only possible if unique names are required).
		Registered // The app was succesfully registered.
	};
	
    @XmlElement(required = true)
	private RegisterAppStatus registerAppStatus;
	
	private String errorMessage;
	
	private String errorCode;

	// List of currencies that the app can use.
    private List<String> supportedCurrencies;

    // List of payment methods that are supported by the app.
    private List<PosPaymentMethod> supportedPaymentMethods;

    private String token;

	/**
	 * This field and associatedMerchants carry the SOAP interface version that introduced them.
	 * Keep the mark with the field when moving or renaming it.
	 */
	@SoapVersion(addedInVersion = 2)
    private String clientSideEncryptionKey;
	
	@SoapVersion(addedInVersion = 3)
	private List<String> associatedMerchants;

	public List<String> getSupportedCurrencies() {
		return supportedCurrencies;
	}

	public void setSupportedCurrencies(List<String> supportedCurrencies) {
		this.supportedCurrencies = supportedCurrencies;
	}

	public List<PosPaymentMethod> getSupportedPaymentMethods() {
		return supportedPaymentMethods;
	}

	public void setSupportedPaymentMethods(List<PosPaymentMethod> supportedPaymentMethods) {
		this.supportedPaymentMethods = supportedPaymentMethods;
	}

	public RegisterAppStatus getRegisterAppStatus() {
		return registerAppStatus;
	}

	public void setRegisterAppStatus(RegisterAppStatus registerAppStatus) {
		this.registerAppStatus = registerAppStatus;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getClientSideEncryptionKey() {
		return clientSideEncryptionKey;
	}

	public void setClientSideEncryptionKey(String clientSideEncryptionKey) {
		this.clientSideEncryptionKey = clientSideEncryptionKey;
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

	/**
	 * Always marks the registration Failed and stores the code by name. Supported lists, token,
	 * key and merchants set earlier stay in the response. A null errorcode throws
	 * NullPointerException.
	 */
	@Override
	public void fillError(ErrorCodes errorcode, String errorMessage) {
		this.registerAppStatus = RegisterAppStatus.Failed; 
		this.errorCode = errorcode.name();
		this.errorMessage = errorMessage;
	}

	/**
	 * <p>The Merchant accounts that this app can be used for.</p>
	 * 
	 * <p>Optional.</p>
	 * @return
	 */
	public List<String> getAssociatedMerchants() {
		return associatedMerchants;
	}

	public void setAssociatedMerchants(List<String> associatedMerchants) {
		this.associatedMerchants = associatedMerchants;
	}

};
