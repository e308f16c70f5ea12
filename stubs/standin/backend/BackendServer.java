// Stands in for the app's backend REST API (the server behind common.Endpoints): a small HTTP server on
// 127.0.0.1 that takes the app's JSON POSTs, keeps what they send and answers from what it holds. It starts from
// the "backend" section of the stand-in data file (its own users, terminal settings, orders) and that file's
// "auth" users (the Firebase Auth stand-in's users). Use: BackendServer.start(0, dataFile), then put url() into
// the app's local-server setting (VenueApp's LOCAL server mode); BackendServer.stop() at the end.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BackendServer {

    /** One endpoint: the request body and the caller's verified ID-token claims (null for login) to the reply. */
    interface Endpoint {
        JSONObject answer(JSONObject body, JSONObject caller) throws Exception;
    }

    /** A refused call: its HTTP status, the reply's status and the message the app shows. */
    static final class Refused extends Exception {
        final int mCode;
        final int mStatus;

        Refused(int code, int status, String message) {
            super(message);
            mCode = code;
            mStatus = status;
        }
    }

    /** The reply status that makes api/BaseAPI refresh its Firebase token and repeat the call. */
    private static final int TOKEN_EXPIRED = 16;

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static HttpServer sServer;
    private static JSONObject sAuth;
    private static JSONObject sBackend;

    static {
        ENDPOINTS.put("login", BackendServer::login);
        ENDPOINTS.put("update_cashier_register", BackendServer::updateCashierRegister);
    }

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the data file's starting data; returns url(). */
    public static synchronized String start(int port, File data) throws IOException {
        stop();
        JSONObject file = new JSONObject();
        if (data == null) data = new File(System.getProperty("stubs.data", "stubs/data/stand-in-data.json"));
        try {
            file = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad stand-in data file " + data + ": " + e.getMessage());
        }
        sAuth = file.optJSONObject("auth") != null ? file.optJSONObject("auth") : new JSONObject();
        sBackend = file.optJSONObject("backend") != null ? file.optJSONObject("backend") : new JSONObject();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", BackendServer::handle);
        sServer.start();
        return url();
    }

    public static synchronized void stop() {
        if (sServer != null) sServer.stop(0);
        sServer = null;
    }

    /** The base URL for the app's local-server setting, e.g. http://127.0.0.1:40123/ */
    public static synchronized String url() {
        return sServer == null ? null : "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject reply;
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            Endpoint endpoint = ENDPOINTS.get(path);
            if (endpoint == null) throw new Refused(404, 0, "Unknown endpoint " + path);
            if (!"POST".equals(exchange.getRequestMethod())) throw new Refused(405, 0, "Use POST");
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            JSONObject caller = path.equals("login") ? null : caller(exchange.getRequestHeaders().getFirst("jwt_token"));
            synchronized (BackendServer.class) {
                reply = endpoint.answer(body, caller);
            }
        } catch (Refused e) {
            code = e.mCode;
            reply = error(e.getMessage(), e.mStatus);
        } catch (Exception e) {
            code = e instanceof JSONException ? 400 : 500;
            reply = error(String.valueOf(e.getMessage()), 0);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- endpoints ----

    /** utils.ApiHandler.provideLoginApiInstance().requestLogin: user name (or e-mail) and password to a custom token. */
    private static JSONObject login(JSONObject body, JSONObject caller) throws Exception {
        String username = body.optString("username").trim();
        String password = body.optString("password");
        if (username.isEmpty() || password.isEmpty()) return error("Please enter your username and password");
        JSONObject account = find(sBackend.optJSONArray("users"), "username", username);
        if (account == null) account = find(sAuth.optJSONArray("users"), "email", username);
        if (account == null || !password.equals(account.optString("password")))
            return error("Invalid username or password");
        String uid = account.has("uid") ? account.getString("uid") : null;
        JSONObject user = find(sAuth.optJSONArray("users"), "uid", uid);
        if (user == null) return error("This account has no sign-in; ask your administrator");
        long now = System.currentTimeMillis() / 1000;
        JSONObject token = new JSONObject().put("uid", uid).put("iat", now).put("exp", now + 3600)
                .put("claims", user.optJSONObject("claims") != null ? user.optJSONObject("claims") : new JSONObject());
        return success().put("JWT_token", encode(new JSONObject().put("alg", "none").put("typ", "JWT")) + "." + encode(token) + ".");
    }

    /** api/POSPointSettingApi: opens (start_end_shift 1) and closes (0) the cashier's shifts on POS points. */
    private static JSONObject updateCashierRegister(JSONObject body, JSONObject caller) throws Exception {
        JSONArray shifts = body.optJSONArray("shifts_data");
        if (shifts == null || shifts.length() == 0) return error("No shift data");
        JSONObject held = held("shifts");
        for (int i = 0; i < shifts.length(); i++) {
            JSONObject shift = shifts.getJSONObject(i);
            if (!shift.optString("cashier_id").equals(caller.optString("cashierId")))
                throw new Refused(403, 0, "The shift belongs to another cashier");
            if (shift.optString("pos_point_id").isEmpty() || shift.optString("shift_id").isEmpty())
                return error("POS point and shift are required");
            String key = shift.getString("cashier_id") + "_" + shift.getString("pos_point_id") + "_" + shift.getString("shift_id");
            JSONObject kept = held.optJSONObject(key) != null ? held.optJSONObject(key) : new JSONObject();
            for (Iterator<String> it = shift.keys(); it.hasNext(); ) {
                String field = it.next();
                kept.put(field, shift.get(field));
            }
            kept.put("open", "1".equals(shift.optString("start_end_shift")));
            held.put(key, kept);
        }
        return success().put("message", "Cashier register updated");
    }

    // ---- helpers ----

    /** The caller's claims from the Firebase ID token the app sends; a missing or false token is refused. */
    private static JSONObject caller(String jwt) throws Refused {
        JSONObject claims = null;
        try {
            String[] parts = jwt.split("\\.");
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // no readable token
        }
        if (claims == null || find(sAuth.optJSONArray("users"), "uid", claims.optString("user_id")) == null)
            throw new Refused(401, 0, "Not signed in");
        if (claims.optLong("exp") < System.currentTimeMillis() / 1000)
            throw new Refused(200, TOKEN_EXPIRED, "Token expired");
        return claims;
    }

    /** The backend section's object under name, made if missing: what the server keeps. */
    private static JSONObject held(String name) throws JSONException {
        if (sBackend.optJSONObject(name) == null) sBackend.put(name, new JSONObject());
        return sBackend.getJSONObject(name);
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        for (int i = 0; list != null && value != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String v = o == null ? null : o.optString(field, null);
            if (field.equals("uid") ? value.equals(v) : value.equalsIgnoreCase(v)) return o;
        }
        return null;
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("status", 1);
    }

    private static JSONObject error(String message) {
        return error(message, 0);
    }

    private static JSONObject error(String message, int status) {
        try {
            return new JSONObject().put("status", status).put("errorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
