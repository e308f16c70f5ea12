/*
 * Holds the values of a point-of-sale capture as a plain mutable bean: twenty-six private fields,
 * each read and written only through its own getter and setter. No method checks, converts or
 * combines values, so whatever a caller sets is exactly what a later reader gets back, and an
 * unset field reads as null. Byte arrays are kept by reference, so the caller and the object share
 * one array. No order of calls is required, and nothing makes related fields be filled together.
 */
package com.adyen.services.payment;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * and is filled through the setters one at a time.
 */
public class PosCapture {
    /**
     * The encrypted bytes and the key bytes on the next line are separate fields; setting one
     * leaves the other as it was, and nothing here links the two.
     */
    private byte[] applicationExpirationDateEnc;
    private byte[] applicationExpirationDateEncKey;
    /**
     * Like the expiry pair above, the encrypted number and its key field on the next line are
     * stored and replaced independently of each other.
     */
    private byte[] applicationPANNumberEnc;
    private byte[] applicationPANNumberEncKey;
    private byte[] applicationRequestCryptogram;
    private byte[] applicationUsageControl;
    /**
     * String fields are stored exactly as given, with no trimming or format check, so an empty
     * string and null stay distinct values.
     */
    private String cardSchemeId;
    /**
     * The date and the time are two independent strings; nothing combines them or checks one
     * against the other.
     */
    private String cryptogramDate;
    private byte[] cryptogramInformationData;
    private String cryptogramTime;
    private byte[] dataAuthenticationCode;
    private String eComCardNumber;
    private String electronicCommerceIndicator;
    private String genericResponseCode;
    private byte[] iccDynNum;
    private byte[] issuerActionCodeDefault;
    private byte[] issuerActionCodeDenial;
    private byte[] issuerActionCodeOnline;
    private byte[] issuerApplicationData;
    private byte[] issuerScriptResults;
    private String prRecords;
    private String srcId;
    private byte[] transactionStatusInformation;
    /**
     * Amounts are held as text, not numbers, so no parsing, rounding or overflow can happen in
     * this class; any numeric meaning belongs to the caller.
     */
    private String trxAmount;
    private String trxAmountOther;
    private byte[] unpredictableNumber;

    public byte[] getApplicationPANNumberEnc() {
        // Returns the stored array itself, not a copy, as every byte[] getter here does; a change
        // made through the returned reference is seen by every later getter call.
        return this.applicationPANNumberEnc;
    }

    public void setApplicationPANNumberEnc(byte[] aApplicationPANNumberEnc) {
        // Keeps the caller's array reference, so later writes by the caller to that array show up
        // in this object; passing null clears the value.
        this.applicationPANNumberEnc = aApplicationPANNumberEnc;
    }

    public byte[] getApplicationExpirationDateEncKey() {
        return this.applicationExpirationDateEncKey;
    }

    public void setApplicationExpirationDateEncKey(byte[] aApplicationExpirationDateEncKey) {
        this.applicationExpirationDateEncKey = aApplicationExpirationDateEncKey;
    }

    public byte[] getApplicationPANNumberEncKey() {
        return this.applicationPANNumberEncKey;
    }

