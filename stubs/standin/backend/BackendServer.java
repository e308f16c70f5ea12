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
import java.util.LinkedHashMap;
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
        ENDPOINTS.put("hostapp_search", BackendServer::hostappSearch);
        ENDPOINTS.put("hostapp_activate", BackendServer::hostappActivate);
        ENDPOINTS.put("hostapp_guest_details", BackendServer::hostappGuestDetails);
        ENDPOINTS.put("host_app_update_guest_details", BackendServer::hostappUpdateGuestDetails);
        ENDPOINTS.put("hostapp_remove_pass", BackendServer::hostappRemovePass);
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

    // ---- host app (hostapp.*): guests of the backend section, their passes and their orders' tickets ----

    /** api/hostapp/HostAppSearchApi: guests whose search_key field matches; show_orders=1: the one guest with their orders. */
    private static JSONObject hostappSearch(JSONObject body, JSONObject caller) throws Exception {
        String key = body.optString("search_key");
        String value = body.optString("search_value").trim();
        JSONArray found = new JSONArray();
        JSONArray guests = sBackend.optJSONArray("guests");
        for (int i = 0; guests != null && !value.isEmpty() && i < guests.length(); i++) {
            JSONObject g = guests.getJSONObject(i);
            boolean match = key.equals("pass_no") ? value.equalsIgnoreCase(g.optString("activated_pass_no"))
                    : key.equals("visitor_group_no") ? g.optJSONArray("orders") != null && g.getJSONArray("orders").toString().contains(JSONObject.quote(value))
                    : key.equals("name") ? g.optString("name").toLowerCase().contains(value.toLowerCase())
                    : value.equalsIgnoreCase(g.optString(key));
            if (match) found.put(g);
        }
        if (found.length() == 0) return error("No guest found");
        if (body.optInt("show_orders") == 0) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < found.length(); i++) list.put(guestDetails(found.getJSONObject(i)));
            return success().put("data", list);
        }
        return success().put("data", guestOrders(found.getJSONObject(0), true));
    }

    /** api/hostapp/activation/HostAppGuestDetailsApi: the guest's details, order numbers and the guests sharing their orders. */
    private static JSONObject hostappGuestDetails(JSONObject body, JSONObject caller) throws Exception {
        JSONObject guest = guest(body.optJSONObject("guest_details"));
        if (guest == null) return error("No guest found");
        return guestOrders(guest, false).put("status", 1);
    }

    /** api/hostapp/activation/HostAppUpdateGuestDetailsApi: replaces the guest's details (not their pass) with updated_guest_details. */
    private static JSONObject hostappUpdateGuestDetails(JSONObject body, JSONObject caller) throws Exception {
        JSONObject guest = guest(body.optJSONObject("guest_details"));
        JSONObject updated = body.optJSONObject("updated_guest_details");
        if (guest == null || updated == null) return error("No guest found");
        for (String field : GUEST_FIELDS)
            if (!field.startsWith("activat") && !field.endsWith("_used")) guest.put(field, updated.optString(field));
        return success().put("message", "Guest details updated");
    }

    /** api/hostapp/activation/HostAppActivationApi: allow_activation=1 activates the pass for the guest and puts the
     *  add_to_pass tickets on it; allow_activation=0 redeems the (one) add_to_pass ticket with the guest's pass. */
    private static JSONObject hostappActivate(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("bleep_pass_no").trim();
        JSONObject guest = guest(body.optJSONObject("guest_details"));
        if (guest == null) return error("No guest found");
        JSONArray passes = sBackend.optJSONArray("passes");
        if (passes == null || !passes.toString().contains(JSONObject.quote(pass))) return error("Unknown pass " + pass);
        String own = guest.optString("activated_pass_no");
        String now = now();
        if (body.optInt("allow_activation") == 1) {
            if (own.isEmpty()) {
                JSONObject holder = find(sBackend.optJSONArray("guests"), "activated_pass_no", pass);
                if (holder != null) return error("This pass is already activated for another guest");
                guest.put("activated_pass_no", pass).put("activation_time", now)
                        .put("activated_by_cashier_id", caller.optLong("cashierId"));
            } else if (!own.equalsIgnoreCase(pass)) {
                return error("This is not the guest's pass");
            }
            JSONArray add = body.optJSONArray("add_to_pass");
            for (int i = 0; add != null && i < add.length(); i++) {
                JSONObject t = prepaidTicket(add.getJSONObject(i).optString("prepaid_ticket_id"));
                if (t != null && !"1".equals(t.optString("is_cancelled"))) t.put("on_pass", pass);
            }
            return success().put("redemption_status", 1).put("message", "Pass activated").put("guest_details", guestDetails(guest))
                    .put("related_guests", relatedGuests(guest));
        }
        if (own.isEmpty() || !own.equalsIgnoreCase(pass)) return error("This pass is not activated for the guest");
        JSONArray add = body.optJSONArray("add_to_pass");
        JSONObject t = add == null || add.length() == 0 ? null : prepaidTicket(add.getJSONObject(0).optString("prepaid_ticket_id"));
        if (t == null || !pass.equalsIgnoreCase(t.optString("on_pass"))) return error("This ticket is not on the pass");
        if ("1".equals(t.optString("is_cancelled"))) return error("This ticket is cancelled");
        if (t.has("redeemed")) return error("This ticket is already redeemed");
        t.put("redeemed", now);
        if (guest.optString("first_used").isEmpty()) guest.put("first_used", now);
        guest.put("last_used", now);
        return success().put("redemption_status", 2).put("message", "Ticket redeemed").put("guest_details", guestDetails(guest))
                .put("related_guests", relatedGuests(guest)).put("ticketData", hostTicket(t, null));
    }

    /** api/hostapp/activation/HostAppRemovePassApi: deactivate_pass=1 takes the pass from its guest (and its tickets off it);
     *  deactivate_pass=0 takes the booking_ids tickets off the pass. */
    private static JSONObject hostappRemovePass(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("bleep_pass_no").trim();
        JSONObject guest = pass.isEmpty() ? null : find(sBackend.optJSONArray("guests"), "activated_pass_no", pass);
        if (guest == null) return error("This pass is not activated");
        JSONArray ids = body.optJSONArray("booking_ids");
        boolean whole = body.optInt("deactivate_pass") == 1;
        for (JSONObject t : guestTickets(guest).values()) {
            boolean named = ids != null && ids.toString().contains(JSONObject.quote(t.optString("prepaid_ticket_id")));
            if (pass.equalsIgnoreCase(t.optString("on_pass")) && (whole || named)) t.remove("on_pass");
        }
        if (whole) guest.put("activated_pass_no", "").put("activation_time", "");
        return success().put("message", whole ? "Pass deactivated" : "Ticket removed from pass");
    }

    private static final String[] GUEST_FIELDS = {"name", "email_id", "dob", "passport_no", "gender", "nationality",
            "country_of_residence", "phone_number", "activated_pass_no", "activation_time", "first_used", "last_used",
            "dietary_information", "additional_information", "departure", "arrival"};

    /** The held guest that details name: same e-mail (or, without one, same name and passport). */
    private static JSONObject guest(JSONObject details) throws JSONException {
        JSONArray guests = sBackend.optJSONArray("guests");
        for (int i = 0; details != null && guests != null && i < guests.length(); i++) {
            JSONObject g = guests.getJSONObject(i);
            String email = details.optString("email_id");
            if (email.isEmpty() ? details.optString("name").equalsIgnoreCase(g.optString("name"))
                    && details.optString("passport_no").equalsIgnoreCase(g.optString("passport_no"))
                    : email.equalsIgnoreCase(g.optString("email_id"))) return g;
        }
        return null;
    }

    private static JSONObject guestDetails(JSONObject guest) throws JSONException {
        JSONObject details = new JSONObject();
        for (String field : GUEST_FIELDS) details.put(field, guest.optString(field));
        JSONArray ids = new JSONArray();
        for (String id : guestTickets(guest).keySet()) ids.put(id);
        return details.put("related_booking_ids", ids);
    }

    /** The guest's orders' prepaid tickets by prepaid_ticket_id (made as order-index when the order has none). */
    private static Map<String, JSONObject> guestTickets(JSONObject guest) throws JSONException {
        Map<String, JSONObject> tickets = new LinkedHashMap<>();
        JSONArray orders = guest.optJSONArray("orders");
        for (int o = 0; orders != null && o < orders.length(); o++) {
            JSONObject order = held("orders").optJSONObject(orders.getString(o));
            JSONArray list = order == null ? null : order.optJSONArray("prepaid_tickets");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                if (!t.has("prepaid_ticket_id")) t.put("prepaid_ticket_id", orders.getString(o) + "-" + (i + 1));
                tickets.put(t.getString("prepaid_ticket_id"), t.put("visitor_group_no", orders.getString(o)));
            }
        }
        return tickets;
    }

    private static JSONObject prepaidTicket(String id) throws JSONException {
        JSONArray guests = sBackend.optJSONArray("guests");
        for (int i = 0; guests != null && i < guests.length(); i++) {
            JSONObject t = guestTickets(guests.getJSONObject(i)).get(id);
            if (t != null) return t;
        }
        return null;
    }

    /** Guests other than this one who share one of its orders. */
    private static JSONArray relatedGuests(JSONObject guest) throws JSONException {
        JSONArray related = new JSONArray();
        JSONArray guests = sBackend.optJSONArray("guests");
        String orders = String.valueOf(guest.optJSONArray("orders"));
        for (int i = 0; guests != null && i < guests.length(); i++) {
            JSONObject g = guests.getJSONObject(i);
            JSONArray theirs = g.optJSONArray("orders");
            for (int o = 0; g != guest && theirs != null && o < theirs.length(); o++)
                if (orders.contains(JSONObject.quote(theirs.getString(o)))) {
                    related.put(guestDetails(g));
                    break;
                }
        }
        return related;
    }

    /** A HostAppGuestOrderModel: the guest, their order numbers and related guests, and (itineraries) their tickets by date. */
    private static JSONObject guestOrders(JSONObject guest, boolean itineraries) throws JSONException {
        JSONObject data = new JSONObject().put("guest_details", guestDetails(guest)).put("related_guests", relatedGuests(guest))
                .put("related_orders", guest.optJSONArray("orders") != null ? guest.getJSONArray("orders") : new JSONArray());
        data.put("related_booking_ids", data.getJSONObject("guest_details").getJSONArray("related_booking_ids"));
        JSONObject byDate = new JSONObject();
        for (JSONObject t : guestTickets(guest).values()) {
            JSONObject order = held("orders").getJSONObject(t.getString("visitor_group_no"));
            String date = t.optString("selected_date", order.optString("booking_date_time"));
            if (!byDate.has(date)) byDate.put(date, new JSONArray());
            byDate.getJSONArray(date).put(hostTicket(t, order));
        }
        return itineraries ? data.put("guest_itineraries", byDate) : data;
    }

    /** A HostAppTicketsModel of a prepaid ticket: on the pass (activated), redeemed, cancelled or still to redeem. */
    private static JSONObject hostTicket(JSONObject t, JSONObject order) throws JSONException {
        boolean cancelled = "1".equals(t.optString("is_cancelled"));
        JSONArray types = new JSONArray();
        JSONArray held = t.optJSONArray("ticket_types");
        for (int i = 0; held != null && i < held.length(); i++) {
            JSONObject type = held.getJSONObject(i);
            types.put(new JSONObject().put("tps_id", type.optLong("ticket_price_schedule_id")).put("ticket_type", type.optLong("ticket_type"))
                    .put("ticket_type_label", type.optString("type")).put("quantity", left(type)).put("unit_price", type.optDouble("price", 0)));
        }
        JSONObject booking = new JSONObject().put("prepaid_ticket_id", t.getString("prepaid_ticket_id"))
                .put("visitor_group_no", t.optString("visitor_group_no")).put("reservation_date", t.optString("selected_date"))
                .put("from_time", t.optString("from_time")).put("to_time", t.optString("to_time")).put("slot_type", t.optString("slot_type"))
                .put("ticket_types", types);
        if (order != null) booking.put("booking_date_time", order.optString("booking_date_time"))
                .put("primary_name", order.optString("booking_name")).put("primary_email", order.optString("booking_email"));
        return new JSONObject().put("ticket_id", t.optLong("ticket_id")).put("ticket_title", t.optString("title"))
                .put("activated", t.has("on_pass") ? 1 : 0).put("passes", t.optString("on_pass"))
                .put("ticket_status", cancelled ? 2 : t.has("redeemed") ? 1 : 0)
                .put("first_used", t.optString("redeemed")).put("last_used", t.optString("redeemed")).put("booking_details", booking);
    }

    private static String now() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date());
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

    /** The order the backend holds under this visitor group number (a checkout it took), or null: for a run to read. */
    public static synchronized JSONObject order(String reference) throws JSONException {
        return held("orders").optJSONObject(reference);
    }
}
