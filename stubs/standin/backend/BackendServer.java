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
        ENDPOINTS.put("pos_checkout", BackendServer::checkout);
        ENDPOINTS.put("adyen_payment_terminal", BackendServer::adyenPayment);
        ENDPOINTS.put("booking_overview_details", BackendServer::bookingDetails);
        ENDPOINTS.put("booking_overview_cancel_ticket", BackendServer::cancelTicket);
        ENDPOINTS.put("booking_overview_cancel_city_card", BackendServer::cancelTicket);
        ENDPOINTS.put("partially_cancel_order", BackendServer::partiallyCancel);
    }

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the data file's starting data; returns url(). */
    public static synchronized String start(int port, File data) throws IOException {
        stop();
        JSONObject file;
        if (data == null) data = new File(System.getProperty("stubs.data", "stubs/data/stand-in-data.json"));
        try {
            file = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad stand-in data file " + data + ": " + e.getMessage());
        }
        sAuth = file.optJSONObject("auth") != null ? file.optJSONObject("auth") : new JSONObject();
        sBackend = file.optJSONObject("backend") != null ? file.optJSONObject("backend") : new JSONObject();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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

    /** api/ConfirmOrderApi: keeps the order (the app's visitor_group_no is its reference) with its prepaid tickets. */
    private static JSONObject checkout(JSONObject body, JSONObject caller) throws Exception {
        if (!body.optString("get_id").equals(caller.optString("cashierId")))
            throw new Refused(403, 0, "The order belongs to another cashier");
        JSONArray tickets = body.optJSONArray("prepaid_tickets");
        if (tickets == null || tickets.length() == 0) return error("The order has no tickets");
        String reference = body.optString("visitor_group_no");
        if (reference.isEmpty()) reference = System.currentTimeMillis() + String.valueOf(100 + (int) (Math.random() * 899));
        JSONObject orders = held("orders");
        if (!orders.has(reference)) orders.put(reference, body.put("visitor_group_no", reference));
        return new JSONObject().put("status", "SUCCESS").put("reference_id", reference);
    }

    /** api/AdyenPaymentApi: the cloud terminal's answer to a SaleToPOIRequest; declined for the data's declined_amounts. */
    private static JSONObject adyenPayment(JSONObject body, JSONObject caller) throws Exception {
        JSONObject request = path(body, "SaleToPOIRequest");
        JSONObject header = path(request, "MessageHeader");
        JSONObject amounts = path(request, "PaymentRequest", "PaymentTransaction", "AmountsReq");
        JSONObject transaction = path(request, "PaymentRequest", "SaleData", "SaleTransactionID");
        if (header == null || amounts == null || transaction == null) return error("Not a payment request");
        double amount = amounts.getDouble(key(amounts, "RequestedAmount"));
        JSONObject terminal = sBackend.optJSONObject("terminal") != null ? sBackend.optJSONObject("terminal") : new JSONObject();
        JSONArray declined = terminal.optJSONArray("declined_amounts");
        boolean approved = true;
        for (int i = 0; declined != null && i < declined.length(); i++)
            if (Math.round(declined.getDouble(i) * 100) == Math.round(amount * 100)) approved = false;
        String psp = String.valueOf(8800000000000000L + held("payments").length());
        JSONObject response = new JSONObject().put("Result", approved ? "Success" : "Failure");
        if (approved) {
            response.put("AdditionalResponse", "pspReference=" + psp + "&applicationPreferredName=" + terminal.optString("card", "mc")
                    + "&merchantReference=" + transaction.optString(key(transaction, "TransactionID")));
        } else {
            response.put("ErrorCondition", "Refusal").put("AdditionalResponse", "message=Declined&refusalReason=Refused");
        }
        held("payments").put(psp, new JSONObject().put("transaction", transaction).put("amount", amount).put("approved", approved));
        JSONObject replyHeader = new JSONObject(header.toString()).put(key(header, "MessageType"), "Response");
        JSONObject payment = new JSONObject().put("Response", response).put("SaleData", new JSONObject().put("SaleTransactionID", transaction))
                .put("PaymentResult", new JSONObject().put("AmountsResp", new JSONObject()
                        .put("Currency", amounts.optString(key(amounts, "Currency"))).put("AuthorizedAmount", approved ? amount : 0)));
        return new JSONObject().put("SaleToPOIResponse", new JSONObject().put("MessageHeader", replyHeader).put("PaymentResponse", payment));
    }

    /** api/BookingDetailsApi.getBookingDetails: one ticket of a kept order (order_id, ticket_id). */
    private static JSONObject bookingDetails(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        JSONObject ticket = ticket(order, body, false);
        if (ticket == null) return error("Booking not found");
        boolean cancelled = "1".equals(ticket.optString("is_cancelled"));
        JSONArray booked = new JSONArray();
        JSONArray types = ticket.optJSONArray("ticket_types");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            JSONArray passes = new JSONArray().put(ticket.optString("passNo"));
            booked.put(new JSONObject().put("tps_id", type.optString("ticket_price_schedule_id")).put("ticket_type", type.optLong("ticket_type"))
                    .put("ticket_type_label", type.optString("type")).put("age_group", type.optString("age_group"))
                    .put("quantity", left(type)).put("unit_price", type.optDouble("price", 0)).put("clustering_ids", new JSONArray())
                    .put("passNo", new JSONObject().put("used_passes", new JSONArray()).put("unused_passes", cancelled ? new JSONArray() : passes)
                            .put("refunded_passes", cancelled ? passes : new JSONArray())));
        }
        JSONObject details = new JSONObject().put("order_id", order.getString("visitor_group_no")).put("ticket_id", ticket.optString("ticket_id"))
                .put("ticket_title", ticket.optString("title")).put("selected_date", ticket.optString("selected_date"))
                .put("from_time", ticket.optString("from_time")).put("to_time", ticket.optString("to_time"))
                .put("timeslot_type", ticket.optString("slot_type")).put("booking_date_time", order.optString("booking_date_time"))
                .put("booking_name", order.optString("booking_name")).put("booking_email", order.optString("booking_email"))
                .put("note", order.optString("extra_note")).put("client_reference", order.optString("cashier_reference_no"))
                .put("payment_type", order.optInt("payment_method")).put("total_amount", ticketTotal(ticket))
                .put("shift_id", order.optLong("shift_id")).put("pos_point_id", order.optLong("get_pos_point_id"))
                .put("is_cancelled", cancelled ? 1 : 0).put("can_cancelled", cancelled ? 0 : 1).put("booked_tickets", booked);
        return success().put("order_details", details).put("channel_type", order.optInt("channel_type")).put("is_voucher", 0)
                .put("cashier_id", order.optString("get_id")).put("cashier_name", order.optString("cashier_name"))
                .put("hotel_id", order.optString("hotel_id")).put("group_name", order.optString("group_name"));
    }

    /** api/BookingDetailsApi.cancelTicket: cancels a kept order's ticket and answers with what was refunded. */
    private static JSONObject cancelTicket(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        if (ticket(order, body, false) == null) return error("Booking not found");
        JSONObject ticket = ticket(order, body, true);
        if (ticket == null) return error("This ticket is already cancelled");
        double refunded = ticketTotal(ticket);
        JSONArray types = ticket.optJSONArray("ticket_types");
        for (int i = 0; types != null && i < types.length(); i++) types.getJSONObject(i).put("cancelled", types.getJSONObject(i).optInt("count"));
        ticket.put("is_cancelled", "1").put("refunded_by", body.optString("refunded_by", caller.optString("cashierId")));
        return refund(order, refunded).put("message", "Ticket cancelled");
    }

    /** api/cancelorder/PartiallyCancelTicketApi: cancels cancel_quantity of some ticket types (tps_id) of an order's ticket. */
    private static JSONObject partiallyCancel(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        JSONObject ticket = ticket(order, body, true);
        JSONArray wanted = body.optJSONArray("cancel_tickets");
        if (ticket == null || wanted == null || wanted.length() == 0) return error("Booking not found");
        JSONArray types = ticket.optJSONArray("ticket_types");
        JSONObject[] matched = new JSONObject[wanted.length()];
        for (int w = 0; w < wanted.length(); w++) {
            String tps = wanted.getJSONObject(w).optString("tps_id");
            for (int i = 0; types != null && i < types.length(); i++)
                if (types.getJSONObject(i).optString("ticket_price_schedule_id").equals(tps)) matched[w] = types.getJSONObject(i);
            if (matched[w] == null || left(matched[w]) < wanted.getJSONObject(w).optInt("cancel_quantity"))
                return error("Not so many tickets of this type are left to cancel");
        }
        double refunded = 0;
        JSONArray cancelled = new JSONArray();
        for (int w = 0; w < wanted.length(); w++) {
            int quantity = wanted.getJSONObject(w).optInt("cancel_quantity");
            matched[w].put("cancelled", matched[w].optInt("cancelled") + quantity);
            refunded += matched[w].optDouble("price", 0) * quantity;
            cancelled.put(new JSONObject().put("tps_id", matched[w].optString("ticket_price_schedule_id")).put("quantity", quantity));
        }
        if (ticketsLeft(ticket) == 0) ticket.put("is_cancelled", "1");
        return refund(order, refunded).put("cancelled_tickets", cancelled).put("message", "Tickets cancelled");
    }

    // ---- helpers ----

    /** The order's prepaid ticket that the request names (ticket_id, and pass_no: one or a list, if given); open: not cancelled. */
    private static JSONObject ticket(JSONObject order, JSONObject body, boolean open) {
        JSONArray tickets = order == null ? null : order.optJSONArray("prepaid_tickets");
        JSONArray passes = body.optJSONArray("pass_no");
        String pass = passes == null ? body.optString("pass_no") : passes.toString();
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            JSONObject t = tickets.optJSONObject(i);
            String passNo = t.optString("passNo");
            boolean named = pass.isEmpty() || pass.equals(passNo) || (passes != null && pass.contains(JSONObject.quote(passNo)));
            if (named && t.optString("ticket_id").equals(body.optString("ticket_id"))
                    && !(open && "1".equals(t.optString("is_cancelled")))) return t;
        }
        return null;
    }

    /** The success reply of a cancel: where the refund is booked (shift, POS point, payment type) and its amount. */
    private static JSONObject refund(JSONObject order, double amount) throws JSONException {
        return success().put("shift_id", order.optLong("shift_id")).put("pos_point_id", order.optLong("get_pos_point_id"))
                .put("payment_type", order.optInt("payment_method")).put("total_amount", amount);
    }

    /** How many of a ticket type are not cancelled. */
    private static int left(JSONObject type) {
        return type.optInt("count") - type.optInt("cancelled");
    }

    private static int ticketsLeft(JSONObject ticket) {
        int left = 0;
        JSONArray types = ticket.optJSONArray("ticket_types");
        for (int i = 0; types != null && i < types.length(); i++) left += left(types.optJSONObject(i));
        return left;
    }

    /** What the ticket's not cancelled ticket types cost. */
    private static double ticketTotal(JSONObject ticket) {
        double total = 0;
        JSONArray types = ticket.optJSONArray("ticket_types");
        for (int i = 0; types != null && i < types.length(); i++)
            total += types.optJSONObject(i).optDouble("price", 0) * left(types.optJSONObject(i));
        return total;
    }

    /** Follows names down nested objects, matching them without regard to case (the terminal API capitalises). */
    private static JSONObject path(JSONObject o, String... names) {
        for (String name : names) o = o == null ? null : o.optJSONObject(key(o, name));
        return o;
    }

    private static String key(JSONObject o, String name) {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(name)) return k;
        }
        return name;
    }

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
