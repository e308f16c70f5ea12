/*
 * Shared read-only result fields, the psp reference and the result code.
 */
package com.adyen.services.payment;

/**
 * What every result of the Adyen payment services carries.
 */
public abstract class AbstractServiceResult {

    private String pspReference;
    private String resultCode;

    public String getPspReference() {
        return pspReference;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        // The name of the runtime class is used, so a subclass Foo prints
        // "Foo[pspReference=...,resultCode=...]".
        return getClass().getSimpleName() + "[pspReference=" + pspReference + ",resultCode=" + resultCode + "]";
    }
}
