// Stands in for the Adyen back-office SOAP servers the POS library calls (PosRegistration: registerApp,
// registerDevice; PosRegisterSync: syncAction, batchSync, transactionSync, logSync, diagnoseSync; Pos: scheduleRefund,
// cancelOrRefund; Payment: authoriseReferral) at their fixed host names. It keeps the merchant accounts of the data
// file's "adyen" section ({"accounts": [{"merchant", "user", "password", "currencies"}]}): registerApp takes the
// library's Basic user "<user>@Company.MerchantAccount.<merchant>" and password, refuses (HTTP 401) a wrong one and
// issues a token; every other call must carry a token it issued (header jaastoken) to that user.
// The library's URLs stay as they are: the run sends HTTPS for *.adyen.com through this stand-in as its proxy
// (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<proxyPort()>; CONNECT tunnels end here) and trusts its certificate
// (-Djavax.net.ssl.trustStore=<trustStore()> -Djavax.net.ssl.trustStorePassword=stand-in).
package standin.adyen;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdyenBackOffice extends SoapServer {

    private static AdyenBackOffice sRunning;

    private final JSONArray mAccounts;
    private final Map<String, JSONObject> mTokens = new HashMap<>();
    /** What the back office was sent, in order: "operation terminalId/reference". */
    public final List<String> mReceived = new ArrayList<>();
    private ServerSocket mProxy;

    private AdyenBackOffice(JSONObject data) {
        JSONArray accounts = data.optJSONArray("accounts");
        mAccounts = accounts == null ? new JSONArray() : accounts;
    }

    /** Starts the back office (and its CONNECT proxy front, on proxyPort; 0 = any free port). */
    public static synchronized AdyenBackOffice start(int proxyPort) throws IOException {
        stop();
        AdyenBackOffice office = new AdyenBackOffice(data());
        office.listen(0);
        office.mProxy = new ServerSocket(proxyPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(office::acceptTunnels, "adyen-back-office-proxy");
        accept.setDaemon(true);
        accept.start();
        sRunning = office;
        return office;
    }

    public static synchronized void stop() {
        if (sRunning == null) return;
        sRunning.close();
        try {
            sRunning.mProxy.close();
        } catch (IOException ignored) {
        }
        sRunning = null;
    }

    public int proxyPort() {
        return mProxy.getLocalPort();
    }

    @Override
    String answer(String operation, Element request, Headers headers) throws Refused {
        String[] auth = basicAuth(headers);
        JSONObject account = auth == null ? null : account(auth[0]);
        if (account == null) throw new Refused(401, "Unknown user");
        String token = headers.getFirst("jaastoken");
        boolean tokenOk = token != null && mTokens.get(token) == account;
        mReceived.add(operation + " " + value(request, "terminalId") + value(request, "originalReference"));
        switch (operation) {
            case "registerApp":
                if (!tokenOk && !account.optString("password").equals(auth[1])) throw new Refused(401, "Wrong password");
                if (!account.optString("merchant").equals(value(request, "merchantAccount"))) {
                    throw new Refused(401, "Merchant account not allowed");
                }
                String issued = UUID.randomUUID().toString();
                mTokens.put(issued, account);
                return envelope(operation, "http://posregistration.services.adyen.com",
                        tag("registerAppStatus", "Registered") + tag("token", issued)
                                + "<supportedCurrencies>" + list(account.optJSONArray("currencies")) + "</supportedCurrencies>"
                                + "<associatedMerchants>" + tag("string", account.optString("merchant"))
                                + "</associatedMerchants>");
            default:
                break;
        }
        if (!tokenOk) throw new Refused(401, "Not authorised");
        String psp = String.valueOf(8800000000000000L + mReceived.size());
        switch (operation) {
            case "registerDevice":
                return envelope(operation, "http://posregistration.services.adyen.com",
                        tag("registerDeviceStatus", "Registered"));
            case "syncAction":
                StringBuilder actions = new StringBuilder();
                for (org.w3c.dom.Node n = request.getElementsByTagNameNS("*", "SyncItem").getLength() > 0
                        ? request.getElementsByTagNameNS("*", "SyncItem").item(0) : null; n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        actions.append("<SyncActionItem>").append(tag("terminalId", value((Element) n, "terminalId")))
                                .append(tag("batchId", value((Element) n, "batchId"))).append(tag("action", "DELETE"))
                                .append("</SyncActionItem>");
                    }
                }
                return envelope(operation, "http://posregistersync.services.adyen.com", tag("pspReference", psp)
                        + (actions.length() > 0 ? "<batchActionList>" + actions + "</batchActionList>" : ""));
            case "batchSync":
            case "transactionSync":
            case "logSync":
            case "diagnoseSync":
                return envelope(operation, "http://posregistersync.services.adyen.com", tag("pspReference", psp));
            case "scheduleRefund":
            case "cancelOrRefund":
                return envelope(operation, "http://payment.services.adyen.com",
                        tag("pspReference", psp) + tag("response", "[" + operation + "-received]"));
            case "authoriseReferral":
                return envelope(operation, "http://payment.services.adyen.com",
                        tag("pspReference", psp) + tag("response", "Authorised"));
            default:
                throw new Refused(500, "Unknown operation " + operation);
        }
    }

    /** The account the library's user "<user>@Company.MerchantAccount.<merchant>" names, or null. */
    private JSONObject account(String user) {
        for (int i = 0; i < mAccounts.length(); i++) {
            JSONObject a = mAccounts.optJSONObject(i);
            if (user.equals(a.optString("user") + "@Company.MerchantAccount." + a.optString("merchant"))) return a;
        }
        return null;
    }

    private static String list(JSONArray values) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; values != null && i < values.length(); i++) out.append(tag("string", values.optString(i)));
        return out.toString();
    }

    private void acceptTunnels() {
        while (!mProxy.isClosed()) {
            try {
                Socket client = mProxy.accept();
                Thread t = new Thread(() -> tunnel(client), "adyen-back-office-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Takes "CONNECT <host>.adyen.com:443" and joins the caller to the HTTPS server; other hosts are refused. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b == -1) return;
                head.append((char) b);
            }
            String[] first = head.toString().split(" ");
            OutputStream out = c.getOutputStream();
            // Requests other than CONNECT, such as a plain proxied GET, are refused here too,
            // where an HTTP proxy would forward them.
            if (first.length < 2 || !"CONNECT".equals(first[0]) || !first[1].split(":")[0].endsWith(".adyen.com")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), port())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread back = new Thread(() -> copy(server, c));
                back.setDaemon(true);
                back.start();
                copy(c, server);
                back.join(5000);
            }
        } catch (Exception ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
