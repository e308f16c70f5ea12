package com.adyen.services.payment;

import com.adyen.util.Text;

public class TrustPayBank {
    /**
     * The Boolean wrappers can be null, and a null on this side makes equals throw.
     */
    private Boolean onlinePayment;
    private Boolean offlinePayment;

    private String onlineNotice;
    private String bankId;
    private String name;
    private String ibUrl;
    private String countryCode;
    private String currencyCode;

    /**
     * Default constructor.
     */
    public TrustPayBank() {
        super();
    }

    /**
     * Allargs constructor.
     * 
     * @param onlinePayment Is online payment accepted by the bank
     * @param offlinePayment Is offline payment accepted by the bank
     * @param onlineNotice Notice about the outage of online payment
     * @param bankId bankId
     * @param name Name
     * @param ibUrl Internet banking url
     * @param countryCode countryCode
     * @param currencyCode currencyCode
     */
    public TrustPayBank(
            Boolean onlinePayment,
            Boolean offlinePayment,
            String onlineNotice,
            String bankId,
            String name,
            String ibUrl,
            String countryCode,
            String currencyCode) {
        super();
        this.onlinePayment = onlinePayment;
        this.offlinePayment = offlinePayment;
        this.onlineNotice = onlineNotice;
        this.bankId = bankId;
        this.name = name;
        this.ibUrl = ibUrl;
        this.countryCode = countryCode;
        this.currencyCode = currencyCode;
    }

    /**
     * @return the onlinePayment
     */
    public Boolean getOnlinePayment() {
        return onlinePayment;
    }

    /**
     * @param onlinePayment the onlinePayment to set
     */
    public void setOnlinePayment(Boolean onlinePayment) {
        this.onlinePayment = onlinePayment;
    }

    /**
     * @return the offlinePayment
     */
    public Boolean getOfflinePayment() {
        return offlinePayment;
    }

    /**
     * @param offlinePayment the offlinePayment to set
     */
    public void setOfflinePayment(Boolean offlinePayment) {
        this.offlinePayment = offlinePayment;
    }

    /**
     * @return the onlineNotice
     */
    public String getOnlineNotice() {
        return onlineNotice;
    }

    /**
     * @param onlineNotice the onlineNotice to set
     */
    public void setOnlineNotice(String onlineNotice) {
        this.onlineNotice = onlineNotice;
    }

    /**
     * @return the bankId
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * @param bankId the bankId to set
     */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the ibUrl
     */
    public String getIbUrl() {
        return ibUrl;
    }

    /**
     * @param ibUrl the ibUrl to set
     */
    public void setIbUrl(String ibUrl) {
        this.ibUrl = ibUrl;
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode the countryCode to set
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return the currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode the currencyCode to set
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * TrustPayBanks are equal if they have the same bankId, onlinePayment,
     * offlinePayment and onlineNotice.
     */
    @Override
    public boolean equals(Object obj) {
        // Only bankId, offlinePayment, onlinePayment and onlineNotice are compared. Name, ibUrl,
        // countryCode and currencyCode are ignored. This object's bankId, offlinePayment and
        // onlinePayment must be non-null, or the equals calls throw NullPointerException.
        if (obj instanceof TrustPayBank) {
            TrustPayBank bank = (TrustPayBank) obj;
            if (this.getBankId().equals(bank.getBankId())
                    && this.getOfflinePayment().equals(bank.getOfflinePayment())
                    && this.getOnlinePayment().equals(bank.getOnlinePayment())
                    && equalsOnlineNotice(this.getOnlineNotice(), bank.getOnlineNotice())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param onlineNotice1
     * @param onlineNotice2
     * @return true if both notices are empty or notices are same.
     */
    private boolean equalsOnlineNotice(String onlineNotice1, String onlineNotice2) {
        // Notices that Text.isEmptyOrNull accepts on both sides count as equal, so "" matches
        // null.
        if (Text.isEmptyOrNull(onlineNotice1) && Text.isEmptyOrNull(onlineNotice2)) {
            return true;
        }
        // Otherwise a null first notice gives false. The comparison uses String.equals, which is
        // case-sensitive.
        return onlineNotice1 != null && onlineNotice1.equals(onlineNotice2);
    }

    /**
     * Uses only bankId, one of the fields equals compares, so equal banks always share a hash. A
     * null bankId gives 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bankId == null) ? 0 : bankId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "TrustPayBank [bankId=" + bankId + ", onlinePayment=" + onlinePayment + ", offlinePayment=" + offlinePayment + ", onlineNotice=" + onlineNotice + ", name=" + name + ", ibUrl=" + ibUrl + ", countryCode=" + countryCode + ", currencyCode=" + currencyCode + "]";
    }
}
