package com.adyen.protocol.openapi.request;

import com.adyen.protocol.openapi.common.NameValue;

import java.util.List;

/**
 * A named group of extra values sent with a payment tool (e.g. "CVV" with "CVVValue").
 */
public class DocumentSnapIn {

    private String name;
    /**
     * Null when the request has no items. Item names such as "CVVValue" pick the value within the
     * group.
     */
    private List<NameValue> items;

    public String getName() {
        return name;
    }

    public List<NameValue> getItems() {
        return items;
    }
}
