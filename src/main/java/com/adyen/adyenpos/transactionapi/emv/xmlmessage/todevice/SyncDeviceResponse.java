/*
 * Builds a SyncDeviceResponse from either a SOAP XML reply or a small JSON reply. parseXml copies
 * reference, error message, status and batch sync list, then rewrites an "Already installed" error
 * into a success before logging the result. parseJson only looks at a status field.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.SynchroniseResponse;
import com.adyen.util.Text;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class SyncDeviceResponse extends SynchroniseResponse {
	
	private static final String tag = "adyen-lib-" + SyncDeviceResponse.class.getSimpleName();

	public static SyncDeviceResponse parseXml(String xmlMessage) {
		SyncDeviceResponse syncDeviceResponse = new SyncDeviceResponse();

		Document rootXmlDocument = (Document) XmlUtil.parseXml(xmlMessage);
		// Absent or empty reference and error message become "", while an absent status becomes
		// null.
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument, "requestReference"))) syncDeviceResponse.setRequestReference(XmlUtil.getElementValue(rootXmlDocument, "requestReference")); else syncDeviceResponse.setRequestReference("");
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument, "errorMessage"))) syncDeviceResponse.setErrorMessage(XmlUtil.getElementValue(rootXmlDocument, "errorMessage")); else syncDeviceResponse.setErrorMessage("");
		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(rootXmlDocument,"status"))) syncDeviceResponse.setStatus(SynchroniseStatus.valueOf(XmlUtil.getElementValue(rootXmlDocument,"status"))); else syncDeviceResponse.setStatus(null);
		// No presence check here: BatchSync.parseXml receives whatever getNode returns for
		// batchSyncList.
		syncDeviceResponse.setBatchSyncList(BatchSync.parseXml (XmlUtil.getNode(rootXmlDocument, "batchSyncList")));

		// "Already installed" is treated as a successful synchronisation
		if("Already installed".equals(syncDeviceResponse.getErrorMessage())) {
			// Runs after the fields are parsed so that it overrides them; the match is exact and
			// case-sensitive.
			Log.d(tag, "SyncDeviceResponse has been manipulated. Already installed is not an error.");
			syncDeviceResponse.setErrorMessage("");
			syncDeviceResponse.setStatus(SynchroniseStatus.Successful);
		}

		Log.i(tag, syncDeviceResponse.debug());
		return syncDeviceResponse;
	}
	
	public static SyncDeviceResponse parseJson(String jsonMessage) {
		SyncDeviceResponse syncDeviceResponse = new SyncDeviceResponse();
		try {
			JSONObject jsonObject = new JSONObject(jsonMessage);

			// getString throws JSONException when status is missing; that and malformed JSON are
			// printed and an otherwise untouched response is returned. Any status other than "OK"
			// leaves the status as the constructor set it.
			String status = jsonObject.getString("status");
			if("OK".equals(status))
				syncDeviceResponse.setStatus(SynchroniseStatus.Successful);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return syncDeviceResponse;
	}
	
	@Override
	public String debug(){
		return super.debug();
	}
}
