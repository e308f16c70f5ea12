/*
 * Plain holder for the merchant account, user name and password an app registers with; nothing is
 * validated, so any field may be null.
 */
package com.adyen.adyenpos.registrationapi;

/**
 * The merchant account and the credentials an app registers with.
 */
public class RegistrationData {

    private String merchant;
    private String user;
    private String password;

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // The password is left out, so the object can be logged without printing it.
        return "RegistrationData[merchant=" + merchant + ", user=" + user + "]";
    }

}
