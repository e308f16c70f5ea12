package com.adyen.services.recharge.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The data behind a token: its type and its named values.
 */
public class TokenData {

    private final String dataType;
    private final Map<String, String> data;

    private TokenData(String dataType, Map<String, String> data) {
        this.dataType = dataType;
        this.data = data;
    }

    public static TokenData createTokenData(String dataType, Map<String, String> data) {
        return new TokenData(dataType, data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
    }

    @Override
    public String toString() {
        return "TokenData[" + dataType + ", " + data.keySet() + "]";
    }
}
