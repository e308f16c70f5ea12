/*
 * Describes which merchant payment method applies to a transaction. It does this by matching the
 * shopper interaction, the currency and optional per-country amount limits. isApplicableForTx runs
 * those checks in order and returns as soon as one of them settles the answer. It calls
 * isAmountValid for the minimum and maximum bounds of the constraint it chose. Subclasses build on
 * the null-tolerant equals and hashCode, which cover all five fields.
 */
package com.adyen.services.payment;

import com.adyen.services.common.Amount;
import com.adyen.services.common.TransactionConstraint;
import com.adyen.util.Text;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MerchantMethod {
    /**
     * Uses getClass(), so the log category names the concrete subclass rather than MerchantMethod.
     */
    protected Log log = LogFactory.getLog(getClass());

    private String merchantCode;
    private String paymentMethod;
    private String applicableCurrency;

    /**
     * Constraints without a country code act as the default. The others apply only to their own
     * country.
     */
    private List<TransactionConstraint> txValueConstraints;
    private List<String> applicableShopperInteractions;

    public MerchantMethod() {
    }

    public MerchantMethod(
            String merchantCode,
            String paymentMethod,
            String applicableCurrency,
            List<TransactionConstraint> txValueConstraints,
            List<String> applicableShopperInteractions) {
        this.merchantCode = merchantCode;
        this.paymentMethod = paymentMethod;
        this.applicableCurrency = applicableCurrency;
        this.txValueConstraints = txValueConstraints;
        this.applicableShopperInteractions = applicableShopperInteractions;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public List<TransactionConstraint> getTxValueConstraints() {
        return txValueConstraints;
    }

    public void setTxValueConstraints(List<TransactionConstraint> txValueConstraints) {
        this.txValueConstraints = txValueConstraints;
    }

    public String getApplicableCurrency() {
        return applicableCurrency;
    }

    public void setApplicableCurrency(String applicableCurrency) {
        this.applicableCurrency = applicableCurrency;
    }

    /**
     * Checks whether this MerchantMethod is applicable for the given transaction parameters. First, the shopper
     * interaction and the currency are checked, then the amount.
     * 
     * returns true if applicable.
     */
    public boolean isApplicableForTx(String countryCode, Amount amount, String shopperInteraction) {
        if (log.isDebugEnabled())
            log.debug("Checking if applicable countryCode=" + countryCode + ", amount=" + amount
                    + " ,shopperInteraction=" + shopperInteraction);

        // A shopper interaction is rejected only when one is given, a list is configured, and the
        // list lacks it. A null list accepts any interaction.
        if (!Text.isEmptyOrNull(shopperInteraction) && applicableShopperInteractions != null
                && !applicableShopperInteractions.contains(shopperInteraction)) {
            return false;
        }

        // With no amount, or an amount without a currency, the method counts as applicable, and
        // the currency and value checks are skipped.
        if (amount == null || Text.isEmptyOrNull(amount.getCurrency()))
            return true;

        // An empty or null applicableCurrency accepts any currency.
        if (!Text.isEmptyOrNull(applicableCurrency) && !applicableCurrency.equals(amount.getCurrency())) {
            if (log.isDebugEnabled())
                log.debug("Currency (" + amount.getCurrency() + ") not supported, pmm not applicable");

            return false;
        }

        // A zero value passes without any constraint being consulted.
        if (amount.getValue() == 0)
            return true;

        if (log.isDebugEnabled())
            log.debug("Checking value txValues: " + txValueConstraints);

        if (txValueConstraints == null || txValueConstraints.size() == 0)
            // no txvalues set, applicable
            return true;

        // If several constraints lack a country code, the last one in the list becomes the
        // default.
        TransactionConstraint defaultConstraint = null;
        boolean countryFound = false;

        // Each matching country constraint is checked, and the method returns false at the first
        // one that fails.
        for (TransactionConstraint txConstraint : txValueConstraints) {
            if (log.isDebugEnabled())
                log.debug(countryCode + " txValueConstraints: " + txConstraint);

            if (Text.isEmptyOrNull(txConstraint.getCountryCode()))
                defaultConstraint = txConstraint;
            else if (txConstraint.getCountryCode().equals(countryCode)) {

                if (!isAmountValid(txConstraint, amount, countryCode))
                    return false;
                countryFound = true;
            }
        }
        // use default
        if (!countryFound && defaultConstraint != null)
            return isAmountValid(defaultConstraint, amount, countryCode);

        return true;
    }

    /**
     * A bound is enforced only when its currency equals the amount's currency; a bound in another
     * currency is ignored. Both bounds are inclusive: with a minimum of 10 and a maximum of 500,
     * both 10 and 500 pass.
     */
    private boolean isAmountValid(TransactionConstraint txc, Amount amount, String countryCode) {
        if (log.isDebugEnabled())
            log.debug("Applies for country: " + txc.getCountryCode());
        Amount minAmount = txc.getMinAllowedAmount();
        if (minAmount != null && minAmount.getCurrency().equals(amount.getCurrency())
                && minAmount.getValue() > amount.getValue()) {
            if (log.isDebugEnabled())
                log.debug("Constraint applies: " + txc + " for merchant: " + merchantCode + " pmm: " + paymentMethod
                        + " country: " + countryCode + " amount:" + amount);
            return false;
        }
        Amount maxAmount = txc.getMaxAllowedAmount();
        if (maxAmount != null && maxAmount.getCurrency().equals(amount.getCurrency())
                && maxAmount.getValue() < amount.getValue()) {
            if (log.isDebugEnabled())
                log.debug("Constraint applies: " + txc + " for merchant: " + merchantCode + " pmm: " + paymentMethod
                        + " country: " + countryCode + " amount:" + amount);
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        String s = "MerchantMethod ("
                + this.merchantCode
                + " - "
                + this.paymentMethod
                + ") for currencies (";
        s += applicableCurrency;
        s += ") with constraints : " + txValueConstraints;

        return s;
    }

    /**
     * Hashes the same five fields that equals compares, and treats null as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((applicableCurrency == null) ? 0 : applicableCurrency.hashCode());
        result = prime * result + ((merchantCode == null) ? 0 : merchantCode.hashCode());
        result = prime * result + ((paymentMethod == null) ? 0 : paymentMethod.hashCode());
        result = prime * result + ((txValueConstraints == null) ? 0 : txValueConstraints.hashCode());
        result = prime * result + ((applicableShopperInteractions == null) ? 0 : applicableShopperInteractions.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a MerchantPaymentMethod never equals a
     * MerchantLoyaltyMethod, even when the shared fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MerchantMethod other = (MerchantMethod) obj;
        if (applicableCurrency == null) {
            if (other.applicableCurrency != null)
                return false;
        } else if (!applicableCurrency.equals(other.applicableCurrency))
            return false;
        if (merchantCode == null) {
            if (other.merchantCode != null)
                return false;
        } else if (!merchantCode.equals(other.merchantCode))
            return false;
        if (paymentMethod == null) {
            if (other.paymentMethod != null)
                return false;
        } else if (!paymentMethod.equals(other.paymentMethod))
            return false;
        if (txValueConstraints == null) {
            if (other.txValueConstraints != null)
                return false;
        } else if (!txValueConstraints.equals(other.txValueConstraints))
            return false;
        if (applicableShopperInteractions == null) {
            if (other.applicableShopperInteractions != null)
                return false;
        } else if (!applicableShopperInteractions.equals(other.applicableShopperInteractions))
            return false;
        return true;
    }

    public List<String> getApplicableShopperInteractions() {
        return applicableShopperInteractions;
    }

    public void setApplicableShopperInteractions(List<String> applicableShopperInteractions) {
        this.applicableShopperInteractions = applicableShopperInteractions;
    }

}