    public void setApplicationPANNumberEncKey(byte[] aApplicationPANNumberEncKey) {
        this.applicationPANNumberEncKey = aApplicationPANNumberEncKey;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public void setSrcId(String aSrcId) {
        this.srcId = aSrcId;
    }

    public byte[] getIssuerScriptResults() {
        return this.issuerScriptResults;
    }

    public void setIssuerScriptResults(byte[] aIssuerScriptResults) {
        this.issuerScriptResults = aIssuerScriptResults;
    }

    public byte[] getApplicationUsageControl() {
        return applicationUsageControl;
    }

    public void setApplicationUsageControl(byte[] aApplicationUsageControl) {
        this.applicationUsageControl = aApplicationUsageControl;
    }

    public byte[] getIssuerActionCodeDefault() {
        return issuerActionCodeDefault;
    }

    public void setIssuerActionCodeDefault(byte[] aIssuerActionCodeDefault) {
        this.issuerActionCodeDefault = aIssuerActionCodeDefault;
    }

    public byte[] getIssuerActionCodeDenial() {
        return issuerActionCodeDenial;
    }

    public void setIssuerActionCodeDenial(byte[] aIssuerActionCodeDenial) {
        this.issuerActionCodeDenial = aIssuerActionCodeDenial;
    }

    public byte[] getIssuerActionCodeOnline() {
        return issuerActionCodeOnline;
    }

    public void setIssuerActionCodeOnline(byte[] aIssuerActionCodeOnline) {
        this.issuerActionCodeOnline = aIssuerActionCodeOnline;
    }

    public String getTrxAmount() {
        return trxAmount;
    }

    public void setTrxAmount(String aTrxAmount) {
        // Setting this amount never touches trxAmountOther, and setting that one never touches
        // this.
        this.trxAmount = aTrxAmount;
    }

    public String getCryptogramDate() {
        return cryptogramDate;
    }

    public void setCryptogramDate(String aCryptogramDate) {
        this.cryptogramDate = aCryptogramDate;
    }

    public String getCryptogramTime() {
        return cryptogramTime;
    }

    public void setCryptogramTime(String aCryptogramTime) {
        this.cryptogramTime = aCryptogramTime;
    }

    public String getCardSchemeId() {
        return cardSchemeId;
    }

    public void setCardSchemeId(String aCardSchemeId) {
        this.cardSchemeId = aCardSchemeId;
    }

    public byte[] getIccDynNum() {
        return iccDynNum;
    }

    public void setIccDynNum(byte[] aIccDynNum) {
        // Any length, including an empty array, is accepted; no size rule is enforced for any byte
        // field.
        this.iccDynNum = aIccDynNum;
    }

    public String getPrRecords() {
        return prRecords;
    }

    public void setPrRecords(String aPrRecords) {
        this.prRecords = aPrRecords;
    }

    public byte[] getDataAuthenticationCode() {
        return dataAuthenticationCode;
    }

    public void setDataAuthenticationCode(byte[] aDataAuthenticationCode) {
        this.dataAuthenticationCode = aDataAuthenticationCode;
    }

    public String getEComCardNumber() {
        return eComCardNumber;
    }

    public void setEComCardNumber(String aEComCardNumber) {
        // Stored and returned unchanged like every other String field; no masking or formatting is
        // applied on the way in or out.
        this.eComCardNumber = aEComCardNumber;
    }

    public String getElectronicCommerceIndicator() {
        return electronicCommerceIndicator;
    }

    public void setElectronicCommerceIndicator(String aElectronicCommerceIndicator) {
        this.electronicCommerceIndicator = aElectronicCommerceIndicator;
    }

    public String getTrxAmountOther() {
        return trxAmountOther;
    }

    public void setTrxAmountOther(String aTrxAmountOther) {
        this.trxAmountOther = aTrxAmountOther;
    }

    public byte[] getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(byte[] aIssuerApplicationData) {
        this.issuerApplicationData = aIssuerApplicationData;
    }

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public void setUnpredictableNumber(byte[] aUnpredictableNumber) {
        this.unpredictableNumber = aUnpredictableNumber;
    }

    public byte[] getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public void setCryptogramInformationData(byte[] aCryptogramInformationData) {
        this.cryptogramInformationData = aCryptogramInformationData;
    }

    public byte[] getApplicationRequestCryptogram() {
        // The cryptogram, its information data and the unpredictable number are set separately;
        // nothing here checks that they come from the same transaction.
        return applicationRequestCryptogram;
    }

    public void setApplicationRequestCryptogram(byte[] aApplicationRequestCryptogram) {
        this.applicationRequestCryptogram = aApplicationRequestCryptogram;
    }

    public byte[] getApplicationExpirationDateEnc() {
        return applicationExpirationDateEnc;
    }

    public void setApplicationExpirationDateEnc(byte[] aApplicationExpirationDateEnc) {
        this.applicationExpirationDateEnc = aApplicationExpirationDateEnc;
    }

    public String getGenericResponseCode() {
        return genericResponseCode;
    }

    public void setGenericResponseCode(String aGenericResponseCode) {
        // The code is kept as free text; no lookup against a set of allowed values takes place.
        this.genericResponseCode = aGenericResponseCode;
    }

    public byte[] getTransactionStatusInformation() {
        return transactionStatusInformation;
    }

    public void setTransactionStatusInformation(byte[] aTransactionStatusInformation) {
        // Like every setter here it returns void, so calls cannot be chained on one instance.
        this.transactionStatusInformation = aTransactionStatusInformation;
    }
}
