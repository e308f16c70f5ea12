package com.adyen.services.common;

import java.io.Serializable;
import java.util.Currency;

/**
 * An amount in the minor units of its currency (e.g. 1250 EUR is 12.50 euro).
 */
public class Amount implements Serializable {

    private String currency;
    private long value;

    public Amount() {
    }

    public Amount(long value, String currency) {
        this.value = value;
        this.currency = currency;
    }

    /**
     * An amount given with its own number of decimals (e.g. 1250 with 2 decimals), scaled to the
     * minor units of the currency. It is not valid when the currency does not know that many decimals.
     */
    public Amount(long value, int decimalCount, String currency) {
        // The value is scaled up from decimalCount to the currency's digits. For example, 125 with
        // 1 decimal in EUR (2 digits) gives 1250.
        this.currency = currency;
        this.value = value;
        int digits = fractionDigits(currency);
        // More decimals than the currency has (say 12345 with 3 decimals in EUR), or an unknown
        // currency, leaves the value unscaled and makes valid() false.
        if (digits < 0 || decimalCount > digits) {
            this.decimalsLost = true;
            return;
        }
        for (int i = decimalCount; i < digits; i++) {
            this.value *= 10;
        }
    }

    /**
     * This field is transient, so a deserialised copy has it false again.
     */
    private transient boolean decimalsLost;

    /**
     * Currency.getInstance throws for null or for codes that are not ISO 4217, and both cases map
     * to -1. Pseudo-currencies report -1 themselves.
     */
    private static int fractionDigits(String currency) {
        try {
            return Currency.getInstance(currency).getDefaultFractionDigits();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Zero passes. A negative value, lost decimals, or a currency without defined decimals fails.
     */
    public boolean valid() {
        return !decimalsLost && value >= 0 && fractionDigits(currency) >= 0;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Amount)) {
            return false;
        }
        Amount other = (Amount) o;
        // Compares minor-unit value and currency code; decimalsLost is ignored.
        return value == other.value && (currency == null ? other.currency == null : currency.equals(other.currency));
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of value. Equal amounts still hash equally.
        return (int) value * 31 + (currency == null ? 0 : currency.hashCode());
    }

    @Override
    public String toString() {
        // Minor units with no decimal point, for example "EUR 1250".
        return currency + " " + value;
    }
}
