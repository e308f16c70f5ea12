/*
 * Sends SOAP XML requests either to a payment terminal or to backend service URLs, and returns the
 * response body as a string. The public exchangeWith methods choose a URL and credentials, then
 * pass everything to the nine-argument exchange. That method builds the authorization headers,
 * checks the method name against a service class, and then either posts through the Bluetooth
 * handler or opens an HTTP(S) connection. On the HTTP path the request is compressed with the
 * encoding of the device's last successful response, and the response is decoded by its
 * Content-Encoding, so compression is carried from call to call through the DeviceInfo. Two TLS
 * socket factories are built lazily and shared by all calls.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.library.DeviceInfo;
import com.adyen.library.ServerMode;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotAuthorizedException;
import com.adyen.library.real.BtConnection;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.XmlUtil;
import com.adyen.posregister.PosRegisterService;
import com.adyen.services.payment.PaymentService;
import com.adyen.services.payment.PosService;
import com.adyen.services.posregistersync.PosRegisterSyncService;
import com.adyen.services.posregistration.PosRegistrationService;
import com.adyen.transport.TLSSocketFactory;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

public class RunSoapRequest
{
    private final static String TAG = "adyen-lib-" + RunSoapRequest.class.getSimpleName();

    /**
     * Upper bound for the version segment in device URLs. exchangeWithDevice never requests a
     * higher "v" number than this, and it uses this value when the device has none stored.
     */
    public final static String DEFAULT_SOAP_VERSION = "v19";

    /**
     * The %s receives the SOAP version, so with the default the path ends in PosRegister/v19. This
     * URL is only used for connection type 2, where exchange posts through the Bluetooth
     * connection handler instead of opening a URL connection.
     */
    private final static String BLUETOOTH_REMOTE_URL = "http://bluetooth-remote/posregister/services/PosRegister/%s";
    /**
     * Header names whose values are shown as **** when a failed Bluetooth post is logged.
     */
    private final static String AUTHORIZATION = "authorization";
    private final static String JAAS_TOKEN = "jaastoken";

    /**
     * Compared with the server's Content-Encoding, and stored as the device's preferred
     * compression method.
     */
    private static final String GZIP_COMPRESSION = "gzip";
    private static final String DEFLATE_COMPRESSION = "deflate";

    /**
     * Each factory is created on first use and reused by every later HTTPS call. The first serves
     * device or DEV-mode traffic; the second serves all other backend traffic.
     */
    private static TLSSocketFactory tlsSocketFactory, tlsV12SocketFactory;

    private static TLSSocketFactory getTLSSocketFactory() throws IOException, GeneralSecurityException
    {
        if (tlsSocketFactory == null)
        {
            // for communication to device all tls versions are allowed
            tlsSocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ALL_VERSIONS, true);
            LogDiagnose.d(TAG, "TLSSocketFactory (device communication) has been initialized", true);
        }
        return tlsSocketFactory;
    }

    private static TLSSocketFactory getTLS12SocketFactory() throws IOException, GeneralSecurityException
    {
        if (tlsV12SocketFactory == null)
        {
            // for communication to backoffice only tls v1.2 is used
            tlsV12SocketFactory = new TLSSocketFactory(TLSSocketFactory.TLSVersion.ONLY_V12, false);
            LogDiagnose.d(TAG, "TLSSocketFactory (backoffice communication) has been initialized", true);
        }
        return tlsV12SocketFactory;
    }

    /**
     * Targets the library's default device without forcing the token header. A null default device
     * ends in NoDefaultDeviceException from the overload below.
     */
    public static Object exchangeWithDevice(String selectMethod, String request, Context context) throws Exception {
        return exchangeWithDevice(selectMethod, request, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);
    }

    /**
     * Resolves the device URL and credentials, then delegates to exchange with PosRegisterService
     * as the list of allowed method names. urlPassword holds the stored URL username for
     * registered devices and null otherwise. It is passed as exchange's authUser with a null
     * password, so an unregistered device gets no authorization header unless forceJaas adds the
     * token.
     */
    public static Object exchangeWithDevice(String selectMethod, String request, DeviceInfo device, Context context, boolean forceJaas) throws Exception
    {
        Object response = null;

        if (device == null) {
            throw new NoDefaultDeviceException();
        }

        DevicePreferences devicePreferences = new DevicePreferences(context);
        String urlPassword = device.isRegistered() ? new Preferences(context).getUrlUsername() : null;

        // use the device's soap version, but never a newer one than the default
        String soapVersion = devicePreferences.getSoapVersion();
        // A stored version must be "v" followed by digits, because substring(1) is parsed as an
        // int and anything else throws NumberFormatException. For example, "v21" gives min(21, 19)
        // = 19 and becomes "v19", while "v12" stays "v12".
        if (Text.isEmptyOrNull(soapVersion))
        {
            soapVersion = DEFAULT_SOAP_VERSION;
        } else {
            int version = Math.min (Integer.parseInt(soapVersion.substring(1)), Integer.parseInt(DEFAULT_SOAP_VERSION.substring(1)));
            soapVersion = "v" + version;
        }

        String wifiUrl = null;
        // connection type 2: bluetooth
        if (device.getConnectionType() == 2) {
            // Records the Bluetooth device id as the MAC address in device preferences before the
            // request is sent.
            devicePreferences.setMacAddress(device.getDeviceId());
            wifiUrl = String.format(BLUETOOTH_REMOTE_URL, soapVersion);
        }
        else {
            // Other connection types take their URL from the device, with the chosen version
            // filled in.
            wifiUrl = device.getWifiUrl(soapVersion);
        }

        // Passing the DeviceInfo lets exchange choose the Bluetooth path, the all-versions TLS
        // setup and the preferred compression.
        response = exchange(wifiUrl, urlPassword, null, PosRegisterService.class, selectMethod, request, context, device, forceJaas);

        return response;
    }

    /**
     * Backend calls use the stored URL username with a null password. They authenticate with the
     * stored token when one exists, and otherwise with basic auth and an empty password.
     */
    public static Object exchangeWithPspSync(String selectMethod, String request, Context context) throws Exception {
        String authPassword = null;
        return exchange(Constants.getPspSyncUrl(), authPassword, PosRegisterSyncService.class, selectMethod, request, context);
    }

    public static Object exchangeWithPspRegister(String selectMethod, String request, Context ctx, String authPassword) throws Exception {

        // Only the registration call supplies a password, and it is used in basic auth only while
        // no token is stored.
        return exchange(Constants.getPspRegisterUrl(), authPassword, PosRegistrationService.class, selectMethod, request, ctx);
    }

    public static Object exchangeWithPspPos(String selectMethod, String request, Context context) throws Exception {
        String authPassword = null;
        return exchange(Constants.getPspPosUrl(), authPassword, PosService.class, selectMethod, request, context);
    }

    public static Object exchangeWithPspPayment(String selectMethod, String request, Context context) throws Exception {
        String authPassword = null;
        return exchange(Constants.getPspPaymentUrl(), authPassword, PaymentService.class, selectMethod, request, context);
    }

    /**
     * Fills in the stored URL username as the user and passes no device. Backend calls therefore
     * always take the HTTP path and, unless the server mode is DEV, the TLS 1.2 factory.
     */
    private static Object exchange(String url, String authPassword, Class selectClass, String selectMethod, String request, Context context) throws Exception {
        String authUser = new Preferences(context).getUrlUsername();
        return exchange(url, authUser, authPassword, selectClass, selectMethod, request, context, null, false );

    }

    /**
     * Returns null without any network traffic when selectMethod is not a public method name of
     * selectClass. Otherwise it returns the response body as a String, including the error body
     * for any status other than 200 or 401. A 401 throws NotAuthorizedException, and a failed
     * Bluetooth post is logged and rethrown.
     */
    private static Object exchange(String url, String authUser,
                                   String authPassword, Class selectClass, String selectMethod, String request, Context context,
                                   DeviceInfo device, boolean forceJaas) throws Exception {

        Object response = null;

        // The password is replaced by **** in this log line, but the user name is logged as it is.
        LogDiagnose.d(TAG, "Exchange called with:"
                    + "\nurl: " + url
                    + "\nuser: " + authUser
                    + "\npassword: " + (authPassword == null ? null : "****")
                    + "\nselectClass: " + selectClass
                    + "\nselectMethod: " + selectMethod
                    + "\ndevice: " + device
                    + "\nforceauth: " + forceJaas
            , true);

        XmlUtil.logPrettyXml(TAG, "request body: ", request);

        Method selectedMethod = null;
        // Matches by name only and takes the first public method with that name, inherited ones
        // included. The Method found acts only as a guard and is not invoked here.
        for (Method method: selectClass.getMethods()) {
            if(method.getName().equals(selectMethod)) {
                selectedMethod = method;
                break;
            }
        }
        if(selectedMethod==null) {
            LogDiagnose.w(TAG, "Exchange failed, the selected service: " + selectClass + " does not contains the selected method: " + selectMethod, true);
            return response;
        }

        // An empty url leaves serviceUrl null; the Bluetooth branch uses the url string directly.
        URL serviceUrl = (!Text.isEmptyOrNull(url)) ? new URL(url) : null;
        Map<String, String> requestProperties = new HashMap<String, String>();

        String token = new Preferences(context).getToken();

        // With a user and no stored token, basic auth uses the given password or an empty one.
        // With a token, basic auth carries an empty password and the token goes in its own header.
        // Without a user, no authorization header is set.
        if (!Text.isEmptyOrNull(authUser)) {

            if (Text.isEmptyOrNull(token)) {
                LogDiagnose.d(TAG, "Invalid token is empty or null", true);
                String auth = authPassword == null ? "" : authPassword;
                requestProperties.put(AUTHORIZATION, mkBasicAuth(authUser, auth));
            } else {
                LogDiagnose.d(TAG, "We have a token for user '" + authUser + "'", true);
                requestProperties.put(AUTHORIZATION, mkBasicAuth(authUser, ""));
                requestProperties.put(JAAS_TOKEN, token);
            }
        } else {
            LogDiagnose.w(TAG, "Invalid user is empty or null - no basic auth", true);
        }

        // Adds the token header even when no user was given; with a user and a token it simply
        // writes the same value again.
        if(forceJaas) {
            requestProperties.put(JAAS_TOKEN, token);
        }

        // call to the post passing the headers and post params
        if (device != null && device.getConnectionType() == 2) {

            // Posts the uncompressed request bytes through the Bluetooth connection handler with a
            // 60000 ms timeout and decodes the reply as UTF-8. The SOAPAction, content-type, TLS
            // and compression handling further down do not apply on this path.
            try {
                UrlPostClient post = new UrlPostClient();

                byte[] result = post.postToUrl(BtConnection.getHandler(), url, requestProperties, request.getBytes(), 60000);
                response = new String(result, "UTF8");

                XmlUtil.logPrettyXml(TAG, "response body: ", (String) response);
            }
            catch (Exception e) {
                StringBuilder message = new StringBuilder();

                message.append("Failed to send post request to bluetooth device:\n");

                message.append("bluetooth device: ").append(device).append("\n");

                message.append("url: ").append(url).append("\n");

                message.append("headers:\n");
                for (Map.Entry<String, String> header : requestProperties.entrySet()) {
                    // Authorization and token values are masked in the error log, while the
                    // request body is logged in full.
                    boolean secret = AUTHORIZATION.equals(header.getKey()) || JAAS_TOKEN.equals(header.getKey());
                    message.append(header.getKey()).append(": ").append(secret ? "****" : header.getValue()).append("\n");
                }

                message.append("request: ").append(request).append("\n");

                LogDiagnose.e(TAG, message.toString(), e, true);

                // Rethrowing lets the caller see the failure instead of a null response.
                throw e;
            }
        }
        else {

            // The connection is wrapped by Firebase Performance instrumentation, and the cast
            // relies on the url using http or https.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(serviceUrl.openConnection());

            // add tls configuration to the httpsurlconnection (device/prod)
            if (conn instanceof HttpsURLConnection) {

                // Device traffic, or any traffic while the library runs in DEV server mode, gets
                // IgnoreHostNameVerifier and the all-versions factory. All other traffic gets the
                // TLS 1.2 factory and the default hostname check.
                boolean isDeviceCommunication = (device != null ||  LibraryReal.getLib().getServerMode() == ServerMode.DEV);

                HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;

                if (isDeviceCommunication) {
                    httpsConnection.setHostnameVerifier(new IgnoreHostNameVerifier());
                    httpsConnection.setSSLSocketFactory(getTLSSocketFactory());
                } else {
                    httpsConnection.setSSLSocketFactory(getTLS12SocketFactory());
                }
            }

            // Headers have to be set before the output stream is opened below, because
            // HttpURLConnection rejects request property changes once it is connected.
            for (Map.Entry<String, String> prop : requestProperties.entrySet())
            {
                conn.setRequestProperty(prop.getKey(), prop.getValue());
            }

            // The SOAPAction header carries the full service url.
            conn.setRequestProperty("SOAPAction", url);
            conn.setRequestProperty("content-type", "text/xml");

            // Indicate to the server what content encoding types we support (no encoding, deflate or gzip)
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

            // If a preferred content encoding method has been defined (from a previous response), use it to encode the
            // request message.
            byte[] encodedRequest = request.getBytes();
            // Compression is attempted only for device calls whose DeviceInfo has recorded an
            // encoding from an earlier 200 response; backend calls always send plain bytes. For
            // example, a first call sends plain XML and the device answers with gzip, so the next
            // call on the same DeviceInfo gzips its request.
            if (device != null && !TextUtils.isEmpty(device.getPreferredCompressionMethod()))
            {
                String contentEncodingType = device.getPreferredCompressionMethod();

                LogDiagnose.v(TAG, "Preferred content encoding: " + contentEncodingType, true);

                if (DEFLATE_COMPRESSION.equals(contentEncodingType))
                {
                    encodedRequest = deflateData(request);
                    // An empty request comes back as an empty array, so no Content-Encoding header
                    // is sent for it.
                    if (encodedRequest.length > 0)
                    {
                        conn.setRequestProperty("Content-Encoding", DEFLATE_COMPRESSION);
                    }
                }
                else if (GZIP_COMPRESSION.equals(contentEncodingType))
                {
                    encodedRequest = gzipData(request);
                    if (encodedRequest.length > 0)
                    {
                        conn.setRequestProperty("Content-Encoding", GZIP_COMPRESSION);
                    }
                }
                else
                {
                    LogDiagnose.w(TAG, "Unknown preferred content encoding: " + contentEncodingType + ", not encoding request content.", true);
                }
            }

            // The length is taken after compression so that it matches the bytes actually written.
            conn.setRequestProperty("Content-Length", "" + encodedRequest.length);
            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Connecting, and each read, wait at most 60000 ms, the same as the Bluetooth timeout.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            OutputStream os = null;
            InputStream is = null;
            BufferedReader br = null;

            try {

                // Opening the output stream connects and sends the headers. getResponseCode then
                // waits for the reply, and HttpURLConnection caches it, so the repeated calls
                // below do not send the request again.
                os = conn.getOutputStream();
                os.write(encodedRequest);
                os.flush();

                LogDiagnose.d(TAG, "response http status code: " + conn.getResponseCode(), true);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    // The server's Content-Encoding picks the decoder; a null or unrecognised
                    // value reads the body unchanged.
                    String contentEncodingType = conn.getContentEncoding();
                    LogDiagnose.d(TAG, "response content encoding: " + contentEncodingType, true);

                    // Decode content depending on specified content encoding
                    if (DEFLATE_COMPRESSION.equals(contentEncodingType))
                    {
                        if (device != null)
                        {
                            // Recording the encoding on the DeviceInfo makes later requests to
                            // this device use the same compression.
                            device.setPreferredCompressionMethod(DEFLATE_COMPRESSION);
                        }
                        is = new InflaterInputStream(conn.getInputStream());
                    }
                    else if (GZIP_COMPRESSION.equals(contentEncodingType))
                    {
                        if (device != null)
                        {
                            device.setPreferredCompressionMethod(GZIP_COMPRESSION);
                        }
                        is = new GZIPInputStream(conn.getInputStream());
                    }
                    else
                    {
                        LogDiagnose.d(TAG, "response unknown content encoding: " + contentEncodingType + ". not decoding response content.", true);
                        is = conn.getInputStream();
                    }

                    // convertStreamToString already closes the stream; the finally block closes it
                    // a second time.
                    response = convertStreamToString(is);

                    XmlUtil.logPrettyXml(TAG, "response body: ", (String) response);

                }
                else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new NotAuthorizedException();
                } else {

                    // Error bodies are read without decompression in the default charset, with
                    // lines joined without separators, and the result is returned as the response
                    // rather than thrown.
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    response = new String();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();

                    XmlUtil.logPrettyXml(TAG, "response body: ", (String) response);
                }
            }
            finally {
                // close streams
                if (os != null) {
                    // Close failures are only logged, so they cannot replace the response or an
                    // exception from the try block.
                    try {
                        os.close();
                    }
                    catch (Exception e) {
                        LogDiagnose.e(TAG, "error closing output stream", e, false);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (Exception e) {
                        LogDiagnose.e(TAG, "error closing input stream", e, false);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Builds the HTTP Basic header value: "user:password" in the platform default charset,
     * Base64-encoded without line breaks and prefixed with "Basic ". With an empty password the
     * encoded text ends in a colon; for example, user "abc" encodes "abc:".
     */
    protected static String mkBasicAuth(String username, String password) {
        StringBuilder sb = new StringBuilder();
        sb.append(username).append(":").append(password);
        byte[] auth = Base64.encode(sb.toString().getBytes(), Base64.NO_WRAP);
        return "Basic " + new String(auth);
    }

    /**
     * Reads the whole stream as UTF-8 in 8192-char chunks and closes it even when a read fails. A
     * null stream gives "" rather than an exception.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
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

    /**
     * De-flates the given <code>data</code> into a byte array.
     *
     * @param data
     *            The data to be de-flated.
     * @return A byte array containing the de-flated <code>data</code>.
     */
    private static byte[] deflateData(String data)
    {
        byte[] dataBuf = data.getBytes();

        if (dataBuf.length == 0)
        {
            Log.w(TAG, "Given input string is empty; not deflating");
            return dataBuf;
        }

        // Scratch buffer the size of the input. Each deflate call fills at most this many bytes,
        // and the loop appends them until the compressor reports the end of the stream.
        byte[] buf = new byte[dataBuf.length];

        // Encode the text given using DEFLATE
        Deflater compressor = new Deflater();
        compressor.setInput(data.getBytes());
        // finish has to come before the loop; without it the compressor keeps waiting for more
        // input, and finished never becomes true.
        compressor.finish();

        ByteArrayOutputStream out = new ByteArrayOutputStream(dataBuf.length);
        while (!compressor.finished())
        {
            out.write(buf, 0, compressor.deflate(buf));
        }
        int bytesWritten = out.size();
        // end releases the native zlib memory held by the Deflater.
        compressor.end();

        // The percentage uses integer division: 1000 bytes deflated to 300 logs 70%, and output
        // larger than the input gives a negative value.
        Log.d(TAG, "Data size has been reduced(deflated) by " + ((dataBuf.length - bytesWritten)*100/dataBuf.length)
              + "% (Reduced from " + dataBuf.length + " bytes to " + bytesWritten
              + " bytes.)");

        return out.toByteArray();
    }

    /**
     * Returns a copy without trailing zero bytes. For example, {5, 0, 7, 0, 0} becomes {5, 0, 7},
     * and an empty or all-zero array becomes empty.
     */
    private static byte[] trim(byte[] buf)
    {
        int i = buf.length - 1;
        while (i >= 0 && buf[i] == 0)
        {
            --i;
        }

        return Arrays.copyOf(buf, i + 1);
    }

    /**
     * GZips the given <code>data</code> into a byte array.
     *
     * @param data
     *            The data to be gzipped.
     * @return A byte array containing the gzipped <code>data</code>.
     * @throws IOException
     *             If a problem occurs during the gzipping of the <code>data</code>.
     */
    private static byte[] gzipData(String data) throws IOException
    {
        byte[] dataBuf = data.getBytes();

        if (dataBuf.length == 0)
        {
            Log.w(TAG, "Given input string is empty; not gzipping");
            return dataBuf;
        }

        // The capacity is only a starting size, since the stream grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length());

        // Compress the text given using gzip
        GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
        gzipOut.write(dataBuf);
        // Closing the gzip stream writes the remaining compressed data and the gzip trailer, so it
        // has to happen before toByteArray.
        gzipOut.close();

        byte[] byteArray = baos.toByteArray();
        baos.close();

        // Same integer arithmetic as in deflateData; a gzip result larger than the input logs a
        // negative percentage.
        Log.d(TAG, "Data size has been reduced(gzipped) by " + ((dataBuf.length - byteArray.length)*100/dataBuf.length)
              + "% (Reduced from " + dataBuf.length + " bytes to " + byteArray.length
              + " bytes.)");

        return byteArray;
    }
}
