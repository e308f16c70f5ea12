/*
 * Holds the fields of a validate-pass answer for an existing pass, behind plain getters, with the
 * snake_case and camelCase names used as they stand. The class and its nested PaymentDetails are
 * Serializable, so an instance can be put into a Bundle or an Intent as a whole.
 */
package com.pos.mpos.shop.payment.priopass.activate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the validate pass call for an existing PrioPass: the pass's order and how it was paid
 */
public class ValidatePass implements Serializable {
    /**
     * Starting values that stay unless the answer sets them: "0" for is_prioticket and empty
     * strings for most others, but visitor_group_no starts as null.
     */
    private String is_prioticket = "0";
    private String activation_method = "";
    private String visitor_group_no;
    private String merchantAccountCode = "";
    private String merchantReference = "";
    private String pspReference = "";
    private String shopperEmail = "";
    private String shopperReference = "";
    private String payment_method = "";
    /**
     * Starts as an empty PaymentDetails object rather than null.
     */
    private PaymentDetails payment_details = new PaymentDetails();
    private List<String> passNo = new ArrayList<>();

    public String getIs_prioticket() {
        return is_prioticket;
    }

    public String getActivation_method() {
        return activation_method;
    }

    public String getVisitor_group_no() {
        return visitor_group_no;
    }

    public String getMerchantAccountCode() {
        return merchantAccountCode;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public String getPspReference() {
        return pspReference;
    }

    public String getShopperEmail() {
        return shopperEmail;
    }

    public String getShopperReference() {
        return shopperReference;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public PaymentDetails getPayment_details() {
        return payment_details;
    }

    public List<String> getPassNo() {
        return passNo;
    }

    /**
     * Replaces the list reference without copying it, so later changes to the list passed in show
     * up here.
     */
    public void setPassNo(List<String> passNo) {
        this.passNo = passNo;
    }

    public static class PaymentDetails implements Serializable {
        /**
         * Empty strings to begin with, so the getters give "" rather than null unless a value is
         * set.
         */
        private String name = "";
        private String reference = "";
        private String email = "";

        public String getName() {
            return name;
        }

        public String getReference() {
            return reference;
        }

        public String getEmail() {
            return email;
        }
    }
}
