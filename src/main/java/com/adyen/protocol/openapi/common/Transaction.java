package com.adyen.protocol.openapi.common;

/**
 * One transaction of an Open API payment: its amount as a decimal string, its currency, merchant and identifiers.
 */
public class Transaction {

    /**
     * Unlike Amount, this is a decimal string. For example, "12.50" in EUR becomes new
     * Amount(1250, 2, "EUR") with value 1250 minor units.
     */
    private String amount;
    private String currencyCode;
    private Merchant merchant;
    private Identifiers identifiers;

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public Identifiers getIdentifiers() {
        return identifiers;
    }

    /**
     * Only the merchant name is carried.
     */
    public static class Merchant {

        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Only the external id is carried.
     */
    public static class Identifiers {

        private String externalId;

        public String getExternalId() {
            return externalId;
        }
    }
}
