/*
 * Builds an updateTender request from TransactionData and device preferences, sends it to the
 * device over SOAP, and parses the reply. The public run logs the outcome against the tender
 * reference. The private run catches every exception and returns null, so callers see null for
 * both a failed exchange and a failed parse.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Base64;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.util.LogTransaction;
import com.adyen.posregister.ModifyStates;
import com.adyen.xmlmessage.UpdateTenderRequest;
import com.adyen.xmlmessage.UpdateTenderResponse;

import java.util.HashMap;

public class RunUpdateTender {
	private static final String tag = "adyen-lib-" + RunUpdateTender.class.getSimpleName();

	/**
	 * @return either the response data or null if tender update request failed
	 */
	public static UpdateTenderResponse run(TransactionData data, Context context) {
		LogTransaction.i(tag, "run UpdateTender (TransactionData) started", data.getTenderReference());
		UpdateTenderRequest request = createUpdateTenderRequest(data, context);
		// A null result covers exchange and parse failures alike.
		UpdateTenderResponse response = run(request, data, context);
		if(response!=null) {
			LogTransaction.i( tag, String.format("update tender request: %s processed with result: %s", request.getModifyState(), response.getResultCode()), data.getTenderReference());
		} else {
			LogTransaction.i( tag, "update tender failed", data.getTenderReference());
		}
		LogTransaction.i(tag, "run UpdateTender (TransactionData) completed", data.getTenderReference());
		return response;
	}

	private static UpdateTenderResponse run(UpdateTenderRequest request, TransactionData data, Context context) {
		LogTransaction.i( tag, "run UpdateTender (UpdateTenderRequest) started", data.getTenderReference());
		UpdateTenderResponse response = null;
		try {
			String payload = (String)RunSoapRequest.exchangeWithDevice("updateTender", request.getXmlMessage(), context);
			response = UpdateTenderResponse.parseXml(payload);
		} catch (Exception e) {
			LogTransaction.e(tag, "ERROR: ", e, data.getTenderReference());
		}
		LogTransaction.i( tag, "run UpdateTender (UpdateTenderRequest) completed", data.getTenderReference());
		return response;
	}
	
	/**
	 * Merchant account and terminal id come from the device preferences. Everything else comes
	 * from the transaction data.
	 */
	private static UpdateTenderRequest createUpdateTenderRequest(TransactionData data, Context context) {
		Preferences device = new Preferences(context);

		UpdateTenderRequest request = new UpdateTenderRequest();
		
		request.setMerchantAccount(device.getMerchantAccount());
		request.setTerminalId(new DevicePreferences(context).getTerminalId());
		request.setTenderReference(data.getTenderReference());
		request.setModifyState(data.getModifyState());
		request.setProcess(data.getProcess());
		request.setAttendantActionResultCode(data.getAttendantActionResult());
		
		// Signature data is attached only for SignatureVerified and only when signature bytes
		// exist. Other states send no signature entries.
		if(ModifyStates.SignatureVerified.equals(data.getModifyState())) {
			if(data.getSignatureData() != null) {
				// Send the signature data in the 'signature.data' named into map.
				
				if(request.getAdditionalData() == null) {
					request.setAdditionalData(new HashMap<>());
				}
				
				// Android's Base64.DEFAULT inserts line breaks into the encoded text. The mimetype
				// is always image/jpeg, whatever the bytes contain.
				request.getAdditionalData().put("signature.data", Base64.encodeToString(data.getSignatureData(), Base64.DEFAULT));
				request.getAdditionalData().put("signature.mimetype", "image/jpeg");
			}
		}

		// The adjusted amount is sent only for AdjustAmount and is left unset for every other
		// state.
		if(request.getModifyState() == ModifyStates.AdjustAmount){
			request.setAdjustAmount(data.getAdjustedAmount());
		}

		return request;
	}
	

}
