/*
 * Allowed minimum and maximum amount for one country. Ordering, equality and hashing all use the
 * toString text, so they always agree with each other.
 */
package com.adyen.services.common;

/**
 * The amounts a payment method allows, for one country (or for all when the country code is empty).
 */
public class TransactionConstraint implements Comparable<TransactionConstraint> {

    private String countryCode;
    private Amount minAllowedAmount;
    private Amount maxAllowedAmount;

    public String getCountryCode() {
        return countryCode;
    }

    public Amount getMinAllowedAmount() {
        return minAllowedAmount;
    }

    public Amount getMaxAllowedAmount() {
        return maxAllowedAmount;
    }

    @Override
    public int compareTo(TransactionConstraint o) {
        // Text comparison sorts first by country, so "country=BE" comes before "country=NL". A
        // null field prints as "null".
        return toString().compareTo(o.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Two constraints are equal only when country, minimum and maximum print the same, for
        // example both min "EUR 100".
        return o instanceof TransactionConstraint && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "TransactionConstraint[country=" + countryCode + ", min=" + minAllowedAmount + ", max=" + maxAllowedAmount + "]";
    }
}
