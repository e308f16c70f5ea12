/*
 * Maps each kind of additional transaction data to the string key it is stored under, so callers
 * can use getAdditionalDataKey instead of literal key strings.
 */
package com.adyen.adyenpos.util;

public enum AdditionalDataKeysEnum {
    ALIAS("alias"),
    APPLICATION_LABEL("applicationLabel"),
    CARD_ALIAS("cardAlias"),
    CARD_BIN("cardBin"),
    CARD_HOLDER_NAME("cardHolderName"),
    CARD_HOLDER_VERIFICATION_METHOD_RESULTS("cardHolderVerificationMethodResults"),
    CARD_ISSUER_COUNTRY_ID("cardIssuerCountryId"),
    CARD_ISSUE_NUMBER("cardIssueNumber"),
    CARD_TYPE("cardType"),
    LOYALTY_DATA("loyaltyData"),
    MID("mid"),
    POS_AUTH_AMOUNT_CURRENCY("posAuthAmountCurrency"),
    POS_AUTH_AMOUNT_VALUE("posAuthAmountValue"),
    POS_ENTRY_MODE("posEntryMode"),
    START_MONTH("startMonth"),
    START_YEAR("startYear"),
    TID("tid");

    /**
     * Set once by the constructor; each constant's key is the camel-case string given in its
     * declaration.
     */
    private String additionalDataKey;

    AdditionalDataKeysEnum(String additionalDataKey) {
        this.additionalDataKey = additionalDataKey;
    }

    public String getAdditionalDataKey() {
        return this.additionalDataKey;
    }

}
