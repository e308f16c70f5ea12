/*
 * Adds 3-D Secure, a default shopper interaction and additional data to MerchantMethod, and
 * defines a total order, an equals method and a matching hashCode. compareTo works through a fixed
 * order of keys: merchant code, payment method, threeDEnabled, default interaction, currency,
 * applicable interactions, additional data, and then constraints. It returns at the first
 * difference it finds. The applicability logic comes unchanged from the parent class.
 */
package com.adyen.services.payment;

import com.adyen.entities.accounting.Payment;
import com.adyen.services.common.TransactionConstraint;
import com.adyen.util.CollectionsUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MerchantPaymentMethod extends MerchantMethod implements Comparable<MerchantPaymentMethod> {

    private boolean threeDEnabled;
    private String defaultShopperInteraction;
    /**
     * May be null, and the ordering and equality below treat null as distinct from an empty map.
     */
    private Map<String, String> additionalData;

    public MerchantPaymentMethod() {
        super();
    }

    public MerchantPaymentMethod(
            String merchantCode,
            String paymentMethod,
            String applicableCurrency,
            List<TransactionConstraint> txValueConstraints,
            List<String> applicableShopperInteractions,
            boolean threeDEnabled,
            String defaultShopperInteraction,
            Map<String, String> additionalData) {
        super(merchantCode, paymentMethod, applicableCurrency, txValueConstraints, applicableShopperInteractions);
        this.threeDEnabled = threeDEnabled;
        this.defaultShopperInteraction = defaultShopperInteraction;
        this.additionalData = additionalData;
    }

    public boolean isThreeDEnabled() {
        return threeDEnabled;
    }

    public void setThreeDEnabled(boolean threeDEnabled) {
        this.threeDEnabled = threeDEnabled;
    }

    /**
     * @return the defaultShopperInteraction
     */
    public String getDefaultShopperInteraction() {
        return defaultShopperInteraction;
    }

    /**
     * @param defaultShopperInteraction
     *            the defaultShopperInteraction to set
     */
    public void setDefaultShopperInteraction(String defaultShopperInteraction) {
        this.defaultShopperInteraction = defaultShopperInteraction;
    }

    /**
     * Get the currently known additional information.
     * 
     * @return the additional data, or null if none available.
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * Set the additional data.
     * 
     * @param additionalData
     *            the additional data.
     */
    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    @Override
    public int compareTo(MerchantPaymentMethod o) {
        // The merchant code and the payment method must be non-null, because compareTo is called
        // on them directly.
        int compres = getMerchantCode().compareTo(o.getMerchantCode());
        if (compres != 0)
            return compres;
        compres = getPaymentMethod().compareTo(o.getPaymentMethod());
        if (compres != 0)
            return compres;

        // A method with 3-D Secure disabled sorts before one that has it enabled.
        if (threeDEnabled != o.threeDEnabled) {
            return threeDEnabled ? 1 : -1;
        }

        // When the default interactions differ, a value equal to Ecommerce always sorts last. For
        // example, "Ecommerce" against "Moto" gives 1. Next, null sorts after any other value, so
        // null against "Moto" gives 1. Otherwise the values are compared by natural string order.
        if (defaultShopperInteraction == null ? o.defaultShopperInteraction != null : !defaultShopperInteraction.equals(o.defaultShopperInteraction)) {
            String ecommerce = Payment.ShopperInteraction.Ecommerce.name();
            if (ecommerce.equals(defaultShopperInteraction) || ecommerce.equals(o.defaultShopperInteraction))
                return ecommerce.equals(defaultShopperInteraction) ? 1 : -1;
            if (defaultShopperInteraction == null || o.defaultShopperInteraction == null)
                return (defaultShopperInteraction != null) ? -1 : 1;
            return defaultShopperInteraction.compareTo(o.defaultShopperInteraction);
        }

        // A set currency sorts before a null one.
        if (getApplicableCurrency() != null && o.getApplicableCurrency() != null)
            compres = getApplicableCurrency().compareTo(o.getApplicableCurrency());
        else if (getApplicableCurrency() == null && o.getApplicableCurrency() == null)
            compres = 0;
        else
            compres = (getApplicableCurrency() != null) ? -1 : 1;
        if (compres != 0)
            return compres;

        compres = CollectionsUtil.compareTo(getApplicableShopperInteractions(), o.getApplicableShopperInteractions());
        if (compres != 0)
            return compres;

        if (getAdditionalData() != null) {
            if (o.getAdditionalData() == null)
                return 1;

            // Both maps are copied into TreeMaps so that their text lists keys in sorted order,
            // and that text is then compared. For example, {b=1, a=2} becomes "{a=2, b=1}"
            // whatever the insertion order was. A null map sorts before a non-null one.
            TreeMap<String, String> map1 = new TreeMap<String, String>(additionalData);
            TreeMap<String, String> map2 = new TreeMap<String, String>(o.getAdditionalData());
            compres = map1.toString().compareTo(map2.toString());
            if (compres != 0)
                return compres;
        } else if (o.getAdditionalData() != null)
            return -1;

        return CollectionsUtil.compareTo(getTxValueConstraints(), o.getTxValueConstraints());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((additionalData == null) ? 0 : additionalData.hashCode());
        result = prime * result + ((defaultShopperInteraction == null) ? 0 : defaultShopperInteraction.hashCode());
        // Uses the same constants, 1231 and 1237, that Boolean.hashCode uses for true and false.
        result = prime * result + (threeDEnabled ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent class handles the identity check, null, the class and the five shared fields;
        // the three fields added here are compared after it.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        MerchantPaymentMethod other = (MerchantPaymentMethod) obj;
        if (additionalData == null) {
            if (other.additionalData != null)
                return false;
        } else if (!additionalData.equals(other.additionalData))
            return false;
        if (defaultShopperInteraction == null) {
            if (other.defaultShopperInteraction != null)
                return false;
        } else if (!defaultShopperInteraction.equals(other.defaultShopperInteraction))
            return false;
        if (threeDEnabled != other.threeDEnabled)
            return false;
        return true;
    }

}
