/*
 * Turns a payment device's identify reply into an IdentifyPaymentDeviceResponse, either from a
 * SOAP/XML body via parseXml or from a JSON object holding a deviceinfo member via parseJSON. Both
 * parsers fill the inherited fields and the additional-data map, and the JSON path builds that map
 * itself from selected deviceinfo keys. The list and value getters later read comma-separated or
 * single strings back out of that map, so what they return depends on which keys the chosen parser
 * stored. debug renders the whole object as text, and parseXml logs that text before it returns.
 */
package com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice;

import android.util.Log;

import com.adyen.library.util.Util;
import com.adyen.library.util.XmlMap;
import com.adyen.library.util.XmlUtil;
import com.adyen.util.Text;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Extends the posregister response type with battery, update and configuration fields that only
 * parseJSON fills; parseXml leaves them at their defaults.
 */
public class IdentifyPaymentDeviceResponse extends com.adyen.posregister.IdentifyPaymentDeviceResponse {

	private static final String TAG = "adyen-lib-" + IdentifyPaymentDeviceResponse.class.getSimpleName();

	/**
	 * Holds the SOAP faultstring text; it is set only when the XML reply carries soap:Fault
	 * instead of identifyStatus, and otherwise stays null.
	 */
	public String soaperror;
	public int batteryPercentage;

	private boolean updateAvailable;
	private int configurationVersion;

