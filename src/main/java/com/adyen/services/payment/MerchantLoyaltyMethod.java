/*
 * Adds a loyalty class to MerchantMethod and gives it a total order, an equals method and a
 * matching hashCode. The applicability checks come unchanged from the parent class. compareTo
 * sorts by merchant code, payment method, loyalty class, currency and then transaction
 * constraints, and stops at the first key that differs.
 */
package com.adyen.services.payment;

import com.adyen.services.common.TransactionConstraint;
import com.adyen.util.CollectionsUtil;

import java.util.List;

public class MerchantLoyaltyMethod extends MerchantMethod implements Comparable<MerchantLoyaltyMethod> {

    private String loyaltyClass;

    public MerchantLoyaltyMethod() {
        super();
    }

    public MerchantLoyaltyMethod(
            String merchantCode,
            String paymentMethod,
            String applicableCurrency,
            List<TransactionConstraint> txValueConstraints,
            List<String> applicableShopperInteractions,
            String loyaltyClass) {

        super(merchantCode, paymentMethod, applicableCurrency, txValueConstraints, applicableShopperInteractions);
        this.loyaltyClass = loyaltyClass;
    }

    public String getLoyaltyClass() {
        return loyaltyClass;
    }

    public void setLoyaltyClass(String loyaltyClass) {
        this.loyaltyClass = loyaltyClass;
    }

    @Override
    public int compareTo(MerchantLoyaltyMethod o) {
        // The merchant code and the payment method must both be non-null, because compareTo is
        // called on them directly.
        int compres = getMerchantCode().compareTo(o.getMerchantCode());
        if (compres != 0)
            return compres;
        compres = getPaymentMethod().compareTo(o.getPaymentMethod());
        if (compres != 0)
            return compres;
        // A null loyalty class sorts before any non-null one. For example, null against "gold"
        // returns -1.
        if (loyaltyClass != null) {
            if (o.loyaltyClass == null)
                return 1;
            compres = loyaltyClass.compareTo(o.loyaltyClass);
            if (compres != 0)
                return compres;
        } else if (o.loyaltyClass != null)
            return -1;

        // For currency the null rule is reversed: a set currency sorts before a null one, so "EUR"
        // against null gives -1.
        if (getApplicableCurrency() != null && o.getApplicableCurrency() != null)
            compres = getApplicableCurrency().compareTo(o.getApplicableCurrency());
        else if (getApplicableCurrency() == null && o.getApplicableCurrency() == null)
            compres = 0;
        else
            compres = (getApplicableCurrency() != null) ? -1 : 1;

        if (compres != 0)
            return compres;

        // This is reached only when every earlier key is equal. The constraint lists then decide
        // the order through CollectionsUtil.compareTo.
        return CollectionsUtil.compareTo(getTxValueConstraints(), o.getTxValueConstraints());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Builds on the parent hash of the five shared fields, so objects that are equal here also
        // hash the same.
        int result = super.hashCode();
        result = prime * result + ((loyaltyClass == null) ? 0 : loyaltyClass.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent check already returns false for null and for any other class, and it compares
        // the five shared fields. Only loyaltyClass is left to compare here.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        MerchantLoyaltyMethod other = (MerchantLoyaltyMethod) obj;
        if (loyaltyClass == null) {
            if (other.loyaltyClass != null)
                return false;
        } else if (!loyaltyClass.equals(other.loyaltyClass))
            return false;
        return true;
    }

}
