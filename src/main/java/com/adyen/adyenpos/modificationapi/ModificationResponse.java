/*
 * Parses a modification response XML string into a ModificationResult, copying only the
 * pspReference and response values. It adds an error field that parsing never fills. parseXml
 * returns null for empty or null input, and otherwise a new object whose unmatched fields stay
 * unset.
 */
package com.adyen.adyenpos.modificationapi;

import android.util.Log;

import com.adyen.library.util.XmlUtil;
import com.adyen.services.payment.ModificationResult;
import com.adyen.util.Text;

import org.w3c.dom.Document;

/**
 * ModificationResponse for cancel or refund actions
 * 
 */
public class ModificationResponse extends ModificationResult {

	private static final String tag = "adyen-lib-"
			+ ModificationResponse.class.getSimpleName();

	private String error;

	public static ModificationResponse parseXml(String xml) {
		ModificationResponse result = null;

		if (!Text.isEmptyOrNull(xml)) {
			result = new ModificationResponse();

			// Get Document Object from XML String
			Document doc = (Document) XmlUtil.parseXml(xml);

			String pspReference = XmlUtil.getElementValue(doc, "pspReference");
			// An empty or missing element leaves the field unset rather than storing "".
			if (!Text.isEmptyOrNull(pspReference)) {
				result.setPspReference(pspReference);
			}

			String responseString = XmlUtil.getElementValue(doc, "response");
			if (!Text.isEmptyOrNull(responseString)) {
				result.setResponse(responseString);
			}

			// Fields that were not found appear as null in this logged summary.
			Log.i(tag, result.debug());
		}

		return result;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * method for debug purposes
	 */
	public String debug() {
		// Reports pspReference and response only; the error field is not included.
		String Msg = "";
		String Msgend = "\n--------------------\n";
		String Mspref, Msgresp;

		Mspref = "Psp reference          : " + getPspReference() + "\n";
		Msgresp = "response               : " + getResponse() + "\n";
		Msg = "\n\nModificationResponse\n" + Msgend + Mspref + Msgresp;

		return Msg;
	}

}
