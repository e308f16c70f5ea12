/*
 * Builds a SyncActionResponse from a syncAction SOAP reply. parseXml fills pspReference, errorCode
 * and errorMessage with "" when they are absent. It then hands the batchActionList, updateList and
 * genericConfigList nodes to the matching parsers, each only when its node exists, so missing
 * lists stay unset. A SOAP fault is checked last, so its faultstring replaces any errorMessage
 * read earlier.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import org.w3c.dom.Document;

public class SyncActionResponse extends com.adyen.services.posregistersync.SyncActionResponse {

    private static final String tag = "adyen-lib-" + SyncActionResponse.class.getSimpleName();

	public static SyncActionResponse parseXml(String xml) {
		SyncActionResponse soapResponse = new SyncActionResponse();
		
		Document xmlDoc = (Document) XmlUtil.parseXml(xml);
		
		// pspReference
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "pspReference"))) {
            soapResponse.setPspReference(XmlUtil.getElementValue(xmlDoc, "pspReference"));
        }else{
            soapResponse.setPspReference("");
        }

        //error code
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "errorCode"))) {
            soapResponse.setErrorCode(XmlUtil.getElementValue(xmlDoc, "errorCode"));
        }else{
            soapResponse.setErrorCode("");
        }

        //error message
        if(!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "errorMessage"))) {
            soapResponse.setErrorMessage(XmlUtil.getElementValue(xmlDoc, "errorMessage"));
        }else{
            soapResponse.setErrorMessage("");
        }

		// Each node is looked up twice. A list stays unset when its node is absent, and debug
		// handles that with null checks.
		if(XmlUtil.getNode(xmlDoc, "batchActionList") != null) {
			// batch action list
            soapResponse.setBatchActionList(SyncActionItem.parseXml(XmlUtil.getNode(xmlDoc, "batchActionList")));
		}
		
		if(XmlUtil.getNode(xmlDoc, "updateList") != null) {
			// update list
            soapResponse.setUpdateList(TerminalUpdateItem.parseXml(XmlUtil.getNode(xmlDoc, "updateList")));
			
		}
		
		if(XmlUtil.getNode(xmlDoc, "genericConfigList") != null) {
			// generic config list
            soapResponse.setGenericConfigList(GenericConfigData.parseXml(XmlUtil.getNode(xmlDoc, "genericConfigList")));
		}

		// Runs after the errorMessage step so that the fault text wins. errorCode is not changed
		// here, so it may remain "".
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(xmlDoc, "soap:Fault"))) {
			soapResponse.setErrorMessage(XmlUtil.getElementValue(xmlDoc, "faultstring"));
		}

        Log.i(tag, soapResponse.debug());

		return soapResponse;
	}

	public String debug() {
		StringBuilder result = new StringBuilder();
		result.append("\n\nSyncActionResponse\n");
		result.append("--------------------\n");

        result.append("pspReference: " + getPspReference() + "\n");

        // errors
        if (!Text.isEmptyOrNull(getErrorCode())) {
            result.append("errorCode: " + getErrorCode() + "\n");
            result.append("errorMessage: " + getErrorMessage() + "\n");
        }

		// batch action list
		if (getBatchActionList() != null) {
			for (com.adyen.services.posregistersync.SyncActionItem action : getBatchActionList()) {
				// Each action prints as terminalId/batchId/action, with an empty action name when
				// the action is null.
				result.append("action: " + action.getTerminalId() + "/" + action.getBatchId() + "/" + (action.getAction() == null ? "" : action.getAction().name()) + "\n");
			}
		}

		// update list
		if (getUpdateList() != null) {
			for (com.adyen.services.posregistersync.TerminalUpdateItem update : getUpdateList()) {
				// Payloads are shown only by their byte length. A null payload ends the line right
				// after the slash.
				result.append("update: " + update.getTerminalId() + "/" + (update.getSyncToTerminalData() == null ? "\n" : update.getSyncToTerminalData().length + " bytes\n"));
			}
		}

		// generic config list
		if (getGenericConfigList() != null) {
			for (com.adyen.services.posregistersync.GenericConfigData config : getGenericConfigList()) {
				result.append("config: " + config.getBrandModel() + "/" + (config.getSyncToTerminal() == null ? "\n" : config.getSyncToTerminal().length + " bytes\n"));
			}
		}


		result.append("--------------------\n");
		return result.toString();
	}
}