	/**
	 * Reads identifyStatus first and takes one of three paths: an Error status keeps only
	 * errorMessage, any other status copies the terminal fields, and a missing status falls back
	 * to the SOAP fault check. If neither element is present, the response is returned with
	 * nothing set. Status text that is not a Status constant makes Status.valueOf throw
	 * IllegalArgumentException, which is not caught here.
	 */
	public static IdentifyPaymentDeviceResponse parseXml(String xml) {
		IdentifyPaymentDeviceResponse response = new IdentifyPaymentDeviceResponse();
		Document doc = (Document) XmlUtil.parseXml(xml);

		if (!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "identifyStatus"))) {

			Status status = Status.valueOf(XmlUtil.getElementValue(doc, "identifyStatus"));
			response.setStatus(status);

			// Compared by constant name, so the text must match the Error constant's name exactly;
			// the non-error branch sets errorMessage to an empty string rather than leaving it
			// unset.
			if (Status.Error.name().equals(XmlUtil.getElementValue(doc, "identifyStatus"))) {
				response.setErrorMessage(XmlUtil.getElementValue(doc, "errorMessage"));
			} else {
				response.setErrorMessage("");
				response.setTerminalId(XmlUtil.getElementValue(doc, "terminalId"));
				response.setTerminalMacAddress(XmlUtil.getElementValue(doc, "terminalMacAddress"));
				response.setTerminalConfiguredName(XmlUtil.getElementValue(doc, "terminalConfiguredName"));
				response.setTerminalBrand(XmlUtil.getElementValue(doc, "terminalBrand"));
				response.setTerminalType(XmlUtil.getElementValue(doc, "terminalType"));
				response.setTerminalSerialNumber(XmlUtil.getElementValue(doc, "terminalSerialNumber"));
				response.setTerminalApiVersion(XmlUtil.getElementValue(doc, "terminalApiVersion"));
				response.setTerminalApiVersionUpgrade(XmlUtil.getElementValue(doc, "terminalApiVersionUpgrade"));
				response.setTerminalOsVersion(XmlUtil.getElementValue(doc, "terminalOsVersion"));
				response.setTerminalHardwareVersion(XmlUtil.getElementValue(doc, "terminalHardwareVersion"));

				// Boolean.valueOf accepts only "true", ignoring case, so any other non-empty text,
				// such as "yes", gives false.
				String isReady = XmlUtil.getElementValue(doc, "readyForTender");
				if (!Text.isEmptyOrNull(isReady)) {
					response.setTerminalReadyForTender(Boolean.valueOf(isReady));
				} else {
                    // Assume that it is ready for tender
					response.setTerminalReadyForTender(true);
				}

				// Three-way mode: "true" gives LIVE_TERMINAL, any other non-empty text gives
				// DEV_OR_TEST_TERMINAL, and an absent or empty element gives UNKNOWN.
				String isProduction = XmlUtil.getElementValue(doc, "live");
				if (!Text.isEmptyOrNull(isProduction)) {
					response.setTerminalServerMode(Boolean.valueOf(isProduction) ? ServerMode.LIVE_TERMINAL : ServerMode.DEV_OR_TEST_TERMINAL);
				} else {
					response.setTerminalServerMode(ServerMode.UNKNOWN);
				}

				// Upgrade counters are set only when present; a non-numeric value makes
				// Integer.parseInt throw NumberFormatException out of this method.
				String installorder = XmlUtil.getElementValue(doc, "upgradeLastReceivedInstallOrder");
				if (!Text.isEmptyOrNull(installorder)) {
					response.setUpgradeLastReceivedInstallOrder(Integer.parseInt(installorder));
				}

				String bytesReceived = XmlUtil.getElementValue(doc, "upgradeBytesReceived");
				if (!Text.isEmptyOrNull(bytesReceived)) {
					response.setUpgradeBytesReceived(Integer.parseInt(bytesReceived));
				}

				// The additionalData node is handed to XmlMap as a whole, so whatever keys it
				// holds, such as SupportedCurrencies or UnconfirmedBatches, become readable by the
				// getters below.
				if (XmlUtil.getNode(doc, "additionalData") != null) {
					response.setAdditionalData(XmlMap.parseXml(XmlUtil.getNode(doc, "additionalData")));
				}
			}
		} else if(!Text.isEmptyOrNull(XmlUtil.getElementValue(doc, "soap:Fault"))){
			// A fault reply has no terminal fields; only the fault text and the Error status are
			// recorded.
			response.soaperror = XmlUtil.getElementValue(doc, "faultstring");
			response.setStatus(IdentifyPaymentDeviceResponse.Status.Error);
		}

		// Logged after every branch, including the one where neither a status nor a fault was
		// found.
		Log.i(TAG, response.debug());
		return response;
	}

	/**
	 * Expects the terminal data under a top-level deviceinfo object. Status is set to
	 * IdentityProvided before any field is read. Each getString, getInt or getBoolean throws
	 * JSONException when its key is missing, and the catch only logs, so a missing key returns a
	 * response with the earlier fields filled and the rest unset.
	 */
	public static IdentifyPaymentDeviceResponse parseJSON(String json) {
		IdentifyPaymentDeviceResponse response = new IdentifyPaymentDeviceResponse();
		try {
			JSONObject deviceinfo = new JSONObject(json).getJSONObject("deviceinfo");
			response.setStatus(Status.IdentityProvided);
			response.setTerminalId(deviceinfo.getString("terminalId"));
			response.setTerminalMacAddress("");
			// No separate configured name is read from JSON; the terminal id is reused for it,
			// while MAC address and API upgrade version are set to empty strings.
			response.setTerminalConfiguredName(deviceinfo.getString("terminalId"));
			response.setTerminalBrand(deviceinfo.getString("terminalBrand"));
			response.setTerminalType(deviceinfo.getString("terminalType"));
			response.setTerminalSerialNumber(deviceinfo.getString("serialNumber"));
			response.setTerminalApiVersion(deviceinfo.getString("adyenVersion"));
			response.setTerminalApiVersionUpgrade("");
			response.setTerminalOsVersion(deviceinfo.getString("osVersion"));
			response.setTerminalHardwareVersion(deviceinfo.getString("hardwareVersion"));
			response.setBatteryPercentage(deviceinfo.getInt("batteryPercentage"));
			response.setUpdateAvailable(deviceinfo.getBoolean("updateAvailable"));
			response.setConfigurationVersion(deviceinfo.getInt("configurationVersion"));
			response.setAdditionalData(createAdditionalDataFromJsonInput(deviceinfo));

			if(deviceinfo.has("readyForTender")) {
				response.setTerminalReadyForTender(deviceinfo.getBoolean("readyForTender"));
			} else {
				// Assume that it is ready for tender
				response.setTerminalReadyForTender(true);
			}

			if (deviceinfo.has("live")) {
				response.setTerminalServerMode(deviceinfo.getBoolean("live") ? ServerMode.LIVE_TERMINAL : ServerMode.DEV_OR_TEST_TERMINAL);
			} else {
				response.setTerminalServerMode(ServerMode.UNKNOWN);
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return response;
	}

	/**
	 * Builds the map under the same keys that parseXml takes from additionalData, so
	 * getCurrencies, getPaymentMethods and getDeviceAllowedMerchantAccounts work for either
	 * parser. A missing supportedPaymentMethods key throws JSONException, which is logged, and the
	 * map is returned with only what was added before it.
	 */
	private static Map<String,String> createAdditionalDataFromJsonInput(JSONObject deviceinfo) {
		Map<String,String> additionalData = new HashMap<String, String>();
		try {
			// A JSON null or absent currencies key leaves SupportedCurrencies out, so
			// getCurrencies then returns null.
			if (!deviceinfo.isNull("currencies")) {
				additionalData.put("SupportedCurrencies", deviceinfo.getString("currencies"));
			}
			additionalData.put("SupportedPaymentMethods", deviceinfo.getString("supportedPaymentMethods"));
			if (!deviceinfo.isNull("deviceAllowedMerchantAccounts") || !"null".equals(deviceinfo.getString("deviceAllowedMerchantAccounts"))) {
				additionalData.put("DeviceAllowedMerchantAccounts", deviceinfo.getString("deviceAllowedMerchantAccounts"));
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return additionalData;
	}

	public int getBatteryPercentage() {
		return batteryPercentage;
	}

	public void setBatteryPercentage(int batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}

	public int getConfigurationVersion() {
		return configurationVersion;
	}

	public void setConfigurationVersion(int configurationVersion) {
		this.configurationVersion = configurationVersion;
	}

	/**
	 * Splits the stored string on commas without trimming: "EUR,USD" gives [EUR, USD], while "EUR,
	 * USD" gives "EUR" and " USD". The list from Arrays.asList is fixed-size, and null, not an
	 * empty list, is returned when the map or key is absent.
	 */
	public List<String> getCurrencies() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("SupportedCurrencies")) {
			return Arrays.asList(getAdditionalData().get("SupportedCurrencies").split(","));
		} else {
			return null;
		}
	}

	public List<String> getPaymentMethods() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("SupportedPaymentMethods")) {
			return Arrays.asList(getAdditionalData().get("SupportedPaymentMethods").split(","));
		} else {
			return null;
		}
	}

	public List<String> getDeviceAllowedMerchantAccounts() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("DeviceAllowedMerchantAccounts")) {
			return Arrays.asList(getAdditionalData().get("DeviceAllowedMerchantAccounts").split(","));
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when the key is absent and also when its value is not an integer; for example
	 * "abc" gives 0 and "3" gives 3.
	 */
	public int getUnconfirmedBatches() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("UnconfirmedBatches")) {
			try {
				return Integer.parseInt(getAdditionalData().get("UnconfirmedBatches"));
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Reads the UpdateAvailable string from additional data, which is separate from the boolean
	 * updateAvailable field that parseJSON fills and isUpdateAvailable returns.
	 */
	public String getUpdateAvailable() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("UpdateAvailable")) {
			return getAdditionalData().get("UpdateAvailable");
		} else {
			return null;
		}
	}

	public String getPrinterWidthInPixels() {
		if (getAdditionalData() != null && getAdditionalData().containsKey("PrinterWidthInPixels")) {
			return getAdditionalData().get("PrinterWidthInPixels");
		} else {
			return null;
		}
	}

	/**
	 * Shows the terminal fields only when neither status nor identifyStatus is Error. Because &&
	 * binds tighter than ||, either Error check on its own selects the error-message form.
	 * Additional-data values are passed through Util.getCondensedString before printing.
	 */
	@Override
	public String debug() {
		StringBuilder builder = new StringBuilder();
		builder.append("\nIdentifyPaymentDeviceResponse\n");
		builder.append("-----------------------------\n");
		builder.append("Status: ").append(getStatus()).append("\n");
		builder.append("IdentifyStatus: ").append(getIdentifyStatus()).append("\n");
		if (getStatus() != null && getStatus() == Status.Error || getIdentifyStatus() != null
				&& getIdentifyStatus() == IdentifyStatus.Error) {
			builder.append("Error Message: " + getErrorMessage() + "\n");
		} else {
			builder.append("terminalConfiguredName: ").append(getTerminalConfiguredName()).append("\n");
			builder.append("terminalMacAddress: ").append(getTerminalMacAddress()).append("\n");
			builder.append("terminalId: ").append(getTerminalId()).append("\n");
			builder.append("terminalBrand: ").append(getTerminalBrand()).append("\n");
			builder.append("terminalType: ").append(getTerminalType()).append("\n");
			builder.append("terminalSerialNumber: ").append(getTerminalSerialNumber()).append("\n");
			builder.append("terminalApiVersion: ").append(getTerminalApiVersion()).append("\n");
			builder.append("terminalApiVersionUpgrade: ").append(getTerminalApiVersionUpgrade()).append("\n");
			builder.append("terminalOsVersion: ").append(getTerminalOsVersion()).append("\n");
			builder.append("terminalHardwareVersion: ").append(getTerminalHardwareVersion()).append("\n");
			builder.append("terminalServerMode: ").append(getTerminalServerMode()).append("\n");
			builder.append("terminalIsReadyForTender: ").append(isTerminalReadyForTender()).append("\n");
			builder.append("upgradeBytesReceived: ").append(getUpgradeBytesReceived()).append("\n");
			builder.append("upgradeLastReceivedInstallOrder: ").append(getUpgradeLastReceivedInstallOrder()).append("\n");
		}

		if (getAdditionalData() != null) {
			for (Map.Entry<String, String> entry : getAdditionalData().entrySet()) {
				builder.append("additional data: ").append(entry.getKey()).append("=").append(Util.getCondensedString(entry.getValue())).append("\n");
			}

		}
		builder.append("-----------------------------\n");
		return builder.toString();
	}
}
