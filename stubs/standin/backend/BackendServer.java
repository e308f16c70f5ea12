// Stands in for the app's backend REST API (the server behind common.Endpoints): a small HTTP server on
// 127.0.0.1 that takes the app's JSON POSTs, keeps what they send and answers from what it holds. It starts from
// the "backend" section of the stand-in data file (its own users, terminal settings, orders) and that file's
// "auth" users (the Firebase Auth stand-in's users). Use: BackendServer.start(0, dataFile), then put url() into
// the app's local-server setting (VenueApp's LOCAL server mode); BackendServer.stop() at the end.
// Like the real backend it also writes into the Realtime Database (stand-in) what the app reads back from there:
// the cashier's open shift of the day (users/{uid}/shifts/{day}/selectedShift, from update_cashier_register).
package standin.backend;

import com.google.firebase.database.FirebaseDatabase;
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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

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
    private static JSONObject sDatabase;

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
        ENDPOINTS.put("validate_pass", BackendServer::validatePass);
        ENDPOINTS.put("booking_overview_search", BackendServer::bookingSearch);
        ENDPOINTS.put("get_full_order_details", BackendServer::fullOrder);
        ENDPOINTS.put("cancel_order", BackendServer::cancelOrder);
        ENDPOINTS.put("booking_overview_update_notes", BackendServer::updateNotes);
        ENDPOINTS.put("booking_overview_confirm_day_time_update", BackendServer::updateDayTime);
        ENDPOINTS.put("third_party_ticket_slots_availability", BackendServer::thirdPartySlots);
        ENDPOINTS.put("gm_get_timeslot_bookings", BackendServer::gmTimeslotBookings);
        ENDPOINTS.put("gm_get_timeslot", BackendServer::gmTimeslots);
        ENDPOINTS.put("gm_update_timeslot", BackendServer::gmUpdateTimeslot);
        ENDPOINTS.put("prioscanner_scan_pass", BackendServer::prioscannerScanPass);
        ENDPOINTS.put("prioscanner_check_bleep_pass", BackendServer::prioscannerCheckBleepPass);
        ENDPOINTS.put("prioscanner_confirmed_pass", BackendServer::prioscannerLinkBleepPasses);
        ENDPOINTS.put("prioscanner_prepaid_activate_prepaid_bleep_pass", BackendServer::prioscannerLinkBleepPasses);
        ENDPOINTS.put("prioscanner_confirmed_pass_pre_assigned", BackendServer::prioscannerLinkBleepPasses);
        ENDPOINTS.put("prioscanner_deactivate_visitor_pass", BackendServer::prioscannerDeactivatePass);
        ENDPOINTS.put("prioscanner_merchant_login", BackendServer::prioscannerMerchantLogin);
        ENDPOINTS.put("sales_details", BackendServer::salesDetails);
        ENDPOINTS.put("send_pdf_mail", BackendServer::sendPdfMail);
        ENDPOINTS.put("prioscanner_confirm_post_paid_tickets", BackendServer::prioscannerConfirmPostPaid);
        ENDPOINTS.put("get_post_paid_listing", BackendServer::prioscannerPostPaidListing);
        ENDPOINTS.put("scan_details", BackendServer::scanDetails);
        ENDPOINTS.put("prioscanner_prepaid_activate_prepaid_bleep_pass", BackendServer::prioPassActivation);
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
        sDatabase = file.optJSONObject("database") != null ? file.optJSONObject("database") : new JSONObject();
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
        // like the real backend, it keeps the cashier's open shift of the day (GMT) where the app restores it from
        JSONObject open = shifts.getJSONObject(0);
        Map<String, Object> selected = null;
        if ("1".equals(open.optString("start_end_shift"))) {
            selected = new HashMap<>();
            selected.put("posPointId", open.getLong("pos_point_id"));
            selected.put("shiftId", open.getLong("shift_id"));
            selected.put("startAmount", open.getDouble("start_amount"));
            selected.put("startTime", open.getString("start_time"));
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        FirebaseDatabase.getInstance().getReference("users").child(caller.getString("user_id")).child("shifts")
                .child(day.format(new Date())).child("selectedShift").setValue(selected);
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
        // Approval is decided at once from the requested amount alone, while a real cloud terminal
        // answers a SaleToPOIRequest only after the shopper has presented a card on the device.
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
                .put("payment_method", order.optInt("payment_method")).put("total_amount", ticketTotal(ticket))
                .put("shift_id", order.optLong("shift_id")).put("pos_point_id", order.optLong("get_pos_point_id"))
                .put("is_cancelled", cancelled ? 1 : 0).put("can_cancelled", cancelled ? 0 : 1).put("booked_tickets", booked)
                .put("is_reservation", ticket.optString("selected_date").isEmpty() ? 0 : 1).put("order_status", status(ticket))
                .put("shared_capacity_id", ticket.optLong("shared_capacity_id")).put("own_capacity_id", ticket.optLong("own_capacity_id"));
        return success().put("order_details", details).put("channel_type", order.optInt("channel_type")).put("is_voucher", 0)
                .put("cashier_id", order.optLong("get_id")).put("cashier_name", order.optString("cashier_name"))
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

    /** api/ExistingValidationApi: a pass that a guest activated, with the guest's order and details (a cart is added to
     *  that pass); a pass that nobody activated is no PrioTicket pass (no is_prioticket). */
    private static JSONObject validatePass(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("passNo").trim();
        JSONObject guest = pass.isEmpty() ? null : find(sBackend.optJSONArray("guests"), "activated_pass_no", pass);
        if (guest == null) return error("Pass not valid");
        JSONArray orders = guest.optJSONArray("orders");
        return success().put("is_prioticket", "1").put("visitor_group_no", orders == null ? "" : orders.optString(0))
                .put("shopperEmail", guest.optString("email_id")).put("payment_details", new JSONObject()
                        .put("name", guest.optString("name")).put("email", guest.optString("email_id")));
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
        JSONObject reply = success().put("shift_id", order.optLong("shift_id")).put("pos_point_id", order.optLong("get_pos_point_id"))
                .put("payment_type", order.optInt("payment_method")).put("total_amount", amount);
        // an order sold in a shift: the refund goes into that shift's report (users/{uid}/shiftreports/...)
        JSONObject seller = null;
        JSONArray users = sAuth.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject claims = users.getJSONObject(i).optJSONObject("claims");
            if (claims != null && !order.optString("get_id").isEmpty() && claims.optString("cashierId").equals(order.optString("get_id"))) seller = users.getJSONObject(i);
        }
        if (seller != null && order.optLong("shift_id") != 0) {
            reply.put("shift_report_array", new JSONArray().put(new JSONObject().put("amount", amount)
                    .put("booking_date", order.optString("booking_date_time").split(" ")[0]).put("cashier_id", order.optLong("get_id"))
                    .put("firebase_user_id", seller.optString("uid")).put("pos_point_id", order.optLong("get_pos_point_id"))
                    .put("shift_id", order.optLong("shift_id"))));
        }
        return reply;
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

    // ---- booking overview, cancel by pass, guest manifest: the kept orders ----

    /** A prepaid ticket's status as the booking screens show it. */
    private static String status(JSONObject ticket) {
        JSONArray types = ticket.optJSONArray("ticket_types");
        int cancelled = 0;
        for (int i = 0; types != null && i < types.length(); i++) cancelled += types.optJSONObject(i).optInt("cancelled");
        return "1".equals(ticket.optString("is_cancelled")) ? "Cancelled" : cancelled > 0 ? cancelled + " Refunded" : "Confirmed";
    }

    /** api/SearchBookingApi: one page (limit, offset = page from 1) of the kept orders' tickets whose order number,
     *  booking name, e-mail or pass holds the search text. */
    private static JSONObject bookingSearch(JSONObject body, JSONObject caller) throws Exception {
        String search = body.optString("search").trim().toLowerCase();
        if (search.isEmpty()) return error("Please enter a search text");
        int limit = Math.max(1, body.optInt("limit", 10));
        int skip = Math.max(0, body.optInt("offset", 1) - 1) * limit;
        JSONArray found = new JSONArray();
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            if (!order.optString("hotel_id").isEmpty() && !order.optString("hotel_id").equals(body.optString("hotel_id"))) continue;
            boolean orderMatch = order.optString("visitor_group_no").toLowerCase().contains(search)
                    || order.optString("booking_name").toLowerCase().contains(search) || order.optString("booking_email").toLowerCase().contains(search);
            JSONArray tickets = order.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                if (!orderMatch && !t.optString("passNo").equalsIgnoreCase(search)) continue;
                if (skip-- > 0) continue;
                if (found.length() == limit) break;
                int cancelled = 0;
                JSONArray types = t.optJSONArray("ticket_types");
                for (int k = 0; types != null && k < types.length(); k++) cancelled += types.getJSONObject(k).optInt("cancelled");
                found.put(new JSONObject().put("order_id", order.getString("visitor_group_no")).put("ticket_id", t.optLong("ticket_id"))
                        .put("ticket_title", t.optString("title")).put("museum", t.optString("company")).put("booking_name", order.optString("booking_name"))
                        .put("booking_email", order.optString("booking_email")).put("booking_date_time", order.optString("booking_date_time"))
                        .put("reservation_date", t.optString("selected_date")).put("from_time", t.optString("from_time")).put("to_time", t.optString("to_time"))
                        .put("is_reservation", t.optString("selected_date").isEmpty() ? 0 : 1).put("quantity", ticketsLeft(t))
                        .put("amount", ticketTotal(t)).put("payment_method", order.optInt("payment_method")).put("cancelled_tickets", cancelled));
            }
        }
        return success().put("data", found);
    }

    /** api/cancelorder/ScanPassApi: the whole order that a pass (or order number) belongs to, with what is left to cancel. */
    private static JSONObject fullOrder(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("pass_no").trim();
        JSONObject order = held("orders").optJSONObject(pass);
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); order == null && it.hasNext(); ) {
            JSONObject o = orders.getJSONObject(it.next());
            JSONArray tickets = o.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++)
                if (!pass.isEmpty() && pass.equalsIgnoreCase(tickets.getJSONObject(i).optString("passNo"))) order = o;
        }
        if (order == null) return error("No order found for this pass");
        JSONArray list = new JSONArray();
        JSONArray tickets = order.optJSONArray("prepaid_tickets");
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            JSONObject t = tickets.getJSONObject(i);
            if (ticketsLeft(t) == 0 || "1".equals(t.optString("is_cancelled"))) continue;
            JSONArray types = new JSONArray();
            JSONArray held = t.optJSONArray("ticket_types");
            for (int k = 0; held != null && k < held.length(); k++) {
                JSONObject type = held.getJSONObject(k);
                types.put(new JSONObject().put("tpsId", type.optLong("ticket_price_schedule_id")).put("ticketType", type.optLong("ticket_type"))
                        .put("ticketTypeText", type.optString("type")).put("ageGroup", type.optString("age_group")).put("unitPrice", type.optDouble("price", 0))
                        .put("quantity", left(type)).put("capacity", 1).put("pax", 1));
            }
            list.put(new JSONObject().put("ticketId", t.optString("ticket_id")).put("title", t.optString("title")).put("supplierName", t.optString("company"))
                    .put("bookingDateTime", order.optString("booking_date_time")).put("selectedDate", t.optString("selected_date"))
                    .put("fromTime", t.optString("from_time")).put("toTime", t.optString("to_time")).put("timeslotType", t.optString("slot_type"))
                    .put("orderStatus", status(t)).put("canCancelled", 1).put("ticketTypeDetails", types));
        }
        JSONObject details = new JSONObject().put("orderId", order.getString("visitor_group_no")).put("order_id", order.getString("visitor_group_no"))
                .put("paymentMethod", order.optInt("payment_method")).put("timezone", order.optString("time_zone"))
                .put("booking_name", order.optString("booking_name")).put("booking_email", order.optString("booking_email")).put("tickets", list);
        return success().put("canCancelOrder", list.length() > 0 ? 1 : 0).put("cashierId", order.optString("get_id")).put("orderDetails", details);
    }

    /** api/cancelorder/CancelOrderApi: cancels every ticket of the order still left and answers with the refund. */
    private static JSONObject cancelOrder(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        if (order == null) return error("Booking not found");
        double refunded = 0;
        JSONArray cancelled = new JSONArray();
        JSONArray tickets = order.optJSONArray("prepaid_tickets");
        for (int i = 0; tickets != null && i < tickets.length(); i++) {
            JSONObject t = tickets.getJSONObject(i);
            refunded += ticketTotal(t);
            JSONArray types = t.optJSONArray("ticket_types");
            for (int k = 0; types != null && k < types.length(); k++) {
                JSONObject type = types.getJSONObject(k);
                if (left(type) > 0) cancelled.put(new JSONObject().put("tps_id", type.optLong("ticket_price_schedule_id")).put("quantity", left(type)));
                type.put("cancelled", type.optInt("count"));
            }
            t.put("is_cancelled", "1");
        }
        if (cancelled.length() == 0) return error("This order is already cancelled");
        order.put("refunded_by", body.optString("refunded_by", caller.optString("cashierId")));
        return refund(order, refunded).put("cancelled_tickets", cancelled).put("message", "Order cancelled");
    }

    /** api/BookingDetailsApi.updateNotes: the order's booking name, e-mail, client reference and note. */
    private static JSONObject updateNotes(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        if (ticket(order, body, false) == null) return error("Booking not found");
        order.put("booking_name", body.optString("booking_name")).put("booking_email", body.optString("booking_email"))
                .put("cashier_reference_no", body.optString("client_reference")).put("extra_note", body.optString("note"));
        return success().put("message", "Booking details updated");
    }

    /** api/BookingDetailsApi.updateTimeSlot: moves an open ticket of the order to another date and time slot. */
    private static JSONObject updateDayTime(JSONObject body, JSONObject caller) throws Exception {
        JSONObject order = held("orders").optJSONObject(body.optString("order_id"));
        if (ticket(order, body, false) == null) return error("Booking not found");
        JSONObject ticket = ticket(order, body, true);
        if (ticket == null) return error("This ticket is cancelled");
        if (body.optString("selected_date").isEmpty()) return error("Please select a date");
        ticket.put("selected_date", body.getString("selected_date")).put("from_time", body.optString("from_time"))
                .put("to_time", body.optString("to_time")).put("slot_type", body.optString("timeslot"));
        return success().put("message", "Reservation updated");
    }

    /** api/BookingDetailsApi.requestTimeSlots: the slots of a third-party ticket's date (backend section "third_party_slots",
     *  ticket id to date to slots), with the kept orders' bookings counted. */
    private static JSONObject thirdPartySlots(JSONObject body, JSONObject caller) throws Exception {
        JSONObject byDate = sBackend.optJSONObject("third_party_slots") == null ? null
                : sBackend.getJSONObject("third_party_slots").optJSONObject(body.optString("ticket_id"));
        String date = body.optString("selected_date");
        JSONArray slots = byDate == null ? null : byDate.optJSONArray(date);
        if (slots == null) return error("No time slots on this date");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = new JSONObject(slots.getJSONObject(i).toString());
            answer.put(slot.put("bookings", booked(body.optString("ticket_id"), null, date, slot)).put("is_active", slot.optBoolean("is_active", true)));
        }
        return success().put("date", date).put("timeslots", answer);
    }

    /** api/gmtimeslotdetails/GMBookingTimeSlotsDetailsApi: the bookings of a capacity's date (and time slot), per product. */
    private static JSONObject gmTimeslotBookings(JSONObject body, JSONObject caller) throws Exception {
        String capacity = body.optString("shared_capacity_id");
        String date = body.optString("selected_date");
        JSONObject products = new JSONObject();
        long total = 0;
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            JSONArray tickets = order.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                if (!capacity.equals(t.optString("shared_capacity_id")) || !date.equals(t.optString("selected_date"))
                        || !body.optString("from_time").isEmpty() && !body.optString("from_time").equals(t.optString("from_time"))
                        || !body.optString("to_time").isEmpty() && !body.optString("to_time").equals(t.optString("to_time")) || ticketsLeft(t) == 0) continue;
                JSONObject product = products.optJSONObject(t.optString("ticket_id"));
                if (product == null) {
                    product = new JSONObject().put("ticket_id", t.optLong("ticket_id")).put("ticket_title", t.optString("title"))
                            .put("shared_capacity_id", t.optLong("shared_capacity_id")).put("own_capacity_id", t.optLong("own_capacity_id"))
                            .put("booking_list", new JSONArray()).put("ticket_types", new JSONArray()).put("total_count", 0);
                    products.put(t.optString("ticket_id"), product);
                }
                product.getJSONArray("booking_list").put(new JSONObject().put("visitor_group_no", order.getString("visitor_group_no"))
                        .put("booking_id", order.getString("visitor_group_no")).put("booking_name", order.optString("booking_name"))
                        .put("email", order.optString("booking_email")).put("phone_number", order.optString("phone_number"))
                        .put("note", order.optString("extra_note")).put("status", status(t)).put("guest", ticketsLeft(t))
                        .put("booking_count", ticketsLeft(t)).put("pass_no", t.optString("passNo")).put("selected_date", date)
                        .put("from_time", t.optString("from_time")).put("to_time", t.optString("to_time"))
                        .put("booking_date_time", order.optString("booking_date_time")).put("reference", order.optString("cashier_reference_no")));
                JSONArray types = t.optJSONArray("ticket_types");
                for (int k = 0; types != null && k < types.length(); k++) {
                    JSONObject type = types.getJSONObject(k);
                    JSONObject counted = find(product.getJSONArray("ticket_types"), "tps_id", type.optString("ticket_price_schedule_id"));
                    if (counted == null) product.getJSONArray("ticket_types").put(counted = new JSONObject().put("tps_id", type.optString("ticket_price_schedule_id"))
                            .put("ticket_type", type.optLong("ticket_type")).put("ticket_type_label", type.optString("type")).put("count", 0));
                    counted.put("count", counted.getInt("count") + left(type));
                }
                product.put("total_count", product.getInt("total_count") + ticketsLeft(t));
                total += ticketsLeft(t);
            }
        }
        JSONArray data = new JSONArray();
        for (Iterator<String> it = products.keys(); it.hasNext(); ) data.put(products.get(it.next()));
        return success().put("data", data).put("total_count", total).put("note_count", 0);
    }

    /** api/gmtimeslotdetails/GMbookingTimeSlotsListing: a capacity's time slots from from_date to to_date (the data file's
     *  ticket/availabilities), with the kept orders' bookings and the adjustments made here. */
    private static JSONObject gmTimeslots(JSONObject body, JSONObject caller) throws Exception {
        String capacity = body.optString("shared_capacity_id");
        JSONObject availabilities = sDatabase.optJSONObject("ticket") == null ? null : sDatabase.getJSONObject("ticket").optJSONObject("availabilities");
        JSONObject dates = availabilities == null ? null : availabilities.optJSONObject(capacity);
        JSONArray data = new JSONArray();
        for (Iterator<String> it = dates == null ? null : dates.keys(); it != null && it.hasNext(); ) {
            String date = it.next();
            if (date.compareTo(body.optString("from_date")) < 0 || date.compareTo(body.optString("to_date")) > 0) continue;
            JSONArray slots = dates.getJSONObject(date).optJSONArray("timeslots");
            JSONArray answer = new JSONArray();
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = new JSONObject(slots.getJSONObject(i).toString());
                JSONObject changed = held("timeslot_updates").optJSONObject(capacity + "_" + date + "_" + slot.optString("from_time") + "_" + slot.optString("to_time"));
                slot.put("bookings", booked(null, capacity, date, slot))
                        .put("is_active", changed != null ? changed.optInt("active") == 1 : slot.optBoolean("is_active", dates.getJSONObject(date).optBoolean("active", true)));
                if (changed != null) slot.put("adjustment", changed.optLong("adjustment")).put("adjustment_type", changed.optInt("adjustment_type"));
                answer.put(slot);
            }
            data.put(new JSONObject().put("date", date).put("timeslots", answer));
        }
        if (data.length() == 0) return error("No time slots for these dates");
        return success().put("data", data);
    }

    /** api/gmtimeslotdetails/GMbookingTimeSlotsUpdate: keeps a slot's capacity adjustment and whether it is open. */
    private static JSONObject gmUpdateTimeslot(JSONObject body, JSONObject caller) throws Exception {
        if (body.optLong("shared_capacity_id") == 0 || body.optString("date").isEmpty() || body.optString("from_time").isEmpty())
            return new JSONObject().put("status", 0).put("message", "Time slot not found");
        int type = body.optInt("adjustment_type");
        long adjustment = body.optLong("adjustment");
        if (type == 2 && body.optLong("actual_capacity") - adjustment < booked(null, body.optString("shared_capacity_id"), body.optString("date"), body))
            return new JSONObject().put("status", 0).put("message", "The capacity cannot go below the bookings of this slot");
        held("timeslot_updates").put(body.optString("shared_capacity_id") + "_" + body.optString("date") + "_" + body.optString("from_time") + "_" + body.optString("to_time"),
                new JSONObject().put("active", body.optInt("active")).put("adjustment", adjustment).put("adjustment_type", type));
        return success().put("message", "Time slot updated");
    }

    /** How many tickets the kept orders hold (not cancelled) of a ticket or capacity on a date's slot. */
    private static long booked(String ticketId, String capacity, String date, JSONObject slot) throws JSONException {
        long count = 0;
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONArray tickets = orders.getJSONObject(it.next()).optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                boolean same = ticketId != null ? ticketId.equals(t.optString("ticket_id")) : capacity.equals(t.optString("shared_capacity_id"));
                if (same && date.equals(t.optString("selected_date")) && slot.optString("from_time").equals(t.optString("from_time"))
                        && slot.optString("to_time").equals(t.optString("to_time"))) count += ticketsLeft(t);
            }
        }
        return count;
    }

    // ---- ticket scanner (prioscanner.*): the orders' prepaid tickets scanned by their passNo, bleep passes linked to them ----

    /** api/prioscanner/PrioScannerPassApi: checks the scanned ticket and redeems it, unless it waits for the cashier: a
     *  reservation outside its slot (early 1 / late 2 until is_redeem=1 lets it in), a city card or reservation voucher
     *  (its bleep passes, and the voucher's slot, are linked first). A redeemed, activated, cancelled or unknown ticket
     *  is refused. An order number lists the order's tickets; a linked bleep pass lists its card's tickets (PrioPass). */
    private static JSONObject prioscannerScanPass(JSONObject body, JSONObject caller) throws Exception {
        JSONObject[] found = scannedTicket(body.optString("pass_no").trim());
        JSONObject[] holder = found == null ? bleepPassHolder(body.optString("pass_no").trim()) : null;
        if (holder != null && body.optInt("group_checkin") == 1) {
            // the PrioPass holder's group enters with the tickets taken on the pass
            if (holder[1].optJSONObject("post_paid") == null) return error("No tickets taken on this pass");
            if (holder[1].has("group_checked_in")) return error("This group is already checked in");
            holder[1].put("group_checked_in", now()).put("group_checked_in_by", caller.optString("cashierId"));
            return success().put("data", scanData(holder[0], holder[1]).put("pass_no", body.optString("pass_no").trim()).put("is_redeem", 1));
        }
        if (holder != null) return prioPass(holder[0], holder[1], body.optString("pass_no").trim());
        JSONObject listed = found == null ? held("orders").optJSONObject(body.optString("pass_no").trim()) : null;
        if (listed != null) {
            // an order number: the list of its tickets still to redeem, then the one picked (ticket_id)
            JSONArray open = new JSONArray();
            JSONArray tickets = listed.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                if ("1".equals(t.optString("is_cancelled")) || t.has("redeemed") || t.optInt("citysightseen_card") == 1) continue;
                if (t.optString("ticket_id").equals(body.optString("ticket_id"))) found = new JSONObject[]{listed, t};
                JSONObject data = scanData(listed, t);
                open.put(data.put("types", data.remove("types_count")));
            }
            if (found == null && body.has("ticket_id")) return error("This ticket is already redeemed");
            if (found == null && open.length() == 0) return error("All tickets of this order are redeemed");
            if (found == null) return success().put("is_order_listing", 1).put("data", open);
        }
        if (found == null) return error("Pass not valid");
        JSONObject order = found[0];
        JSONObject t = found[1];
        if ("1".equals(t.optString("is_cancelled"))) return error("This ticket is cancelled");
        if (t.has("redeemed")) return error("This ticket is already redeemed (" + t.getString("redeemed") + ")");
        JSONObject data = scanData(order, t);
        if (t.has("bleep_passes")) return error("This ticket is already activated");
        if (t.optInt("citysightseen_card") == 1 || (t.optInt("is_voucher") == 1 && t.optInt("is_reservation") == 1))
            return success().put("is_prepaid", t.optInt("is_prepaid")).put("add_to_pass", 1).put("data", data);
        int entry = 0;
        if (!t.optString("selected_date").isEmpty() && body.optInt("is_redeem") != 1) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone(body.optString("time_zone", "GMT")));
            String date = t.getString("selected_date");
            long from = format.parse(date + " " + t.optString("from_time", "00:00")).getTime();
            long to = format.parse(date + " " + t.optString("to_time", "23:59")).getTime();
            long now = System.currentTimeMillis();
            entry = now < from ? 1 : now > to ? 2 : 0;
            if (entry == 2) data.put("late_checkin_time", (now - to) / 60000 + " min");
        }
        if (entry != 0) return success().put("is_early_reservation_entry", entry).put("data", data);
        t.put("redeemed", now()).put("redeemed_by", caller.optString("cashierId"))
                .put("redeemed_pos_point_id", body.optString("pos_point_id")).put("redeemed_shift_id", body.optString("shift_id"));
        return success().put("is_prepaid", t.optInt("is_prepaid")).put("data", data.put("is_redeem", 1));
    }

    /** api/prioscanner/PrioScannerCheckBleepPassValid: a bleep pass of the data's passes that no ticket or guest holds yet. */
    private static JSONObject prioscannerCheckBleepPass(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("pass_no").trim();
        JSONArray passes = sBackend.optJSONArray("passes");
        if (pass.isEmpty() || passes == null || !passes.toString().contains(JSONObject.quote(pass))) return error("Pass not valid");
        if (bleepPassHolder(pass) != null || find(sBackend.optJSONArray("guests"), "activated_pass_no", pass) != null)
            return error("This pass is already in use");
        return success().put("message", "Pass is valid");
    }

    /** api/prioscanner/PrioScannerConfirmPassApi: links the bleep_pass_no passes to the scanned (pass_no) ticket and activates it. */
    private static JSONObject prioscannerLinkBleepPasses(JSONObject body, JSONObject caller) throws Exception {
        JSONObject[] found = scannedTicket(body.optString("pass_no").trim());
        JSONArray wanted = body.optJSONArray("bleep_pass_no");
        if (found == null || wanted == null || wanted.length() == 0) return error("Pass not valid");
        JSONObject t = found[1];
        if ("1".equals(t.optString("is_cancelled")) || t.has("redeemed")) return error("This ticket can no longer be activated");
        if (t.has("bleep_passes")) return error("This ticket is already activated");
        JSONArray linked = new JSONArray();
        for (int i = 0; i < wanted.length(); i++) {
            String pass = wanted.getJSONObject(i).optString("pass_no");
            if (prioscannerCheckBleepPass(new JSONObject().put("pass_no", pass), caller).optInt("status") != 1)
                return error("Pass " + pass + " is not valid or already in use");
            linked.put(pass);
        }
        t.put("bleep_passes", linked).put("activated", now()).put("activated_by", caller.optString("cashierId"));
        for (String slot : new String[]{"selected_date", "from_time", "to_time", "slot_type"})
            if (body.has(slot)) t.put(slot, body.getString(slot));
        JSONObject data = scanData(found[0], t).put("pass_no", linked.getString(0));
        return success().put("is_prepaid", t.optInt("is_prepaid")).put("message", "Pass activated").put("data", data);
    }

    /** api/prioscanner/PrioScannerDeactivateUserPass: takes the bleep passes off the order's ticket that holds pass_no. */
    private static JSONObject prioscannerDeactivatePass(JSONObject body, JSONObject caller) throws Exception {
        String pass = body.optString("pass_no").trim();
        JSONObject[] found = bleepPassHolder(pass);
        if (found == null) found = scannedTicket(pass);
        if (found == null || !found[0].optString("visitor_group_no").equals(body.optString("visitor_group_no"))
                || !found[1].has("bleep_passes")) return error("This pass is not activated").put("message", "This pass is not activated");
        found[1].remove("bleep_passes");
        found[1].put("deactivated", now()).put("deactivated_by", caller.optString("cashierId"));
        return success().put("message", "Pass deactivated");
    }

    /** api/prioscanner/PrioScannerMerchantLoginApi: a distributor cashier scans as a supplier cashier (user_id, email). */
    private static JSONObject prioscannerMerchantLogin(JSONObject body, JSONObject caller) throws Exception {
        if (!body.optString("distributor_id").equals(caller.optString("distributorId")))
            throw new Refused(403, 0, "Not a cashier of this distributor");
        JSONObject user = find(sAuth.optJSONArray("users"), "email", body.optString("email"));
        JSONObject claims = user == null ? null : user.optJSONObject("claims");
        if (claims == null || claims.optInt("cashierType") != 2 || !claims.optString("cashierId").equals(body.optString("user_id")))
            return error("No such supplier cashier");
        return success().put("data", new JSONObject().put("user_id", claims.getLong("cashierId")).put("email", user.optString("email"))
                .put("name", claims.optString("name")).put("supplier_id", claims.optString("supplierId")));
    }

    /** A PrioTicketListingModel: the ticket types of the card that the bleep pass is linked to, each taken once (post-paid). */
    private static JSONObject prioPass(JSONObject order, JSONObject t, String pass) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray types = t.optJSONArray("ticket_types");
        JSONObject used = t.optJSONObject("post_paid") != null ? t.optJSONObject("post_paid") : new JSONObject();
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            String tps = type.optString("ticket_price_schedule_id");
            list.put(new JSONObject().put("ticket_id", t.optLong("ticket_id")).put("ticket_title", t.optString("title")).put("tps_id", type.optLong("ticket_price_schedule_id"))
                    .put("ticket_type", type.optLong("ticket_type")).put("ticket_type_label", type.optString("type")).put("price", type.optDouble("price", 0))
                    .put("price_after_discount", type.optDouble("price", 0)).put("save_amount", 0).put("booked_count", used.optInt(tps))
                    .put("is_reservation", 0).put("arrival_status", 0).put("discount_type", 0).put("ticket_tax_id", 0).put("own_capacity_id", 0)
                    .put("shared_capacity_id", 0).put("capacity", 1).put("pax", 1).put("capacity_left", 0).put("age_group", "")
                    .put("prepaid_ticket_ids", t.optString("passNo")));
        }
        return success().put("is_prioticket", 1).put("pass_no", pass).put("visitor_group_no", order.optString("visitor_group_no"))
                .put("hotel_name", order.optString("hotel_name")).put("payment_method", order.optInt("payment_method"))
                .put("pre_booked_count", 0).put("total_tickets", list.length()).put("data", list);
    }

    /** api/prioscanner/PrioScannerConfirmPostPaid: the PrioPass holder takes one of its card's ticket types (tps_id) once. */
    private static JSONObject prioscannerConfirmPostPaid(JSONObject body, JSONObject caller) throws Exception {
        JSONObject[] holder = bleepPassHolder(body.optString("pass_no").trim());
        JSONArray types = body.optJSONArray("ticket_types");
        if (holder == null || !holder[0].optString("visitor_group_no").equals(body.optString("visitor_group_no")) || types == null || types.length() == 0)
            return error("Pass not valid").put("message", "Pass not valid");
        JSONObject used = holder[1].optJSONObject("post_paid") != null ? holder[1].getJSONObject("post_paid") : new JSONObject();
        String tps = types.getJSONObject(0).optString("tps_id");
        if (holder[1].optJSONArray("ticket_types") == null || !holder[1].getJSONArray("ticket_types").toString().contains(JSONObject.quote(tps)))
            return error("This ticket is not on the pass").put("message", "This ticket is not on the pass");
        if (used.optInt(tps) > 0 && body.optInt("used") == 0)
            return error("This ticket is already used").put("message", "This ticket is already used");
        holder[1].put("post_paid", used.put(tps, used.optInt(tps) + 1));
        return success().put("message", "Ticket confirmed");
    }

    /** api/prioscanner/PrioScannerPostPaidListing: the tickets taken (post-paid) on the card (prepaid_ticket_ids) for the group check-in. */
    private static JSONObject prioscannerPostPaidListing(JSONObject body, JSONObject caller) throws Exception {
        JSONObject[] found = scannedTicket(body.optString("prepaid_ticket_ids").trim());
        JSONObject used = found == null ? null : found[1].optJSONObject("post_paid");
        if (used == null || !found[0].optString("visitor_group_no").equals(body.optString("visitor_group_no")))
            return error("No tickets taken on this pass").put("message", "No tickets taken on this pass");
        JSONObject data = scanData(found[0], found[1]);
        JSONArray types = new JSONArray();
        JSONArray all = data.getJSONArray("types_count");
        for (int i = 0; i < all.length(); i++) {
            int taken = used.optInt(all.getJSONObject(i).optString("tps_id"));
            if (taken > 0) types.put(all.getJSONObject(i).put("count", taken));
        }
        data.remove("types_count");
        return success().put("show_group_checkin_listing", 1).put("data", new JSONArray().put(data.put("types", types)));
    }

    /** The held order and its prepaid ticket whose passNo was scanned. */
    private static JSONObject[] scannedTicket(String pass) throws JSONException {
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); !pass.isEmpty() && it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            JSONArray list = order.optJSONArray("prepaid_tickets");
            for (int i = 0; list != null && i < list.length(); i++)
                if (pass.equalsIgnoreCase(list.getJSONObject(i).optString("passNo"))) return new JSONObject[]{order, list.getJSONObject(i)};
        }
        return null;
    }

    /** The held order and prepaid ticket that a bleep pass is linked to. */
    private static JSONObject[] bleepPassHolder(String pass) throws JSONException {
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            JSONArray list = order.optJSONArray("prepaid_tickets");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONArray linked = list.getJSONObject(i).optJSONArray("bleep_passes");
                if (linked != null && linked.toString().contains(JSONObject.quote(pass))) return new JSONObject[]{order, list.getJSONObject(i)};
            }
        }
        return null;
    }

    /** A ScannerModalWithoutTicketsListingModal.ScannerPassDetails of a held ticket and its not cancelled ticket types. */
    private static JSONObject scanData(JSONObject order, JSONObject t) throws JSONException {
        JSONArray types = new JSONArray();
        JSONArray held = t.optJSONArray("ticket_types");
        int count = 0;
        for (int i = 0; held != null && i < held.length(); i++) {
            JSONObject type = held.getJSONObject(i);
            types.put(new JSONObject().put("ticket_id", t.optLong("ticket_id")).put("tps_id", type.optLong("ticket_price_schedule_id"))
                    .put("title", t.optString("title")).put("ticket_type", type.optLong("ticket_type")).put("ticket_type_label", type.optString("type"))
                    .put("count", left(type)).put("price", type.optDouble("price", 0)));
            count += left(type);
        }
        JSONObject first = held != null && held.length() > 0 ? held.getJSONObject(0) : new JSONObject();
        return new JSONObject().put("ticket_id", t.optLong("ticket_id")).put("tps_id", first.optLong("ticket_price_schedule_id"))
                .put("title", t.optString("title")).put("hotel_name", order.optString("hotel_name")).put("pass_no", t.optString("passNo"))
                .put("visitor_group_no", order.optString("visitor_group_no")).put("cashier_name", order.optString("cashier_name"))
                .put("price", ticketTotal(t)).put("total_amount", ticketTotal(t)).put("count", count)
                .put("ticket_type", first.optLong("ticket_type")).put("ticket_type_label", first.optString("type"))
                .put("channel_type", order.optInt("channel_type")).put("citysightseen_card", t.optInt("citysightseen_card"))
                .put("is_prepaid", t.optInt("is_prepaid")).put("is_voucher", t.optInt("is_voucher")).put("is_reservation", t.optInt("is_reservation"))
                .put("own_capacity_id", t.optLong("own_capacity_id")).put("shared_capacity_id", t.optLong("shared_capacity_id")).put("slot_type", t.optString("slot_type"))
                .put("selected_date", t.optString("selected_date")).put("from_time", t.optString("from_time")).put("to_time", t.optString("to_time"))
                .put("countdown_interval", "").put("show_scanner_receipt", t.optInt("show_scanner_receipt"))
                .put("receipt_details", new JSONObject().put("order_id", order.optString("visitor_group_no"))).put("types_count", types);
    }

    // ---- end of shift (settings.pospoints.cssendshift): the cashier's sales worked out from the kept orders ----

    /** api/SalesDetailsApi: the cashier's orders of the date (cashier_id, hotel_id, date) summed per POS point, payment type and ticket. */
    private static JSONObject salesDetails(JSONObject body, JSONObject caller) throws Exception {
        if (!body.optString("cashier_id").equals(caller.optString("cashierId")))
            throw new Refused(403, 0, "The sales belong to another cashier");
        double total = 0, refunded = 0;
        Map<String, JSONObject> points = new LinkedHashMap<>(), payments = new LinkedHashMap<>();
        JSONObject shift = new JSONObject().put("ticketDetails", new JSONArray());
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            if (!order.optString("get_id").equals(body.optString("cashier_id"))
                    || !order.optString("hotel_id", body.optString("hotel_id")).equals(body.optString("hotel_id"))
                    || !order.optString("booking_date_time", body.optString("date")).startsWith(body.optString("date"))) continue;
            String point = order.optString("get_pos_point_id"), payment = order.optString("payment_method");
            if (!points.containsKey(point)) points.put(point, new JSONObject().put("posPointName", order.optString("pos_point_name", point)).put("ticketDetails", new JSONArray()));
            if (!payments.containsKey(payment)) payments.put(payment, new JSONObject().put("paymentMethod", order.optInt("payment_method")));
            JSONArray tickets = order.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                JSONObject sold = soldTicket(t);
                double amount = sold.getDouble("totalAmount");
                total += amount;
                refunded += amount - ticketTotal(t);
                addSold(points.get(point), sold);
                payments.get(payment).put("totalAmount", payments.get(payment).optDouble("totalAmount", 0) + amount);
                addSold(shift, soldTicket(t));
            }
        }
        JSONArray scans = redeemed(body.optString("cashier_id"), body.optString("date"));
        if (points.isEmpty() && scans.length() == 0) return success().put("data", new JSONObject());
        return success().put("data", new JSONObject().put("totalAmount", total).put("totalRefundedAmount", refunded)
                .put("locationDetails", new JSONArray(points.values())).put("paymentDetails", new JSONArray(payments.values()))
                .put("shiftDetails", shift).put("scanReportDetails", scans));
    }

    /**
     * shop.ordercompleted.email.EmailHandler: mails the report (with the cashier's note) to the address given, through
     * the SMTP server on 127.0.0.1 at the port named by the system property stubs.smtp.port (the mail stand-in; 2525).
     */
    private static JSONObject sendPdfMail(JSONObject body, JSONObject caller) throws Exception {
        JSONObject report = body.optJSONObject("report");
        if (body.optString("email").isEmpty() || report == null) return error("No address or report");
        java.util.Properties smtp = new java.util.Properties();
        smtp.put("mail.smtp.host", "127.0.0.1");
        smtp.put("mail.smtp.port", System.getProperty("stubs.smtp.port", "2525"));
        javax.mail.internet.MimeMessage mail = new javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(smtp));
        mail.setFrom(new javax.mail.internet.InternetAddress("reports@backend.local"));
        mail.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(body.getString("email")));
        mail.setSubject("Shift report of cashier " + caller.optString("cashierId"));
        mail.setText("Note: " + report.optString("note") + "\nTotal: " + report.optDouble("totalAmount", 0) + "\n\n" + report.toString(2));
        try {
            javax.mail.Transport.send(mail);
        } catch (javax.mail.MessagingException e) {
            return error("The report could not be mailed: " + e.getMessage());
        }
        return success().put("message", "The report is mailed to " + body.getString("email"));
    }

    /** One sold ticket of an order as the end-shift report lists it: its types with quantities and amounts. */
    private static JSONObject soldTicket(JSONObject t) throws JSONException {
        JSONArray types = new JSONArray();
        double amount = 0;
        JSONArray kept = t.optJSONArray("ticket_types");
        for (int i = 0; kept != null && i < kept.length(); i++) {
            JSONObject type = kept.getJSONObject(i);
            double price = type.optDouble("price", 0) * type.optInt("count");
            amount += price;
            types.put(new JSONObject().put("ticketType", type.optString("ticket_type")).put("ticketTypeText", type.optString("type"))
                    .put("ageGroup", type.optString("age_group")).put("quantity", type.optInt("count"))
                    .put("refundQuantity", type.optInt("cancelled")).put("totalPrice", price).put("perAgeGroupExtraOptions", new JSONArray()));
        }
        return new JSONObject().put("ticketId", t.optLong("ticket_id")).put("title", t.optString("title"))
                .put("totalAmount", amount).put("ticketTypeDetails", types).put("perTicketExtraOptions", new JSONArray());
    }

    /** Adds a sold ticket to a group of the report (its ticketDetails and totalAmount). */
    private static void addSold(JSONObject group, JSONObject sold) throws JSONException {
        group.getJSONArray("ticketDetails").put(sold);
        group.put("totalAmount", group.optDouble("totalAmount", 0) + sold.getDouble("totalAmount"));
    }

    /** api/ScanDetailsApi: the tickets the cashier redeemed on the date (cashier_id, date), all on page 1. */
    private static JSONObject scanDetails(JSONObject body, JSONObject caller) throws Exception {
        if (!body.optString("cashier_id").equals(caller.optString("cashierId")))
            throw new Refused(403, 0, "The scans belong to another cashier");
        JSONArray scans = redeemed(body.optString("cashier_id"), body.optString("date"));
        int total = 0;
        for (int c = 0; c < scans.length(); c++) total += scans.getJSONObject(c).getJSONArray("ticket_details").length();
        if (total == 0) return success().put("data", new JSONObject());
        return success().put("data", new JSONObject().put("total_tickets", total)
                .put("redeemed_tickets", body.optInt("page", 1) > 1 ? new JSONArray() : scans));
    }

    /** The kept tickets a cashier redeemed (prioscanner_scan_pass) on a date, per channel of their order. */
    private static JSONArray redeemed(String cashier, String date) throws JSONException {
        Map<String, JSONObject> channels = new LinkedHashMap<>();
        JSONObject orders = held("orders");
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject order = orders.getJSONObject(it.next());
            JSONArray tickets = order.optJSONArray("prepaid_tickets");
            for (int i = 0; tickets != null && i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                if (!cashier.equals(t.optString("redeemed_by")) || !t.optString("redeemed").startsWith(date)) continue;
                String channel = order.optString("channel_type", "0");
                if (!channels.containsKey(channel)) channels.put(channel, new JSONObject().put("channel_type", channel).put("ticket_details", new JSONArray()));
                JSONArray types = new JSONArray();
                JSONArray kept = t.optJSONArray("ticket_types");
                for (int k = 0; kept != null && k < kept.length(); k++) {
                    JSONObject type = kept.getJSONObject(k);
                    types.put(new JSONObject().put("ticket_type", type.optString("ticket_type")).put("ticket_type_label", type.optString("type"))
                            .put("age_group", type.optString("age_group")).put("quantity", left(type)));
                }
                channels.get(channel).getJSONArray("ticket_details").put(new JSONObject().put("ticket_id", t.optLong("ticket_id"))
                        .put("title", t.optString("title")).put("ticket_type_details", types));
            }
        }
        return new JSONArray(channels.values());
    }

    /** The order the backend holds under this visitor group number (a checkout it took), or null: for a run to read. */
    public static synchronized JSONObject order(String reference) throws JSONException {
        return held("orders").optJSONObject(reference);
    }

    /** shop.payment.priopass.activate.EnterDetailsFragment (same URL as the scanner's bleep pass link, told apart by its
     *  pass_details): activates the guest's scanned passes (with_pass 1) or hands out new 16-character passes (with_pass 0). */
    private static JSONObject prioPassActivation(JSONObject body, JSONObject caller) throws Exception {
        JSONArray details = body.optJSONArray("pass_details");
        if (details == null) return prioscannerLinkBleepPasses(body, caller);
        if (details.length() == 0 || body.optString("name").isEmpty()) return error("Enter the guest's name and the passes");
        JSONObject activated = held("activated_passes");
        JSONArray passes = new JSONArray();
        for (int i = 0; i < details.length(); i++) {
            String pass = details.getJSONObject(i).optString("pass");
            if (body.optInt("with_pass") == 0) pass = String.format("%016d", 7700000000000000L + activated.length() + 1);
            if (pass.length() != 16 || activated.has(pass)) return error("Pass " + pass + " is not valid or already activated");
            activated.put(pass, new JSONObject().put("age", details.getJSONObject(i).optString("age")).put("name", body.getString("name"))
                    .put("email", body.optString("email")).put("activated_by", caller.optString("cashierId")));
            passes.put(new JSONObject().put("age", details.getJSONObject(i).optString("age")).put("pass", pass));
        }
        return new JSONObject().put("status", "success").put("passes", passes);
    }
}
