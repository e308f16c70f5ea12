package com.adyen.services.payment;

import java.util.Date;

/**
 * Data to be use in the request of a POS transaction.
 */
public class PosRequestData implements PosData {
	private Date posTransactionDate;

	private byte[] cardholderVerificationMethodList;

	private byte[] transactionCertificate;

	private byte[] applicationAuthenticationCryptogram;

	private byte[] additionalTerminalCapabilities;

	private byte[] applicationVersionNumber;

	private String originatorsTransactionReference;

	private String transactionSequenceNumber;

	private byte[] transactionStatusInformation;

	private String trxRefNum;

	private String amountAuthorised;

	private String amtAvail;

	private String pinTryCounter;

	private String srcId;

	private String fallbackTransaction;

	private byte[] applicationIdentifier;

	private byte[] applicationInterchangeProfile;

	private byte[] applicationTransactionCounter;

	private byte[] applicationRequestCryptogram;

	private byte[] cryptogramInformationData;

	private byte[] cardholderVerificationMethodResults;

	private String interfaceDeviceSerialNumber;

	private byte[] issuerApplicationData;

	private byte[] terminalVerificationResults;

	private byte[] terminalCapabilities;

	private String terminalType;

	private byte[] unpredictableNumber;

	private String amountOther;

	private String applicationEffectiveDate;

	private String applicationExpirationDate;

	private String applicationPANSequenceNumber;

	private String techChangeIndicator;

	private byte[] applicationUsageControl;

	private String cardSchemeId;

	private byte[] issuerActionCode;

	private byte[] customerExclusiveData;

	private byte[] formFactorIndicator;

	private byte[] terminalTransactionQualifier;

	private byte[] encipheredPINData;

	private String merchantCategoryCode;
	
	private String additionalData;
	
	private byte[] track1Data;

	private byte[] track2EquivalentData;

	private byte[] track2Data;

	private byte[] track3Data;

	private String serviceCode;

	/**
	 * @return the systemTraceNumber
	 */
	public String getSystemTraceNumber() {
		return systemTraceNumber;
	}

	/**
	 * @param systemTraceNumber
	 *            the systemTraceNumber to set
	 */
	public void setSystemTraceNumber(String systemTraceNumber) {
		this.systemTraceNumber = systemTraceNumber;
	}

	private String systemTraceNumber;

	/**
	 * @return the authorisationCode
	 */
	public String getAuthorisationCode() {
		return authorisationCode;
	}

