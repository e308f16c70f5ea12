/*
 * Sends JSON requests either to a payment terminal or to back-office HTTP endpoints and returns
 * the reply. exchangeWithDevice picks the URL from the connection type and calls exchange.
 * exchange builds the auth headers and, for Bluetooth devices, posts through the Bluetooth handler
 * with retries. exchangeWithBO opens an HTTP(S) connection limited to TLS 1.2, posts the JSON and
 * parses the reply body into a JSONObject; the two PSP methods only choose its base URL. Basic
 * auth values come from mkBasicAuth, and the stored token is added as a separate header when
 * present or requested.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.library.DeviceInfo;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotAuthorizedException;
import com.adyen.library.real.BtConnection;
import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.TLSSocketFactory;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class RunJsonRequest {

    private static final String AUTHORIZATION = "authorization";
    private static final String JAAS_TOKEN = "jaastoken";

    private static final String DEFAULT_JSON_VERSION = "1";

    /**
     * The %s takes the JSON version and the method name is appended after the trailing slash, so
     * version 1 with method identify ends in json/1/posreg/identify.
     */
    private static final String BLUETOOTH_REMOTE_URL = "http://bluetooth-remote/json/%s/posreg/";

    private static final String CONTENT_TYPE = "Content-Type";

    private static final String tag = "adyen-lib-" + RunJsonRequest.class.getSimpleName();
    /**
     * Built on the first HTTPS back-office call and then reused for every later connection in the
     * process.
     */
    private static TLSSocketFactory tlsV12SocketFactory;

    private static TLSSocketFactory getTLS12SocketFactory() throws IOException, GeneralSecurityException {
        // Init SSLSocketFactory with TLS 1.2 restriction
        if (tlsV12SocketFactory == null) {
            tlsV12SocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ONLY_V12, false);
            Log.d(tag, "TLSSocketFactory (backoffice communication) has been initialized");
        }
        return tlsV12SocketFactory;
    }

    public static Object exchangeWithDevice(String method, JSONObject jsonRequest, DeviceInfo deviceInfo,
                                            Context ctx, boolean appendToken) throws Exception {
        // Delegates with zero retries, so a Bluetooth exchange through this overload gets exactly
        // one attempt.
        return exchangeWithDevice(method, jsonRequest, deviceInfo, ctx, appendToken, 0);
    }

    /**
     * The first parameter is the method name appended to the device URL. A null device throws
     * NoDefaultDeviceException before anything else is done, and a username is only sent for
     * registered devices.
     */
    public static Object exchangeWithDevice(String jsonReqMessage, JSONObject jsonRequest, DeviceInfo deviceInfo,
                                            Context ctx, boolean appendToken, int retryCount) throws Exception {
        String url;
        if (deviceInfo == null) {
            throw new NoDefaultDeviceException();
        }

        DevicePreferences preferences = new DevicePreferences(ctx);
        String username = null;
        if (deviceInfo.isRegistered()) {
            username = new Preferences(ctx).getUrlUsername();
        }

        // For connection type 2, the device id is also saved as the MAC address in device
        // preferences, and the fixed Bluetooth URL is used. Any other type asks DeviceInfo for its
        // Wi-Fi URL.
        if (deviceInfo.getConnectionType() == 2) {
            preferences.setMacAddress(deviceInfo.getDeviceId());
            url = String.format(BLUETOOTH_REMOTE_URL, DEFAULT_JSON_VERSION);
        } else {
            url = deviceInfo.getWifiUrl(DEFAULT_JSON_VERSION);
        }

        Log.i(tag, "exchanging " + jsonReqMessage + " with device " + deviceInfo.toString());
        // No password is passed, so any basic auth header built in exchange has an empty password
        // here.
        return exchange(url + jsonReqMessage, jsonRequest, username, null, ctx, deviceInfo, appendToken, retryCount);
    }

    /**
     * The two PSP helpers differ only in the base URL taken from Constants; method becomes the
     * path after a slash.
     */
    public static JSONObject exchangeWithPspSync(String method, JSONObject jsonRequest, Context ctx) throws Exception {
        String pspUrl = Constants.getPspSyncUrl();
        return exchangeWithBO(pspUrl, method, jsonRequest, ctx);
    }

    public static JSONObject exchangeWithPspCustomPayment(String method, JSONObject jsonRequest, Context ctx) throws Exception {
        String pspUrl = Constants.getPspCashPaymentUrl();
        return exchangeWithBO(pspUrl, method, jsonRequest, ctx);
    }

    /**
     * Authentication uses the stored URL username with no password and appendToken false. As a
     * result, a stored token is only sent when a username is also present.
     */
    public static JSONObject exchangeWithBO(String baseURL, String path, JSONObject jsonRequest, Context ctx) throws Exception {

        Preferences preferences = new Preferences(ctx);

        String username = preferences.getUrlUsername();
        Map<String, String> authenticationHeaderParameters = prepareAuthenticationHeaders(username, null, ctx, false);

        URLConnection conn = FirebasePerfUrlConnection.instrument(new URL(baseURL + "/" + path).openConnection());
        InputStream is = null;
        OutputStream os = null;
        JSONObject response = null;

        // Only HTTPS connections get the TLS 1.2 factory; a plain HTTP URL is used as it is.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(getTLS12SocketFactory());

            Log.i(tag, "HTTPS connection setup");
        }

        for (Map.Entry<String, String> entrySet : authenticationHeaderParameters.entrySet()) {
            conn.setRequestProperty(entrySet.getKey(), entrySet.getValue());
        }

        conn.setRequestProperty("content-type", "application/json");
        ((HttpURLConnection) conn).setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // Both timeouts are 60 seconds, so a stalled server can block the calling thread up to a
        // minute to connect and again on each read.
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);

        try {
            os = conn.getOutputStream();
            // getBytes with no charset uses the platform default, which is UTF-8 on Android.
            byte[] bytes = jsonRequest.toString().getBytes();
            os.write(bytes);
            os.flush();
            String result;
            // Three outcomes: 200 parses the body, 401 throws NotAuthorizedException, and any
            // other code reads the error stream and parses that as JSON. A non-JSON error body
            // therefore reaches the caller as a JSONException.
            if (((HttpURLConnection) conn).getResponseCode() == 200) {
                is = conn.getInputStream();
                result = RunJsonRequest.convertStreamToString(is);
                Log.i(tag, String.format("JSON response from back office: %s", result));
                response = new JSONObject(result);
            } else if (((HttpURLConnection) conn).getResponseCode() == 401) {
                throw new NotAuthorizedException();
            } else {

                Log.i(tag, "response code: " + ((HttpURLConnection) conn).getResponseCode());

                BufferedReader br = new BufferedReader(new InputStreamReader(((HttpURLConnection) conn).getErrorStream()));
                String strLine = new String();
                String strError = "";

                // Lines are concatenated with their line breaks dropped; an error body of the two
                // lines "{" and "}" becomes "{}".
                while ((strLine = br.readLine()) != null) {
                    Log.i(tag, "response: " + strLine);
                    strError = strError.concat(strLine);
                }

                br.close();
                result = strError;
                response = new JSONObject(result);

            }

        } finally {
            // Cleanup runs on success and after every exception. Close and disconnect failures are
            // only logged, so they do not replace the original result or exception.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogDiagnose.e(tag, "error closing output stream", e, false);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogDiagnose.e(tag, "error closing input  stream", e, false);
                }
            }
            try {
                ((HttpURLConnection) conn).disconnect();
            } catch (Exception e) {
                LogDiagnose.e(tag, "error disconnect connection", e, false);
            }
        }
        return response;
    }

    /**
     * Builds headers from the username and the stored token. Then, only for connection type 2, it
     * posts the body through the Bluetooth handler and returns the reply decoded as UTF-8. For a
     * null device or any other connection type it sends nothing and returns null.
     */
    private static String exchange(String url, JSONObject jsonRequestModel, String username, String password,
                                   Context ctx, DeviceInfo deviceInfo, boolean appendToken, int retryCount) throws Exception {

        Log.i(tag, String.format("exchange started, using lib:%s", "1.22.0"));
        String requestBody = null;
        Map<String, String> requestHeaders = new HashMap<String, String>();
        Preferences preferences = new Preferences(ctx);
        String token = preferences.getToken();


        if (!Text.isEmptyOrNull(username)) {
            Log.i(tag, "we have a username");
            // Without a token, basic auth carries the password, empty if null. With a token, basic
            // auth has an empty password and the token goes in its own header.
            if (Text.isEmptyOrNull(token)) {
                Log.i(tag, "we don't have a token");
                if (password == null) {
                    password = "";
                }
                requestHeaders.put(AUTHORIZATION, mkBasicAuth(username, password));
            } else {
                Log.i(tag, "we have a token for user '" + username + "'");
                requestHeaders.put(AUTHORIZATION, mkBasicAuth(username, ""));
                requestHeaders.put(JAAS_TOKEN, token);
            }
        } else {
            Log.i(tag, "no username - no basic auth");
        }

        // appendToken sets the token header whatever the username. It overwrites any token header
        // set above with the same value, and is added even when no token is stored.
        if (appendToken) {
            requestHeaders.put(JAAS_TOKEN, token);
        }
        Log.i(tag, String.format("url:[%s]", url));

        if (deviceInfo != null && deviceInfo.getConnectionType() == 2) {
            byte[] responseData = null;

            // we do 1 try + retryCount
            // on failure and no retries left we re-throw
            for (int attempt = 0; attempt <= retryCount; attempt++) {

                Log.d(tag, "Bluetooth connection post attempt: " + (attempt + 1));

                try {
                    // A null model posts an empty body with no Content-Type header. Each attempt
                    // has its own 60 second timeout.
                    if (jsonRequestModel != null) {
                        requestBody = jsonRequestModel.toString();
                        requestHeaders.put(CONTENT_TYPE, "application/json");
                        responseData = new UrlPostClient().postToUrl(BtConnection.getHandler(), url, requestHeaders, requestBody.toString().getBytes(), 60000);
                    } else {
                        responseData = new UrlPostClient().postToUrl(BtConnection.getHandler(), url, requestHeaders, new byte[0], 60000);
                    }
                    String jsonIdentifyPaymentDeviceResponse = new String(responseData, "UTF8");
                    Log.i(tag, "MIURA JSON RESPONSE: " + jsonIdentifyPaymentDeviceResponse);
                    return jsonIdentifyPaymentDeviceResponse;
                } catch (Exception e) {
                    if (attempt == retryCount) {
                        LogDiagnose.e(tag, "FAILED - Maximum number of attempts has been reached. ", e, true);
                        throw e;
                    } else {
                        LogDiagnose.e(tag, "FAILED; attempt: " + (attempt + 1), e, true);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies the same header rules as exchange but returns the map for an HTTP connection.
     * exchangeWithBO calls it with appendToken false.
     */
    private static Map<String, String> prepareAuthenticationHeaders(String username, String password, Context ctx, boolean appendToken) {

        Map<String, String> authenticationHeaderParameters = new HashMap<String, String>();
        Preferences preferences = new Preferences(ctx);
        String token = preferences.getToken();


        if (!Text.isEmptyOrNull(username)) {
            Log.i(tag, "we have a username");
            if (Text.isEmptyOrNull(token)) {
                Log.i(tag, "we dont have a token");
                if (password == null) {
                    password = "";
                }
                authenticationHeaderParameters.put(AUTHORIZATION, mkBasicAuth(username, password));
            } else {
                Log.i(tag, "we have a token for user '" + username + "'");
                authenticationHeaderParameters.put(AUTHORIZATION, mkBasicAuth(username, ""));
                authenticationHeaderParameters.put(JAAS_TOKEN, token);
            }
        } else {
            Log.i(tag, "no username - no basic auth");
        }

        if (appendToken) {
            authenticationHeaderParameters.put(JAAS_TOKEN, token);
        }

        return authenticationHeaderParameters;

    }

    /**
     * Joins username and password with a colon and Base64-encodes the bytes; NO_WRAP keeps the
     * value on one line, as a header requires. For username "user" and an empty password the
     * result is Basic dXNlcjo=.
     */
    protected static String mkBasicAuth(String username, String password) {
        String unpwd = username + ":" + password;
        return "Basic " + new String(Base64.encode(unpwd.getBytes(), Base64.NO_WRAP));
    }

    /*
    * To convert the InputStream to String we use the Reader.read(char[]
    * buffer) method. We iterate until the Reader return -1 which means
    * there's no more data to read. We use the StringWriter class to
    * produce the string.
    */
    public static String convertStreamToString(InputStream is) throws IOException {

        // Returns "" for a null stream. Otherwise it decodes the stream as UTF-8 in 8192-char
        // chunks and closes it even when reading fails, so callers must not use the stream
        // afterwards.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[8192];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }


}
