/*
 * Registers this app with the payment service provider on a background thread and reports the
 * outcome to a `RegistrationCompleteListener` on the UI thread. `doInBackground` first checks
 * network and route. It then resets the stored preferences and writes the merchant and login name
 * before sending the password through `RunRegisterApp`. On a Registered or AlreadyRegistered reply
 * it saves the supported currencies, the token and the associated merchants. `onPostExecute` turns
 * the resulting status into a localized message and attaches device and library details.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.registrationapi.RegisterAppResponse;
import com.adyen.adyenpos.registrationapi.RegistrationData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunRegisterApp;
import com.adyen.library.AppInfo;
import com.adyen.library.R;
import com.adyen.library.RegistrationCompleteListener;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.transport.UrlPostClient;

import java.util.List;

/**
 * process login authentication on terminal
 */
public class AppRegistrationTask extends AsyncTask<RegistrationData, String, RegistrationCompleteListener.CompletedStatus> {
    private static final String tag = "adyen-lib-" + AppRegistrationTask.class.getSimpleName();
    /**
     * May be null, in which case the result is only logged and no one is notified.
     */
    private RegistrationCompleteListener registrationCompleteListener;
    private Context context;

    public AppRegistrationTask(Context context, RegistrationCompleteListener registrationCompleteListener) {
        this.registrationCompleteListener = registrationCompleteListener;
        this.context = context;
    }

    @Override
    protected RegistrationCompleteListener.CompletedStatus doInBackground(RegistrationData... params) {
        LogDiagnose.d(tag, "App registration task started", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_STARTED, false);

        // The offline check runs before the route check, so a device with no network gets
        // ERROR_NONETWORK rather than ERROR_NOROUTE.
        if (!UrlPostClient.isOnLine(context)) {
            return RegistrationCompleteListener.CompletedStatus.ERROR_NONETWORK;
        }

        if (!UrlPostClient.isReachable(Constants.getPspRegisterUrl(), false)) {
            return RegistrationCompleteListener.CompletedStatus.ERROR_NOROUTE;
        }
        // Only the first argument is used; execute must be given at least one RegistrationData or
        // this throws.
        final RegistrationData registrationData = params[0];

        final Preferences preferences = new Preferences(context);
        // Defaults are applied before the merchant and username are written, so those two values
        // survive the reset.
        preferences.setDefaults();
        preferences.setMerchantAccount(registrationData.getMerchant());
        String urlUsername = String.format("%s@Company.MerchantAccount.%s", registrationData.getUser(), registrationData.getMerchant());
        preferences.setUrlUsername(urlUsername);

        final RegisterAppResponse register = RunRegisterApp.run(context, registrationData.getPassword());

        if (register != null) {
            // A SOAP error takes precedence over any status in the reply and is reported as a
            // plain ERROR.
            if (register.soaperror != null) {
                return RegistrationCompleteListener.CompletedStatus.ERROR;
            } else if (com.adyen.services.posregistration.RegisterAppResponse.RegisterAppStatus.Registered == register.getRegisterAppStatus() ||
                    com.adyen.services.posregistration.RegisterAppResponse.RegisterAppStatus.AlreadyRegistered == register.getRegisterAppStatus()) {

                // save currencies
                if (register.getSupportedCurrencies() != null) {
                    List<String> supportedCurrencies = register.getSupportedCurrencies();
                    // Each currency code is stored as both key and value in the private
                    // "currencies" file; entries from earlier registrations are not removed, only
                    // added to.
                    SharedPreferences currenciesPreferences = context.getSharedPreferences("currencies", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = currenciesPreferences.edit();
                    for (String currency : supportedCurrencies) {
                        editor.putString(currency, currency);
                    }
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the UI thread.
                    editor.commit();
                }

                preferences.setToken(register.getToken());

                List<String> merchants = register.getAssociatedMerchants();
                if (merchants != null) {
                    StringBuffer sb = new StringBuffer();
                    String request = preferences.getMerchantAccount();
                    // The requested merchant is put first unless the server already lists it. For
                    // request "A" and list [B, C] the buffer becomes "A,B,C"; for request "B" it
                    // becomes ",B,C", and the leading comma is stripped below to give "B,C".
                    if (!merchants.contains(request)) {
                        sb.append(preferences.getMerchantAccount());
                    }
                    for (String merchant : register.getAssociatedMerchants()) {
                        sb.append(",");
                        sb.append(merchant);
                    }

                    if (sb.charAt(0) == ',') {
                        preferences.setAssociatedMerchants(sb.substring(1));
                    } else {
                        preferences.setAssociatedMerchants(sb.toString());
                    }
                } else {
                    // With no list from the server, any previously stored associated merchants are
                    // cleared.
                    preferences.setAssociatedMerchants(null);
                }
                return RegistrationCompleteListener.CompletedStatus.OK;
            }
        }

        // Reached for a null reply and for any status other than Registered or AlreadyRegistered.
        return RegistrationCompleteListener.CompletedStatus.ERROR_BADCREDENTIALS;
    }

    /**
     * Runs on the UI thread after doInBackground, so the listener is called on the main thread.
     */
    @Override
    protected void onPostExecute(RegistrationCompleteListener.CompletedStatus result) {
        LogDiagnose.d(tag, "App registration task completed", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_COMPLETED, false);

        if (registrationCompleteListener != null) {
            AppInfo data = new AppInfo();
            data.setDeviceName(Build.MODEL);
            data.setDeviceVersion(Build.VERSION.RELEASE);
            data.setDevicePlatform("Android");

            // If the library is not yet registered, the app name is left unset and the report
            // still goes out.
            try {
                data.setAppName(LibraryReal.getLib().getAppName());
            } catch (NotYetRegisteredException e) {
                Log.e(tag, "", e);
            }
            data.setLibVersion("1.22.0");

            LogDiagnose.i(tag, String.format("registrationCompleteListener.onRegistrationComplete: %s, %s", result, data), DiagnoseSyncRequest.EventType.BOARDING_APP, false);

            // Each known status gets its own string resource; anything else, including ERROR, is
            // reported as ERROR with the generic failure text.
            if (RegistrationCompleteListener.CompletedStatus.ERROR_NONETWORK == result) {
                registrationCompleteListener.onRegistrationComplete(result, data, context.getString(R.string.error_nonetwork));
            } else if (RegistrationCompleteListener.CompletedStatus.ERROR_BADCREDENTIALS == result) {
                registrationCompleteListener.onRegistrationComplete(result, data, context.getString(R.string.error_bad_credentials));
            } else if (RegistrationCompleteListener.CompletedStatus.OK == result) {
                registrationCompleteListener.onRegistrationComplete(result, data, context.getString(R.string.success));
            } else if (RegistrationCompleteListener.CompletedStatus.ERROR_NOROUTE == result) {
                registrationCompleteListener.onRegistrationComplete(result, data, context.getString(R.string.error_noroute));
            } else {
                registrationCompleteListener.onRegistrationComplete(RegistrationCompleteListener.CompletedStatus.ERROR, data, context.getString(R.string.fail));
            }
        }

        super.onPostExecute(result);
    }
}
