/*
 * Carries a card's details as a mutable bean. The card number is held only as encrypted bytes
 * together with a key version and as a hashed form, next to a summary and a bin. switchType
 * derives from the start date and issue number whether those optional fields were supplied.
 * toString deliberately reveals none of these values.
 */
package com.adyen.services.payment;

public class InternalCard {
    
    private String holderName;
    private String expiryMonth;
    private String expiryYear;
    private String startMonth;
    private String startYear;
    private String issueNumber;
    /**
     * Ciphertext of the card number; it must be read together with encryptionKeyVersion, since
     * that field records which key produced it.
     */
    private byte[] encryptedCardNumber;

    /**
     * A primitive short, so it reads 0 until it is set.
     */
    private short encryptionKeyVersion;
    private byte[] hashedCardNumber;

    private String summary;

    private String bin;

    /**
     * A Boolean rather than a boolean, so it has three states: true, false, or null when the
     * supplier said nothing.
     */
    private Boolean cardVerificationCodeSupplied;


    public String getHolderName() {
        return holderName;
    }
    public String getExpiryMonth() {
        return expiryMonth;
    }
    public String getExpiryYear() {
        return expiryYear;
    }
    /**
     * Returns true as soon as any one of startYear, startMonth or issueNumber is non-null. For
     * example, with only issueNumber "1" set the result is true, and with all three null it is
     * false. An empty string still counts as supplied.
     */
    public boolean switchType() {
        return !(startYear == null && startMonth == null && issueNumber == null);
    }
    public String getIssueNumber() {
        return issueNumber;
    }
    public String getStartYear() {
        return startYear;
    }
    public String getStartMonth() {
        return startMonth;
    }
    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }
    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }
    public void setIssueNumber(String issueNumber) {
        this.issueNumber = issueNumber;
    }
    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }
    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    /**
     * Returns the stored array itself, so a change made by the caller alters this card's value.
     */
    public byte[] getEncryptedCardNumber() {
        return encryptedCardNumber;
    }
    public void setEncryptedCardNumber(byte[] encryptedCardNumber) {
        this.encryptedCardNumber = encryptedCardNumber;
    }

    public short getEncryptionKeyVersion() {
        return encryptionKeyVersion;
    }
    public void setEncryptionKeyVersion(short encryptionKeyVersion) {
        this.encryptionKeyVersion = encryptionKeyVersion;
    }

    /**
     * Like the encrypted number, this returns the stored array itself rather than a copy.
     */
    public byte[] getHashedCardNumber() {
        return hashedCardNumber;
    }
    public void setHashedCardNumber(byte[] hashedCardNumber) {
        this.hashedCardNumber = hashedCardNumber;
    }

    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBin() {
        return bin;
    }
    public void setBin(String bin) {
        this.bin = bin;
    }

    public Boolean getCardVerificationCodeSupplied() {
        return cardVerificationCodeSupplied;
    }
    public void setCardVerificationCodeSupplied(Boolean cardVerificationCodeSupplied) {
        this.cardVerificationCodeSupplied = cardVerificationCodeSupplied;
    }

    @Override
    public String toString() {
        // Returns a fixed text so that logging or string concatenation never exposes the holder,
        // the number or the dates.
        return "Card details can not be printed due to regulations"; 
    }
}
