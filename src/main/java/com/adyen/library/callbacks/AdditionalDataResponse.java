/*
 * Listener's reply to an AdditionalDataRequest, holding a string map to return alongside the
 * inherited error code and message.
 */
package com.adyen.library.callbacks;

import com.adyen.library.util.Util;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdditionalDataResponse extends GenericCallbackResponse {

    private Map<String, String> additionalData;

    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    @Override
    public String toString() {
        return debug();
    }

    /**
     * Builds a framed text block with one line per map entry and skips the entries entirely when
     * the map is null; toString returns the same text.
     */
    public String debug() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nAdditionalDataResponse\n");
        sb.append("-----------------------------\n");

        if (additionalData != null) {
            Set<Entry<String, String>> entries = additionalData.entrySet();
            for (Entry<String, String> entry : entries) {
                // Values are condensed with Util.getCondensedString, but keys are not.
                sb.append("additional data: ").append(entry.getKey()).append("=")
                        .append(Util.getCondensedString(entry.getValue())).append("\n");
            }
        }

        sb.append("-----------------------------\n");
        return sb.toString();
    }
}