	/**
	 * @param authorisationCode
	 *            the authorisationCode to set
	 */
	public void setAuthorisationCode(String authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	private String authorisationCode;

	private String applicationLabel;

	private String applicationPreferredName;

	private String transactionCategoryCode;

	private String batchReference;

	private String tenderReference;

	private String uniqueTerminalId;

	private String maximumTransactionAmount;

	private String trxAmountOther;

	private String trxCurrencyCode;

	private String revReason;
	
	private String merchantIdentifier;
	
	private String posEntryMode;
	
	private String terminalCountryCode;
	
	private String terminalIdentification;

	private String terminalTransactionDate;
	
	private String terminalTransactionTime;
	
	private String masterBDKalias;

	public byte[] getTag84() {
		return tag84;
	}

	public void setTag84(byte[] tag84) {
		this.tag84 = tag84;
	}

	public byte[] getTag4f() {
		return tag4f;
	}

	public void setTag4f(byte[] tag4f) {
		this.tag4f = tag4f;
	}

	private byte[] tag84;
	private byte[] tag4f;
	
	
	private String timezone;
	
	private String cardIssuerCountryCode;


	public byte[] getTrack1Data() {
		return track1Data;
	}

	public void setTrack1Data(byte[] track1Data) {
		this.track1Data = track1Data;
	}

	/**
	 * @param posTransactionDate
	 *            the posTransactionDate to set
	 */
	public void setPosTransactionDate(Date posTransactionDate) {
		this.posTransactionDate = posTransactionDate;
	}

	/**
	 * @return the cardholderVerificationMethodList
	 */
	public byte[] getCardholderVerificationMethodList() {
		return cardholderVerificationMethodList;
	}

	/**
	 * @param cardholderVerificationMethodList
	 *            the cardholderVerificationMethodList to set
	 */
	public void setCardholderVerificationMethodList(
			byte[] cardholderVerificationMethodList) {
		this.cardholderVerificationMethodList = cardholderVerificationMethodList;
	}

	/**
	 * @return the transactionCertificate
	 */
	public byte[] getTransactionCertificate() {
		return transactionCertificate;
	}

	/**
	 * @param transactionCertificate
	 *            the transactionCertificate to set
	 */
	public void setTransactionCertificate(byte[] transactionCertificate) {
		this.transactionCertificate = transactionCertificate;
	}

	/**
	 * @return the applicationAuthenticationCryptogram
	 */
	public byte[] getApplicationAuthenticationCryptogram() {
		return applicationAuthenticationCryptogram;
	}

	/**
	 * @param applicationAuthenticationCryptogram
	 *            the applicationAuthenticationCryptogram to set
	 */
	public void setApplicationAuthenticationCryptogram(
			byte[] applicationAuthenticationCryptogram) {
		this.applicationAuthenticationCryptogram = applicationAuthenticationCryptogram;
	}

	/**
	 * @return the additionalTerminalCapabilities
	 */
	public byte[] getAdditionalTerminalCapabilities() {
		return additionalTerminalCapabilities;
	}

	/**
	 * @param additionalTerminalCapabilities
	 *            the additionalTerminalCapabilities to set
	 */
	public void setAdditionalTerminalCapabilities(
			byte[] additionalTerminalCapabilities) {
		this.additionalTerminalCapabilities = additionalTerminalCapabilities;
	}

	/**
	 * @return the applicationVersionNumber
	 */
	@Override
	public byte[] getApplicationVersionNumber() {
		return applicationVersionNumber;
	}

	/**
	 * @param applicationVersionNumber
	 *            the applicationVersionNumber to set
	 */
	public void setApplicationVersionNumber(byte[] applicationVersionNumber) {
		this.applicationVersionNumber = applicationVersionNumber;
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
	 * @return the transactionSequenceNumber
	 */
	public String getTransactionSequenceNumber() {
		return transactionSequenceNumber;
	}

	/**
	 * @param transactionSequenceNumber
	 *            the transactionSequenceNumber to set
	 */
	public void setTransactionSequenceNumber(String transactionSequenceNumber) {
		this.transactionSequenceNumber = transactionSequenceNumber;
	}

	/**
	 * @return the transactionStatusInformation
	 */
	public byte[] getTransactionStatusInformation() {
		return transactionStatusInformation;
	}

	/**
	 * @param transactionStatusInformation
	 *            the transactionStatusInformation to set
	 */
	public void setTransactionStatusInformation(
			byte[] transactionStatusInformation) {
		this.transactionStatusInformation = transactionStatusInformation;
	}

	/**
	 * @return the trxRefNum
	 */
	public String getTrxRefNum() {
		return trxRefNum;
	}

	/**
	 * @param trxRefNum
	 *            the trxRefNum to set
	 */
	public void setTrxRefNum(String trxRefNum) {
		this.trxRefNum = trxRefNum;
	}

	/**
	 * @return the amountAuthorised
	 */
	@Override
	public String getAmountAuthorised() {
		return amountAuthorised;
	}

	/**
	 * @param amountAuthorised
	 *            the amountAuthorised to set
	 */
	public void setAmountAuthorised(String amountAuthorised) {
		this.amountAuthorised = amountAuthorised;
	}

	/**
	 * @return the amtAvail
	 */
	public String getAmtAvail() {
		return amtAvail;
	}

	/**
	 * @param amtAvail
	 *            the amtAvail to set
	 */
	public void setAmtAvail(String amtAvail) {
		this.amtAvail = amtAvail;
	}

	/**
	 * @return the pinTryCounter
	 */
	public String getPinTryCounter() {
		return pinTryCounter;
	}

	/**
	 * @param pinTryCounter
	 *            the pinTryCounter to set
	 */
	public void setPinTryCounter(String pinTryCounter) {
		this.pinTryCounter = pinTryCounter;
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
	 * @return the fallbackTransaction
	 */
	public String getFallbackTransaction() {
		return fallbackTransaction;
	}

	/**
	 * @param fallbackTransaction
	 *            the fallbackTransaction to set
	 */
	public void setFallbackTransaction(String fallbackTransaction) {
		this.fallbackTransaction = fallbackTransaction;
	}

	/**
	 * @return the trxAmountOther
	 */
	@Override
	public String getTrxAmountOther() {
		return trxAmountOther;
	}

	/**
	 * @param trxAmountOther
	 *            the trxAmountOther to set
	 */
	public void setTrxAmountOther(String trxAmountOther) {
		this.trxAmountOther = trxAmountOther;
	}

	/**
	 * @return the trxCurrencyCode
	 */
	@Override
	public String getTrxCurrencyCode() {
		return trxCurrencyCode;
	}

	/**
	 * @param trxCurrencyCode
	 *            the trxCurrencyCode to set
	 */
	public void setTrxCurrencyCode(String trxCurrencyCode) {
		this.trxCurrencyCode = trxCurrencyCode;
	}

	/**
	 * @return the revReason
	 */
	public String getRevReason() {
		return revReason;
	}

	/**
	 * @param revReason
	 *            the revReason to set
	 */
	public void setRevReason(String revReason) {
		this.revReason = revReason;
	}

	/* (non-Javadoc)
	 * @see PosData#getApplicationIdentifier()
	 */
	@Override
	public byte[] getApplicationIdentifier() {
		return applicationIdentifier;
	}

	/**
	 * @param applicationIdentifier
	 *            the applicationIdentifier to set
	 */
	public void setApplicationIdentifier(byte[] applicationIdentifier) {
		this.applicationIdentifier = applicationIdentifier;
	}

	/* (non-Javadoc)
	 * @see PosData#getApplicationInterchangeProfile()
	 */
	@Override
	public byte[] getApplicationInterchangeProfile() {
		return applicationInterchangeProfile;
	}

	/**
	 * @param applicationInterchangeProfile
	 *            the applicationInterchangeProfile to set
	 */
	public void setApplicationInterchangeProfile(
			byte[] applicationInterchangeProfile) {
		this.applicationInterchangeProfile = applicationInterchangeProfile;
	}

	/* (non-Javadoc)
	 * @see PosData#getApplicationTransactionCounter()
	 */
	@Override
	public byte[] getApplicationTransactionCounter() {
		return applicationTransactionCounter;
	}

	/**
	 * @param applicationTransactionCounter
	 *            the applicationTransactionCounter to set
	 */
	public void setApplicationTransactionCounter(
			byte[] applicationTransactionCounter) {
		this.applicationTransactionCounter = applicationTransactionCounter;
	}

	/* (non-Javadoc)
	 * @see PosData#getApplicationRequestCryptogram()
	 */
	@Override
	public byte[] getApplicationRequestCryptogram() {
		return applicationRequestCryptogram;
	}

	/**
	 * @param applicationRequestCryptogram
	 *            the applicationRequestCryptogram to set
	 */
	public void setApplicationRequestCryptogram(
			byte[] applicationRequestCryptogram) {
		this.applicationRequestCryptogram = applicationRequestCryptogram;
	}

	/* (non-Javadoc)
	 * @see PosData#getCryptogramInformationData()
	 */
	@Override
	public byte[] getCryptogramInformationData() {
		return cryptogramInformationData;
	}

	/**
	 * @param cryptogramInformationData
	 *            the cryptogramInformationData to set
	 */
	public void setCryptogramInformationData(
			byte[] cryptogramInformationData) {
		this.cryptogramInformationData = cryptogramInformationData;
	}

	/* (non-Javadoc)
	 * @see PosData#getCardholderVerificationMethodResults()
	 */
	@Override
	public byte[] getCardholderVerificationMethodResults() {
		return cardholderVerificationMethodResults;
	}

	/**
	 * @param cardholderVerificationMethodResults
	 *            the cardholderVerificationMethodResults to set
	 */
	public void setCardholderVerificationMethodResults(
			byte[] cardholderVerificationMethodResults) {
		this.cardholderVerificationMethodResults = cardholderVerificationMethodResults;
	}

	/**
	 * @return the interfaceDeviceSerialNumber
	 */
	public String getInterfaceDeviceSerialNumber() {
		return interfaceDeviceSerialNumber;
	}

	/**
	 * @param interfaceDeviceSerialNumber
	 *            the interfaceDeviceSerialNumber to set
	 */
	public void setInterfaceDeviceSerialNumber(
			String interfaceDeviceSerialNumber) {
		this.interfaceDeviceSerialNumber = interfaceDeviceSerialNumber;
	}

	/* (non-Javadoc)
	 * @see PosData#getIssuerApplicationData()
	 */
	@Override
	public byte[] getIssuerApplicationData() {
		return issuerApplicationData;
	}

	/**
	 * @param issuerApplicationData
	 *            the issuerApplicationData to set
	 */
	public void setIssuerApplicationData(byte[] issuerApplicationData) {
		this.issuerApplicationData = issuerApplicationData;
	}

	/* (non-Javadoc)
	 * @see PosData#getTerminalCapabilities()
	 */
	@Override
	public byte[] getTerminalCapabilities() {
		return terminalCapabilities;
	}

	/**
	 * @param terminalCapabilities
	 *            the terminalCapabilities to set
	 */
	public void setTerminalCapabilities(byte[] terminalCapabilities) {
		this.terminalCapabilities = terminalCapabilities;
	}

	/* (non-Javadoc)
	 * @see PosData#getTerminalType()
	 */
	@Override
	public String getTerminalType() {
		return terminalType;
	}

	/**
	 * @param terminalType
	 *            the terminalType to set
	 */
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	/* (non-Javadoc)
	 * @see PosData#getTerminalVerificationResults()
	 */
	@Override
	public byte[] getTerminalVerificationResults() {
		return terminalVerificationResults;
	}

	/**
	 * @param terminalVerificationResults
	 *            the terminalVerificationResults to set
	 */
	public void setTerminalVerificationResults(
			byte[] terminalVerificationResults) {
		this.terminalVerificationResults = terminalVerificationResults;
	}

	/* (non-Javadoc)
	 * @see PosData#getUnpredictableNumber()
	 */
	@Override
	public byte[] getUnpredictableNumber() {
		return unpredictableNumber;
	}

	/**
	 * @param unpredictableNumber
	 *            the unpredictableNumber to set
	 */
	public void setUnpredictableNumber(byte[] unpredictableNumber) {
		this.unpredictableNumber = unpredictableNumber;
	}
	/**
	 * @return the amountOther
	 */
	public String getAmountOther() {
		return amountOther;
	}

	/**
	 * @param amountOther
	 *            the amountOther to set
	 */
	public void setAmountOther(String amountOther) {
		this.amountOther = amountOther;
	}

	/**
	 * @return the applicationEffectiveDate
	 */
	public String getApplicationEffectiveDate() {
		return applicationEffectiveDate;
	}

	/**
	 * @param applicationEffectiveDate
	 *            the applicationEffectiveDate to set
	 */
	public void setApplicationEffectiveDate(String applicationEffectiveDate) {
		this.applicationEffectiveDate = applicationEffectiveDate;
	}

	/**
	 * @return the applicationExpirationDate
	 */
	public String getApplicationExpirationDate() {
		return applicationExpirationDate;
	}

	/**
	 * @param applicationExpirationDate
	 *            the applicationExpirationDate to set
	 */
	public void setApplicationExpirationDate(String applicationExpirationDate) {
		this.applicationExpirationDate = applicationExpirationDate;
	}

	/**
	 * @return the applicationPANSequenceNumber
	 */
	@Override
	public String getApplicationPANSequenceNumber() {
		return applicationPANSequenceNumber;
	}

	/**
	 * @param applicationPANSequenceNumber
	 *            the applicationPANSequenceNumber to set
	 */
	public void setApplicationPANSequenceNumber(
			String applicationPANSequenceNumber) {
		this.applicationPANSequenceNumber = applicationPANSequenceNumber;
	}
	
	public byte[] getEncipheredPINData() {
		return encipheredPINData;
	}

	public void setEncipheredPINData(byte[] encipheredPINData) {
		this.encipheredPINData = encipheredPINData;
	}

	public String getMerchantCategoryCode() {
		return merchantCategoryCode;
	}

	public void setMerchantCategoryCode(String merchantCategoryCode) {
		this.merchantCategoryCode = merchantCategoryCode;
	}

	public String getMerchantIdentifier() {
		return merchantIdentifier;
	}

	public void setMerchantIdentifier(String merchantIdentifier) {
		this.merchantIdentifier = merchantIdentifier;
	}

	@Override
	public String getPosEntryMode() {
		return posEntryMode;
	}

	public void setPosEntryMode(String posEntryMode) {
		this.posEntryMode = posEntryMode;
	}

	@Override
	public String getTerminalCountryCode() {
		return terminalCountryCode;
	}

	public void setTerminalCountryCode(String terminalCountryCode) {
		this.terminalCountryCode = terminalCountryCode;
	}

	@Override
	public String getTerminalIdentification() {
		return terminalIdentification;
	}

	public void setTerminalIdentification(String terminalIdentification) {
		this.terminalIdentification = terminalIdentification;
	}

	/**
	 * @return the posTransactionDate
	 */
	@Override
	public Date getPosTransactionDate() {
		return posTransactionDate;
	}

	private String transactionType;

	/**
	 * @return the transactionType
	 */
	@Override
	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * @param transactionType
	 *            the transactionType to set
	 */
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * @return the cardSchemeId
	 */
	public String getCardSchemeId() {
		return cardSchemeId;
	}

	/**
	 * @param cardSchemeId the cardSchemeId to set
	 */
	public void setCardSchemeId(String cardSchemeId) {
		this.cardSchemeId = cardSchemeId;
	}

	public byte[] getIssuerActionCode() {
		return issuerActionCode;
	}

	public void setIssuerActionCode(byte[] issuerActionCode) {
		this.issuerActionCode = issuerActionCode;
	}

	/**
	 * @return the applicationUsageControl
	 */
	public byte[] getApplicationUsageControl() {
		return applicationUsageControl;
	}

	/**
	 * @param applicationUsageControl the applicationUsageControl to set
	 */
	public void setApplicationUsageControl(byte[] applicationUsageControl) {
		this.applicationUsageControl = applicationUsageControl;
	}
	/**
	 * @return the track2EquivalentData
	 */
	public byte[] getTrack2EquivalentData() {
		return track2EquivalentData;
	}

	/**
	 * @param track2EquivalentData the track2EquivalentData to set
	 */
	public void setTrack2EquivalentData(byte[] track2EquivalentData) {
		this.track2EquivalentData = track2EquivalentData;
	}

	/**
	 * @return the track2Data
	 */
	public byte[] getTrack2Data() {
		return track2Data;
	}

	/**
	 * @param track2Data the track2Data to set
	 */
	public void setTrack2Data(byte[] track2Data) {
		this.track2Data = track2Data;
	}

	/**
	 * @return the track3Data
	 */
	public byte[] getTrack3Data() {
		return track3Data;
	}

	/**
	 * @param track3Data the track3Data to set
	 */
	public void setTrack3Data(byte[] track3Data) {
		this.track3Data = track3Data;
	}
	
	/**
	 * @return the techChangeIndicator
	 */
	public String getTechChangeIndicator() {
		return techChangeIndicator;
	}

	/**
	 * @param techChangeIndicator the techChangeIndicator to set
	 */
	public void setTechChangeIndicator(String techChangeIndicator) {
		this.techChangeIndicator = techChangeIndicator;
	}

	/**
	 * @return the serviceCode
	 */
	@Override
	public String getServiceCode() {
		return serviceCode;
	}

	/**
	 * @param serviceCode the serviceCode to set
	 */
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * @param additionalData
	 *            the additionalData to set
	 */
	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}
	
	/**
	 * @return the additionalData
	 */
	public String getAdditionalData(){
		return additionalData;
	}

	/**
	 * @return the transactionCategoryCode
	 */
	public String getTransactionCategoryCode() {
		return transactionCategoryCode;
	}

	/**
	 * @param transactionCategoryCode
	 *            the transactionCategoryCode to set
	 */
	public void setTransactionCategoryCode(String transactionCategoryCode) {
		this.transactionCategoryCode = transactionCategoryCode;
	}
	
    public String getApplicationPreferredName() {
		return applicationPreferredName;
	}

	public void setApplicationPreferredName(String applicationPreferredName) {
		this.applicationPreferredName = applicationPreferredName;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public String getMaximumTransactionAmount() {
		return maximumTransactionAmount;
	}

	public void setMaximumTransactionAmount(String maximumTransactionAmount) {
		this.maximumTransactionAmount = maximumTransactionAmount;
	}

	@Override
	public String getUniqueTerminalId() {
		return uniqueTerminalId;
	}

	public void setUniqueTerminalId(String uniqueTerminalId) {
		this.uniqueTerminalId = uniqueTerminalId;
	}

	public String getBatchReference() {
		return batchReference;
	}

	public void setBatchReference(String batchReference) {
		this.batchReference = batchReference;
	}

	public String getTenderReference() {
		return tenderReference;
	}

	public void setTenderReference(String tenderReference) {
		this.tenderReference = tenderReference;
	}

	/* (non-Javadoc)
	 * @see PosData#getTerminalTransactionDate()
	 */
	@Override
	public String getTerminalTransactionDate() {
		return terminalTransactionDate;
	}

	public void setTerminalTransactionDate(String terminalTransactionDate) {
		this.terminalTransactionDate = terminalTransactionDate;
	}

	/* (non-Javadoc)
	 * @see PosData#getTerminalTransactionTime()
	 */
	@Override
	public String getTerminalTransactionTime() {
		return terminalTransactionTime;
	}

	/**
	 * @param terminalTransactionTime
	 *            the terminalTransactionTime to set
	 */
	public void setTerminalTransactionTime(String terminalTransactionTime) {
		this.terminalTransactionTime = terminalTransactionTime;
	}

	public String getMasterBDKalias() {
		return masterBDKalias;
	}

	public void setMasterBDKalias(String masterBDKalias) {
		this.masterBDKalias = masterBDKalias;
	}

	/**
	 * @return the cardIssuerCountryCode
	 */
	public String getCardIssuerCountryCode() {
		return cardIssuerCountryCode;
	}

	/**
	 * @param cardIssuerCountryCode
	 *            the cardIssuerCountryCode to set
	 */
	public void setCardIssuerCountryCode(String cardIssuerCountryCode) {
		this.cardIssuerCountryCode = cardIssuerCountryCode;
	}

	public byte[] getFormFactorIndicator() {
		return formFactorIndicator;
	}

	public void setFormFactorIndicator(byte[] formFactorIndicator) {
		this.formFactorIndicator = formFactorIndicator;
	}

	public byte[] getCustomerExclusiveData() {
		return customerExclusiveData;
	}

	public void setCustomerExclusiveData(byte[] customerExclusiveData) {
		this.customerExclusiveData = customerExclusiveData;
	}

	public byte[] getTerminalTransactionQualifier() {
		return terminalTransactionQualifier;
	}

	public void setTerminalTransactionQualifier(
			byte[] terminalTransactionQualifier) {
		this.terminalTransactionQualifier = terminalTransactionQualifier;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
		
}
