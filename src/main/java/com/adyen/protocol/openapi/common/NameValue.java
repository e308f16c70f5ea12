/*
 * Pairs a name with a string value, exposed only through getters.
 */
package com.adyen.protocol.openapi.common;

public class NameValue {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
