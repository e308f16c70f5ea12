// Shared part of the Adyen stand-ins (AdyenBackOffice for the Adyen back-office servers, AdyenTerminal for a payment
// terminal): a SOAP-over-HTTPS server on 127.0.0.1 with a self-signed certificate made once per run with the JDK's
// keytool, naming the Adyen back-office hosts and 127.0.0.1. trustStore() is a trust store holding that certificate,
// for -Djavax.net.ssl.trustStore. HEAD answers 200 (the host is up); a POST is answered by the SOAP operation its
// Body names.
package standin.adyen;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public abstract class SoapServer {

    static final String PASSWORD = "stand-in";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String HOSTS = "pos-sync-live.adyen.com,pos-payment-live.adyen.com,pos-sync-test.adyen.com,"
            + "pos-payment-test.adyen.com,ca-test.adyen.com,pal-beta.adyen.com,ca-beta.adyen.com,posdev.is.adyen.com";
    private static File sKeyStore;
    private static File sTrustStore;

    private HttpsServer mServer;

    /** A refused call: its HTTP status (401 for a wrong user, password or token). */
    static final class Refused extends Exception {
        final int mCode;

        Refused(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    /** The reply (a whole SOAP envelope) to operation, whose request element is request. */
    abstract String answer(String operation, Element request, Headers headers) throws Refused;

    final void listen(int port) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    final int port() {
        return mServer.getAddress().getPort();
    }

    void close() {
        if (mServer != null) mServer.stop(0);
        mServer = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body));
                Element operation = firstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
                synchronized (this) {
                    reply = answer(operation.getLocalName(), operation, exchange.getRequestHeaders());
                }
            } catch (Refused e) {
                code = e.mCode;
                reply = fault(e.getMessage());
            } catch (Exception e) {
                code = 500;
                reply = fault(String.valueOf(e));
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, "HEAD".equals(exchange.getRequestMethod()) ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!"HEAD".equals(exchange.getRequestMethod())) out.write(bytes);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("Empty SOAP body");
    }

    /** The text of the first element named name (any namespace) under request, or "" when it is absent. */
    static String value(Element request, String name) {
        NodeList list = request.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    /** user and password of a Basic authorization header, or null. */
    static String[] basicAuth(Headers headers) {
        String auth = headers.getFirst("authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = plain.indexOf(':');
        return colon < 0 ? null : new String[]{plain.substring(0, colon), plain.substring(colon + 1)};
    }

    static String envelope(String operation, String ns, String response) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<" + operation + "Response xmlns=\"" + ns + "\"><response>" + response + "</response></"
                + operation + "Response></soap:Body></soap:Envelope>";
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode>" + tag("faultstring", message)
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }

    static String tag(String name, Object value) {
        if (value == null) return "";
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /** The stand-in data file's "adyen" section (file named by -Dstubs.data, default stubs/data/stand-in-data.json). */
    static JSONObject data() throws IOException {
        File file = new File(System.getProperty("stubs.data", "stubs/data/stand-in-data.json"));
        try {
            JSONObject adyen = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .optJSONObject("adyen");
            return adyen == null ? new JSONObject() : adyen;
        } catch (org.json.JSONException e) {
            throw new IOException("Bad stand-in data file " + file + ": " + e.getMessage());
        }
    }

    /** The stand-ins' key store (made once per run by keytool: a self-signed key for the Adyen hosts and 127.0.0.1). */
    static synchronized File keyStore() throws IOException {
        if (sKeyStore != null) return sKeyStore;
        File dir = Files.createTempDirectory("adyen-stand-in").toFile();
        File keys = new File(dir, "keys.p12");
        String san = "SAN=ip:127.0.0.1,dns:" + HOSTS.replace(",", ",dns:");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD, "-alias", "adyen", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=Adyen stand-in", "-ext", san).redirectErrorStream(true).start();
        try {
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore source = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                source.load(in, PASSWORD.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("adyen-stand-in", source.getCertificate("adyen"));
            File trustFile = new File(dir, "trust.p12");
            try (OutputStream out2 = new FileOutputStream(trustFile)) {
                trust.store(out2, PASSWORD.toCharArray());
            }
            sTrustStore = trustFile;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        sKeyStore = keys;
        return keys;
    }

    /** A PKCS12 trust store (password PASSWORD) holding the stand-ins' certificate. */
    public static synchronized File trustStore() throws IOException {
        // Clients must be pointed at this trust store because the certificate is self-signed by
        // keytool, whereas the real Adyen hosts present certificates that a default trust store
        // already accepts.
        keyStore();
        return sTrustStore;
    }
}
