/*
 * Declares one handler that runs a JSON command and returns its StateMessageResult, possibly
 * throwing.
 */
package com.adyen.adyenpos.util;

import com.adyen.adyenpos.generic.StateMessageResult;

import org.json.JSONObject;

// contains the commands
public interface JsonCommunicationCommands {

    StateMessageResult command(JSONObject commandObject) throws Exception ;

}
