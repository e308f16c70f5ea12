/*
 * Asks a connected payment terminal to identify itself and records what it reports. The public run
 * overloads build a request from the stored merchant account, MAC address and configured name. The
 * second overload can also add synchronise and update options, and after the exchange it stores
 * the terminal's API version in the sync log. Both overloads reset the shared static JSON body,
 * which only the second may fill. Both then hand off to the private run, which sends SOAP,
 * switches to JSON when the terminal refuses SOAP, and records the chosen format in preferences. A
 * parsed response with a status is copied into the DeviceInfo and preferences; otherwise errors
 * are folded into the response.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.IdentifyPaymentDeviceRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.IdentifyPaymentDeviceResponse;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.library.DeviceInfo;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.PaymentDeviceOption;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RunIdentifyPaymentDevice {

    private static final String tag = "adyen-lib-" + RunIdentifyPaymentDevice.class.getSimpleName();

    /**
     * Optional JSON body for the fallback identify call. Each public run resets it to null, and it
     * is only filled when an update install is requested, so a JSON fallback otherwise posts an
     * empty body. Being static, it is shared by every caller of this class.
     */
    private static JSONObject identifyPaymentDeviceRequestJson = null;

    /**
     * Plain identify with no options. It clears the JSON body first so that a value left by an
     * earlier update request is not resent.
     */
    public static IdentifyPaymentDeviceResponse run(DeviceInfo deviceInfo, Context ctx, boolean sendToken) {
        identifyPaymentDeviceRequestJson = null;
        IdentifyPaymentDeviceRequest request = createIdentifyPaymentDeviceRequest(ctx);
        return run(request, deviceInfo, ctx, sendToken);
    }

    public static IdentifyPaymentDeviceResponse run(DeviceInfo deviceInfo, Context ctx, boolean synchroniseNow, boolean installUpdateNow, boolean sendToken) {
        identifyPaymentDeviceRequestJson = null;
        IdentifyPaymentDeviceRequest request = createIdentifyPaymentDeviceRequest(ctx);
        // Options are only attached when at least one flag is set, so a request with both flags
        // false carries no option list at all.
        if (synchroniseNow || installUpdateNow) {
            List<PaymentDeviceOption> options = new ArrayList<PaymentDeviceOption>();
            if (synchroniseNow) options.add(PaymentDeviceOption.SynchroniseNow);
            if (installUpdateNow) {
                Log.i(tag, "We have update available");
                options.add(PaymentDeviceOption.InstallUpdateWhenAvailable);

                //This option is passed with Json request only
                identifyPaymentDeviceRequestJson = new JSONObject();
                try {
                    // The JSON body carries only runUpdate; the SynchroniseNow choice travels
                    // solely in the SOAP options list.
                    identifyPaymentDeviceRequestJson.put("runUpdate", true);
                } catch (JSONException e) {
                    // A failure here is only printed; the object stays empty and the request still
                    // goes ahead.
                    e.printStackTrace();
                }
                Log.i(tag, "update trigger JSON: " + identifyPaymentDeviceRequestJson);
            }

            request.setOptions(options);
        }

        IdentifyPaymentDeviceResponse response = run(request, deviceInfo, ctx, sendToken);

        // Add terminal apiversion info to the sync log
        if (response != null && response.getTerminalApiVersion() != null) {
            // Only done when the terminal reported an API version. The brand model is brand and
            // type joined with no separator, so brand "B" and type "T" give "BT", and a null part
            // becomes the text "null" through String.format.
            ApplicationVersionPaymentDevice terminalVersion = new ApplicationVersionPaymentDevice(response.getTerminalApiVersion());
            terminalVersion.setBrandModel(String.format("%s%s", response.getTerminalBrand(), response.getTerminalType()));
            terminalVersion.setTerminalId(response.getTerminalId());
            SyncActionDAO.getInstance().storeTerminalVersion(terminalVersion);
        }

        return response;
    }

    /**
     * Starts from an empty response object, so an exception thrown before any parsing still leaves
     * checkErrors a response to fill in.
     */
    private static IdentifyPaymentDeviceResponse run(IdentifyPaymentDeviceRequest request, DeviceInfo deviceInfo, Context ctx, boolean sendToken) {
        Log.i(tag, "run IdentifyPaymentDevice STARTED");
        DevicePreferences preferences = new DevicePreferences(ctx);
        IdentifyPaymentDeviceResponse response = new IdentifyPaymentDeviceResponse();
        Object result = null;

        try {
            // Connection type 1 always uses SOAP and forces the stored JSON flag off; other types
            // try SOAP first and fall back to JSON. For an unregistered device the thread first
            // blocks for five seconds while the terminal restarts.
            if (deviceInfo.getConnectionType() == 1) {

                if (!deviceInfo.isRegistered()) {
                    Log.i(tag, "Sleep for 5 seconds until terminal restarts");
                    Thread.sleep(5000);
                }

                preferences.setJsonSupport(false);
                result = (String) RunSoapRequest.exchangeWithDevice("identifyPaymentDevice", request.getXmlMessage(ctx), deviceInfo, ctx, sendToken);

            } else {

                result = (String) RunSoapRequest.exchangeWithDevice("identifyPaymentDevice", request.getXmlMessage(ctx), deviceInfo, ctx, sendToken);
                // This parse is only used to inspect soaperror; the final response is parsed again
                // below, according to the stored format.
                response = IdentifyPaymentDeviceResponse.parseXml((String) result);
                // Fall back to JSON when the terminal rejects SOAP
                if (!Text.isEmptyOrNull(response.soaperror) && response.soaperror.indexOf("Soap not supported. Use JSON") >= 0) {
                    // The JSON call goes to the identify method with the static body, which is
                    // null unless an update was requested; its reply replaces the SOAP result.
                    result = (String) RunJsonRequest.exchangeWithDevice("identify", identifyPaymentDeviceRequestJson, deviceInfo, ctx, sendToken);
                    preferences.setJsonSupport(true);
                } else {
                    preferences.setJsonSupport(false);
                }

            }

            // Process response and results
            response = preferences.getJsonSupport() ? IdentifyPaymentDeviceResponse.parseJSON((String) result) : IdentifyPaymentDeviceResponse.parseXml((String) result);

            // The format flag set above chooses the parser, so setJsonSupport must run before that
            // parse. A response with a status counts as success; a missing status sends the raw
            // reply through checkErrors.
            if (response != null && response.getStatus() != null) {
                processResults(deviceInfo, response, ctx);
            } else {
                checkErrors(response, (String) result, null);
            }


        } catch (Exception e) {

            // Any exception lands here, including one thrown while processResults writes
            // preferences. result may still be null if the exchange itself failed, and the
            // exception message becomes the error text when neither a SOAP nor an HTML error is
            // found.
            LogDiagnose.e(tag, "ERROR: ", e, true);
            checkErrors(response, (String) result, e.getMessage());
        }
        Log.i(tag, "run IdentifyPaymentDevice COMPLETED");
        return response;
    }

    /**
     * Fields come from two stores: the merchant account from general preferences, and the MAC
     * address and configured name from device preferences. processResults overwrites both of those
     * from the last successful terminal reply.
     */
    private static IdentifyPaymentDeviceRequest createIdentifyPaymentDeviceRequest(Context ctx) {
        DevicePreferences preferences = new DevicePreferences(ctx);
        IdentifyPaymentDeviceRequest request = new IdentifyPaymentDeviceRequest();
        request.setMerchantAccount(new Preferences(ctx).getMerchantAccount());
        request.setPosRegisterMacAddress(preferences.getMacAddress());
        request.setPosRegisterConfiguredName(preferences.getConfiguredName());

        return request;
    }

    /**
     * Looks for a SOAP fault in the raw reply, then for an HTML error if the SOAP one is empty.
     * Only when the final value is null is the response marked Error with the extracted exception
     * message. Otherwise the found text is stored as soaperror and the status is left as it was.
     */
    private static void checkErrors(IdentifyPaymentDeviceResponse response, String result, String message) {
        String soapError = Util.getSoapError(result);
        if (TextUtils.isEmpty(soapError)) {
            soapError = Util.getHtmlError(result);
        }
        if (soapError == null) {
            response.setErrorMessage(Util.extractExceptionMessage(message));
            response.setStatus(com.adyen.posregister.IdentifyPaymentDeviceResponse.Status.Error);
        } else {
            response.soaperror = soapError;
        }
    }

    /**
     * Copies the identity fields into the DeviceInfo unconditionally. It then saves each reported
     * value to device preferences only when it is non-empty or non-zero, so a reply that omits a
     * field keeps the previously stored value.
     */
    private static void processResults(DeviceInfo devInfo, IdentifyPaymentDeviceResponse response, Context ctx) {

        devInfo.setFriendlyName(response.getTerminalId());
        devInfo.setApiVersion(response.getTerminalApiVersion());
        devInfo.setOsVersion(response.getTerminalOsVersion());

        DevicePreferences preferences = new DevicePreferences(ctx);

        if (!Text.isEmptyOrNull(response.getTerminalConfiguredName())) {
            preferences.setConfiguredName(response.getTerminalConfiguredName());
        }
        if (!Text.isEmptyOrNull(response.getTerminalMacAddress())) {
            preferences.setMacAddress(response.getTerminalMacAddress());
        }
        if (!Text.isEmptyOrNull(response.getTerminalId())) {
            preferences.setTerminalId(response.getTerminalId());
        }
        if (!Text.isEmptyOrNull(response.getTerminalBrand())) {
            preferences.setBrand(response.getTerminalBrand());
        }
        if (!Text.isEmptyOrNull(response.getTerminalType())) {
            preferences.setBrandModel(response.getTerminalType());
        }
        if (!Text.isEmptyOrNull(response.getTerminalSerialNumber())) {
            preferences.setSerialNumber(response.getTerminalSerialNumber());
        }
        if (!Text.isEmptyOrNull(response.getTerminalApiVersion())) {
            preferences.setApiVersion(response.getTerminalApiVersion());
        }
        if (!Text.isEmptyOrNull(response.getTerminalApiVersionUpgrade())) {
            preferences.setApiVersionUpgrade(response.getTerminalApiVersionUpgrade());
        }
        // Zero is treated as not reported for both upgrade counters, so a stored byte count or
        // install order is never overwritten with 0 from the reply.
        if (response.getUpgradeBytesReceived() != 0) {
            preferences.setUpgradeBytesReceived(response.getUpgradeBytesReceived());
        }
        if (response.getUpgradeLastReceivedInstallOrder() != 0) {
            preferences.setUpgradeLastReceivedInstallOrder(response.getUpgradeLastReceivedInstallOrder());
            preferences.setUpgradeLastSentInstallOrder(0); // Reset key when new update/file is sending. this resets the counter
            preferences.setSilentProcessFailureCount(0); // Reset the fail count if we receive a new file
        }
        if (!Text.isEmptyOrNull(response.getTerminalOsVersion())) {
            preferences.setOsVersion(response.getTerminalOsVersion());
        }
        if (!Text.isEmptyOrNull(response.getTerminalHardwareVersion())) {
            preferences.setHardwareVersion(response.getTerminalHardwareVersion());
        }
        if (response.getAdditionalData() != null) {
            if (response.getAdditionalData().containsKey("UnconfirmedBatches")) {
                // Integer.parseInt throws on a non-numeric value. That exception reaches the catch
                // in run after the earlier preferences are already saved, and the response then
                // goes through checkErrors.
                preferences.setUnconfirmedBatches(Integer.parseInt(response.getAdditionalData().get("UnconfirmedBatches")));
            }

            if (response.getAdditionalData().containsKey("SoapVersion")) {
                preferences.setSoapVersion(response.getAdditionalData().get("SoapVersion"));
            }

            if (response.getAdditionalData().containsKey("UpdateAvailable")) {
                // These three values are stored as raw strings under fixed preference keys,
                // without any parsing or checking.
                preferences.setPreference("DEVICE_UPDATE_AVAILABLE_KEY", response.getAdditionalData().get("UpdateAvailable"));
            }
            if (response.getAdditionalData().containsKey("PrinterWidthInPixels")) {
                preferences.setPreference("DEVICE_PRINTER_WIDTH_KEY", response.getAdditionalData().get("PrinterWidthInPixels"));
            }

            if (response.getAdditionalData().containsKey("DeviceAllowedMerchantAccounts")) {
                preferences.setPreference("DEVICE_TERMINAL_MERCHANT_ACCOUNTS", response.getAdditionalData().get("DeviceAllowedMerchantAccounts"));
            }
        }

    }


}
