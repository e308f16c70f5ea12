/*
 * Sends a partial-cancellation request for one ticket of an order and, when the reply reports
 * success, applies the result to the local order. It builds the cancel receipt data, subtracts the
 * cancelled quantities from the ticket, updates the order-level cancel flags and records refunded
 * amounts for shift reports. The two public methods post to the same endpoint and share almost the
 * same response handling. cancelTicket refunds only the units staged in each item's temp quantity,
 * while cancelTicketFromListing clears every unit still on the ticket. Refunds are sent at once
 * when the device is online, or queued in preferences for the SyncOfflinePeakHours service when it
 * is not.
 */
package com.pos.mpos.api.cancelorder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.eloprinting.ELOCanelReceiptFormat;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no request state of its own besides the context; each call makes its own progress dialog
 * and listeners, but both entry points write into the detail held by CancelReceiptManager, so the
 * last successful cancel decides what that detail holds.
 */
public class PartiallyCancelTicketApi extends BaseAPI {

    /**
     * Used for the progress dialog, string resources, preferences, the connectivity check and
     * starting the sync service, and passed to callAPI for the request itself.
     */
    Context context;
    /**
     * Only stores the context; no request is made until one of the cancel methods is called.
     */
    public PartiallyCancelTicketApi(Context context) {
        this.context = context;
    }

    /**
     * The pos argument is the ticket's index in the order's ticket list; the ticket is written
     * back there and may be removed from there. Each TicketTypeDetail and option is expected to
     * carry, in its temp quantity, the units chosen for this cancel. The view anchors every
     * Snackbar, and cancelledTicket is called only when the reply has status 1.
     */
    public void cancelTicket( final int pos,  final CancelOrderDetails cancelOrderDetails, final Ticket ticket, JSONObject jsonObject, final View view, final CancelledTicket cancelledTicket) {

        // Shown before the request is queued; both the response and the error listener dismiss it
        // when they finish.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        // Creates a separate Volley queue only to clear its cache and stop it again; the cancel
        // request itself goes through callAPI and is not given this queue.
        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();

        try {

            // Reads the saved POS point from preferences through the application context; when
            // none is saved the default null is returned and the request goes out without
            // start_amount.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                // Adds the start balance to the caller's JSON object, so the object passed in is
                // changed by this call.
                jsonObject.put("start_amount", selectedPosPoint.getStartBalance());
            }

            // Left empty; every value the request needs is carried in jsonObject.
            HashMap<String, String> params = new HashMap<String, String>();

            // The listener below runs once the endpoint replies with a JSON object; all local
            // changes to the ticket and order happen only inside it.
            callAPI(context, Endpoints.getPARTIALLY_CANCEl_ORDER(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Success needs a status key equal to 1; any other value, or a missing
                        // key, goes to the message branch. A status that cannot be read as an int
                        // makes getInt throw a JSONException, which the catch at the end of this
                        // method handles.
                        if(response.has("status") && response.getInt("status")==1) {


                            // These stay 0 for any key the reply lacks; if reading one field
                            // throws, the inner catch skips the fields after it, which keep their
                            // 0 defaults.
                            long shiftID=0,posPointId=0;
                            double total_amount = 0.;
                            int paymentType=0;
                            try {
                                if (response != null) {
                                    if (response.has("shift_id")) {
                                        shiftID=  response.getLong("shift_id") ;
                                    }
                                    if (response.has("pos_point_id")) {
                                        posPointId=  response.getLong("pos_point_id") ;
                                    }
                                    if (response.has("payment_type")) {
                                        paymentType=  response.getInt("payment_type") ;
                                    }
                                    if (response.has("total_amount")) {
                                        total_amount=  response.getDouble("total_amount") ;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Starts empty so the quantity sum below is 0 when the reply has no
                            // cancelled_tickets array.
                            List<CancelledTicketPasses> cancelledTicketPasses = new ArrayList();
                            if(response.has("cancelled_tickets")) {
                                JSONArray jsonArray = response.getJSONArray("cancelled_tickets");
                                // The TypeToken carries the generic list type that erasure would
                                // otherwise lose, so Gson builds CancelledTicketPasses objects
                                // from the array's string form.
                                Type cancelledTicketPassesList = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                                }.getType();
                                cancelledTicketPasses = new Gson().fromJson(String.valueOf(jsonArray), cancelledTicketPassesList);
                            }
                                                            // Adds up the quantities of the cancelled passes;
                                                            // passes with quantities 2 and 1 give 3, which
                                                            // LocationUtil receives together with the POS point
                                                            // and shift IDs read above.
                                                            long qtyCount = 0;
                                for(int i =0; i<cancelledTicketPasses.size();i++){
                                    qtyCount += cancelledTicketPasses.get(i).getQuantity();
                                }
                                LocationUtil.getInstance().MangeTicketCountBookingOnLocation(qtyCount, posPointId,shiftID);

                                // Must run before the loop below, because the receipt is built
                                // from each temp quantity and that loop resets every temp quantity
                                // to 0; in the other order the receipt would list no items.
                                setCancelReceiptData(cancelOrderDetails, ticket,total_amount,paymentType,cancelledTicketPasses);
                                // ticketRemainingQty adds up the staged temp quantities, that is,
                                // the refunded units; allQty2 adds up what is left after
                                // subtracting them. For a type with quantity 5 and temp 2 plus one
                                // with quantity 3 and temp 3, ticketRemainingQty ends at 5, the
                                // quantities become 3 and 0, and allQty2 ends at 3.
                                int  ticketRemainingQty =0;
                                int  allQty2 =0;
                                for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
                                    ticketRemainingQty += ticket.getTicketTypeDetails().get(i).getTempQuantity();
                                    int quantity = ticket.getTicketTypeDetails().get(i).getQuantity() - ticket.getTicketTypeDetails().get(i).getTempQuantity();
                                    ticket.getTicketTypeDetails().get(i).setQuantity(quantity);
                                    ticket.getTicketTypeDetails().get(i).setTempQuantity(0);
                                    allQty2 += ticket.getTicketTypeDetails().get(i).getQuantity();
                                    // Keeps only the clustering ids that are not in the temp list:
                                    // ids [a, b, c] with temp [b] leave [a, c], and the temp list
                                    // is emptied. Types whose clustering ids are null or empty are
                                    // left untouched, temp list included.
                                    ArrayList<String> updatedClustringIds=new ArrayList<>();
                                    if(ticket.getTicketTypeDetails().get(i).getClustering_ids()!=null && ticket.getTicketTypeDetails().get(i).getClustering_ids().size()>0) {
                                        List<String> tempClsuters = ticket.getTicketTypeDetails().get(i).getTempClusteringIds();
                                        for(int c=0; c<ticket.getTicketTypeDetails().get(i).getClustering_ids().size(); c++){
                                            if(!tempClsuters.contains(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(c))){
                                                updatedClustringIds.add(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(c));
                                            }
                                        }
                                        ticket.getTicketTypeDetails().get(i).setTempClusteringIds(new ArrayList<String>());
                                        ticket.getTicketTypeDetails().get(i).setClustering_ids(updatedClustringIds);
                                    }
                                    // Applies the same subtraction to every per-type extra option
                                    // and zeroes its temp quantity, so a later partial cancel
                                    // starts with nothing staged.
                                    for(int k=0; k<ticket.getTicketTypeDetails().get(i).getExtraOptions().size();k++){
                                        for(int n=0;n<ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().size(); n++){
                                            ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).setQuantity(
                                                            ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).getQuantity() -
                                                            ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).getTempQuantity());
                                            ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).setTempQuantity(0L);
                                        }
                                    }
                                }

                                // Per-ticket extra options are kept apart from the per-type ones
                                // and get the same subtraction and reset.
                                for(int i =0; i<ticket.getPerTicketExtraOption().size();i++){
                                    for(int j =0; j<ticket.getPerTicketExtraOption().get(i).getOptions().size();j++){
                                        ticket.getPerTicketExtraOption().get(i).getOptions().get(j).setQuantity(
                                                ticket.getPerTicketExtraOption().get(i).getOptions().get(j).getQuantity() -
                                                        ticket.getPerTicketExtraOption().get(i).getOptions().get(j).getTempQuantity());
                                        ticket.getPerTicketExtraOption().get(i).getOptions().get(j).setTempQuantity(0L);
                                    }
                                }
                                // When no units remain the ticket's can-cancel flag is set to 0,
                                // which also keeps it out of the order total below, and the ticket
                                // is removed from the list near the end of the handler.
                                boolean isClearTicket =false;
                                if(allQty2 ==0){
                                    ticket.setCanCancelled(0);
                                    isClearTicket = true;
                                }
                                // The status text is the number of refunded units followed by the
                                // localized refunded string, so the earlier example shows 5 and
                                // that string.
                                ticket.setOrderStatus(String.valueOf(ticketRemainingQty) + " "+context.getString(R.string.refunded));

                                // Writes the changed ticket back at its index so the order-wide
                                // sum below sees the new quantities.
                                cancelOrderDetails.getOrderDetails().getTickets().set(pos, ticket);
                                // Adds up the quantities of every ticket whose can-cancel flag
                                // equals LoginPrioDataModal.TAG_SUCCESS; if the total is 0, the
                                // whole order is flagged as no longer cancellable.
                                long ticketLeftQuantity =0;
                                for(int i=0; i<cancelOrderDetails.getOrderDetails().getTickets().size();i++){
                                    if(cancelOrderDetails.getOrderDetails().getTickets().get(i).getCanCancelled()==LoginPrioDataModal.TAG_SUCCESS){
                                        for(int x=0; x<cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().size(); x++){
                                            ticketLeftQuantity +=cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(x).getQuantity();
                                        }
                                    }
                                }
                                if(ticketLeftQuantity ==0){
                                    cancelOrderDetails.setCanCancelOrder(0);
                                }
                                // Each entry of shift_report_array becomes one refund record. The
                                // order ID and timezone come from the order, the date, cashier,
                                // POS point, amount, user, shift and split payments come from the
                                // entry, and the payment type is the reply's top-level value,
                                // shared by all entries.
                                if (response.has("shift_report_array")) {
                                    JSONArray jsonArray = response.getJSONArray("shift_report_array");
                                    Type shiftReportRefundDataList = new TypeToken<ArrayList<ShiftReportRefundData>>() {
                                    }.getType();
                                    List<ShiftReportRefundData> shiftReportRefundData = new Gson().fromJson(String.valueOf(jsonArray), shiftReportRefundDataList);
                                    for (int i = 0; i < shiftReportRefundData.size(); i++) {
                                        PassesOrderId passesOrderId = new PassesOrderId();
                                        passesOrderId.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
                                        // Both the time and the booking date-time take the entry's
                                        // booking date; the time value is also one segment of the
                                        // offline path below.
                                        passesOrderId.setTime(shiftReportRefundData.get(i).getBooking_date());
                                        passesOrderId.setCashierId(String.valueOf(shiftReportRefundData.get(i).getCashier_id()));
                                        passesOrderId.setPosPointId(shiftReportRefundData.get(i).getPos_point_id());
                                        passesOrderId.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
                                        passesOrderId.setBookingDateTime(shiftReportRefundData.get(i).getBooking_date());
                                        passesOrderId.setTotalAmount(shiftReportRefundData.get(i).getAmount());
                                        passesOrderId.setPaymentType(paymentType);
                                        passesOrderId.setUserId(shiftReportRefundData.get(i).getFirebase_user_id());
                                        passesOrderId.setShiftId(shiftReportRefundData.get(i).getShift_id());
                                        passesOrderId.setPayments(shiftReportRefundData.get(i).getPayments());

                                        // When connected, the refund is handed to
                                        // CashierShiftReport right away; otherwise it is turned
                                        // into a queued record that is kept in preferences.
                                        if (NetworkUtil.getConnectivityStatusString(context)) {
                                            CashierShiftReport.syncRefundedAmount(context, passesOrderId);

                                        } else {
                                            // The path joins user, cashier, booking date, POS
                                            // point and shift, and ends with the peak-hour label
                                            // that ShiftConstants gives at its current peak-hour
                                            // position.
                                            String path = "users/" + passesOrderId.getUserId() + "/shiftreports/" + passesOrderId.getCashierId() + "/" + passesOrderId.getTime() + "/" + String.valueOf(passesOrderId.getPosPointId()) + "/" + String.valueOf(passesOrderId.getShiftId()) + "/peakHours/" + ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                                            // Loads the queue saved by earlier offline refunds, or
                                            // starts an empty one, so that appending and saving
                                            // below keeps the entries already queued.
                                            PeakHoursOfflineAmountManagement peakHoursAmount = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                                            if (peakHoursAmount == null) {
                                                peakHoursAmount = new PeakHoursOfflineAmountManagement();
                                            }

                                            PeakHoursOfflineAmountManagement.PeakHoursData peakHourData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                                            peakHourData.setAmount(passesOrderId.getTotalAmount());
                                            peakHourData.setDistributor_id(UserManager.getUser().getDistributorID());
                                            peakHourData.setCashier_id(UserManager.getUser().getCashierId());
                                            peakHourData.setRefunded(true);
                                            peakHourData.setPaymentType(passesOrderId.getPaymentType());
                                            peakHourData.setPath(path);


                                            // Only payment type 9 gets a position index and a
                                            // split-payment map; any other type is queued with an
                                            // empty map and an empty index.
                                            if (paymentType == 9) {
                                                HashMap<String, List<PaymentShiftModal>> cashierShiftPaymentDetails = null;
                                                // The peak-hour lists come from the signed-in user's
                                                // cashier shift report; with no user or no report an
                                                // empty map is used, which leads to an empty index.
                                                if (UserManager.getUser() != null && UserManager.getUser().
                                                        getCashierShiftReport() != null) {
                                                    cashierShiftPaymentDetails = UserManager.getUser().getCashierShiftReport().getPeakHours();
                                                }
                                                if (cashierShiftPaymentDetails == null) {
                                                    cashierShiftPaymentDetails = new HashMap();
                                                }

                                                // The index is the position of the first type-9
                                                // entry in the cashier's list for the current peak
                                                // hour; a list with types [1, 9, 9] gives "1". A
                                                // missing key, an empty list or no type-9 entry
                                                // gives "".
                                                if (cashierShiftPaymentDetails.containsKey(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()))) {
                                                    List<PaymentShiftModal> data = cashierShiftPaymentDetails.get(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()));

                                                    // Taken as a whole, this condition passes only for a
                                                    // list that is non-null and not empty.
                                                    if (data != null && (data == null || data.size() != 0)) {
                                                        int paymentPosition = -1;
                                                        for (int j = 0; j < data.size(); j++) {
                                                            if (data.get(j).getPaymentType() == 9) {
                                                                paymentPosition = j;
                                                                break;
                                                            }
                                                        }
                                                        if (paymentPosition == -1) {
                                                            peakHourData.setIndex("");
                                                        } else {
                                                            peakHourData.setIndex(String.valueOf(paymentPosition));
                                                        }
                                                    } else {
                                                        peakHourData.setIndex("");
                                                    }
                                                } else {
                                                    peakHourData.setIndex("");
                                                }
                                                // The split payments are keyed by their payment type
                                                // as a string, so two payments of the same type keep
                                                // only the later one: type 2 with 10 and then 5
                                                // stores 5.
                                                HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> allPayments = new HashMap<>();

                                                for (int j = 0; j < passesOrderId.getPayments().size(); j++) {
                                                    PeakHoursOfflineAmountManagement.ManualSplitPayments splitPayments = new
                                                            PeakHoursOfflineAmountManagement.ManualSplitPayments();
                                                    splitPayments.setAmount(passesOrderId.getPayments().get(j).getAmount());
                                                    splitPayments.setPaymentType(passesOrderId.getPayments().get(j).getPayment_type());
                                                    allPayments.put(String.valueOf(passesOrderId.getPayments().get(j).getPayment_type()), splitPayments);
                                                }
                                                peakHourData.setPayments(allPayments);
                                            } else {
                                                peakHourData.setPayments(new HashMap<>());
                                                peakHourData.setIndex("");
                                            }
                                            // The record is appended and the whole queue is saved
                                            // on every iteration, so each queued refund is kept
                                            // even if a later iteration throws.
                                            peakHoursAmount.getPeakHoursData().add(peakHourData);
                                            Prefs.with(context).save(context.getString(R.string.pref_key_sync_firebase_peak_hours), peakHoursAmount);
                                        }
                                    }

                                }
                                // Runs after every successful cancel, whether or not anything was
                                // queued, and starts the sync service only when
                                // NetworkChangeReceiver reports it is not already running.
                                if(!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                                    context.startService(new Intent(context, SyncOfflinePeakHours.class));
                                }

                                // On success the server's message is shown only when the reply has
                                // one; no default text is shown.
                                if (response.has("message")) {
                                    Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                                }

                                // Removal comes after the write-back and the order total, so those
                                // steps still use the original index. remove(pos) moves every
                                // later ticket down by one, and the callback gets the list without
                                // this ticket.
                                if(isClearTicket){
                                    cancelOrderDetails.getOrderDetails().getTickets().remove(pos);
                                }
                            // The callback gets the raw reply and the order as changed above.
                            cancelledTicket.cancelPartiallyTicket(response, cancelOrderDetails);
                            // Logs, at error level, the order lines produced by a new
                            // ELOCanelReceiptFormat, under the tag shown.
                            Crashlytics.log(Log.ERROR,"elo cancel receipt", new ELOCanelReceiptFormat().getOrderLines());
                        }else{
                            // On failure the message is picked in this order: errorMessage, then
                            // message, then the generic server error string.
                            if(response.has("errorMessage")){
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            }else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }else{
                                Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }

                        // Runs after both branches, so the dialog closes whether the cancel
                        // succeeded or the server refused it.
                        if(progressBarDialog != null && progressBarDialog.isProgressDialogShowing()){
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        // A JSON error inside the handler is only printed; no Snackbar is shown
                        // for it.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Runs for network and HTTP errors reported by Volley; the ticket and order stay
                // unchanged, the generic server error is shown and the dialog is closed.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if(progressBarDialog != null && progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }
                }
            }, params);
        } catch (Throwable e) {
            // Catches anything thrown while adding start_amount or queuing the request, and only
            // prints it.
            e.printStackTrace();
        }
    }

    /**
     * Builds the receipt from each item's current quantity instead of its temp quantity, so it
     * lists everything still on the ticket; cancelTicketFromListing calls it before those
     * quantities are zeroed.
     */
    private void setCancelReceiptDataFromListing(CancelOrderDetails cancelOrderDetails, Ticket ticket, double totalReffunded, int paymentType, List<CancelledTicketPasses> cancelledTicketPassesList) {
        // initManager runs before the detail is fetched, and the filled detail is set back on the
        // manager at the end.
        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(cancelOrderDetails.getOrderDetails().getOrderId()));
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        cancelReceiptsDetail.setOptionDiscount(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount());
        // The cancelled passes parsed from the reply go into the receipt as given, and the list of
        // order passes is set to empty.
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPassesList);
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());
        cancelReceiptsDetail.setPaymentType(paymentType);
        cancelReceiptsDetail.setTotalRendedAmount(totalReffunded);
        // The receipt always has exactly one TicketData entry, for the ticket passed in.
        ArrayList<CancelReceiptsDetail.TicketData> ticketData = new ArrayList();
        CancelReceiptsDetail.TicketData ticketData1 = new CancelReceiptsDetail.TicketData();
        ticketData1.setGuestManifest(ticket.getGuestNotification());
        ticketData1.setTicketId(ticket.getTicketId());
        ticketData1.setFromTime(ticket.getFromTime());
        ticketData1.setToTime(ticket.getToTime());
        ticketData1.setSelectedDate(ticket.getSelectedDate());
        ticketData1.setTicketTitle(ticket.getTitle());
        ticketData1.setSlot_type(ticket.getTimeslotType());


        List<ExtraOptions> extraOptionsPerTicket = new ArrayList<>();
        List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketTypeDetails = new ArrayList<>();

        // Ticket types with quantity 0 are left off the receipt; quantities adult 2 and child 0
        // give a single adult line with quantity 2.
        for (int j = 0; j < ticket.getTicketTypeDetails().size(); j++) {
            if (ticket.getTicketTypeDetails().get(j).getQuantity() > 0) {
                CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails1 = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                ticketTypeDetails1.setAgeGroup(ticket.getTicketTypeDetails().get(j).getAgeGroup());
                ticketTypeDetails1.setUnitPrice(ticket.getTicketTypeDetails().get(j).getUnitPrice());
                ticketTypeDetails1.setTicketType(ticket.getTicketTypeDetails().get(j).getTicketType());
                ticketTypeDetails1.setTicket_type_label(ticket.getTicketTypeDetails().get(j).getTicketTypeText());
                ticketTypeDetails1.setTpsId(ticket.getTicketTypeDetails().get(j).getTpsId());
                ticketTypeDetails1.setQuantity(ticket.getTicketTypeDetails().get(j).getQuantity());
                // Each extra-option group is copied field by field, keeping only options with a
                // quantity above 0; a group left with no options is dropped from the line.
                List<ExtraOptions> EXTRAOPTS = new ArrayList<>();
                for (int k = 0; k < ticket.getTicketTypeDetails().get(j).getExtraOptions().size(); k++) {
                    ExtraOptions extraOptions = new ExtraOptions();
                    extraOptions.setId(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getId());
                    extraOptions.setMain_description(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getMain_description());
                    extraOptions.setSingle(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getSingle());
                    extraOptions.setOptional(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptional());

                    ArrayList<ExtraOptions.Options> options = new ArrayList<ExtraOptions.Options>();
                    for (int l = 0; l < ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().size(); l++) {
                        if (ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getQuantity() > 0) {
                            ExtraOptions.Options options1 = new ExtraOptions.Options();
                            options1.setPrice(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getPrice());
                            options1.setTax(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getTax());
                            options1.setQuantity(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getQuantity());
                            options1.setDescription(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getDescription());
                            options1.setNet_price(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getNet_price());
                            options.add(options1);
                        }
                    }
                    extraOptions.setOptions(options);

                    if (options.size() > 0) {
                        EXTRAOPTS.add(extraOptions);
                    }
                }

                ticketTypeDetails1.setExtraOptionsPerAge(EXTRAOPTS);
                ticketTypeDetails.add(ticketTypeDetails1);
            }
        }
        ticketData1.setTicketTypeDetails(ticketTypeDetails);

        // Per-ticket extra options are added no matter which ticket types made it onto the
        // receipt, with the same filtering on option quantity and the same dropping of empty
        // groups.
        for (int j = 0; j < ticket.getPerTicketExtraOption().size(); j++) {
            ExtraOptions extraOptions = new ExtraOptions();
            extraOptions.setId(ticket.getPerTicketExtraOption().get(j).getId());
            extraOptions.setMain_description(ticket.getPerTicketExtraOption().get(j).getMain_description());
            extraOptions.setSingle(ticket.getPerTicketExtraOption().get(j).getSingle());
            extraOptions.setOptional(ticket.getPerTicketExtraOption().get(j).getOptional());

            ArrayList<ExtraOptions.Options> options = new ArrayList<ExtraOptions.Options>();
            for (int l = 0; l < ticket.getPerTicketExtraOption().get(j).getOptions().size(); l++) {
                if (ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getQuantity() > 0) {
                    ExtraOptions.Options options1 = new ExtraOptions.Options();
                    options1.setPrice(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getPrice());
                    options1.setTax(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getTax());
                    options1.setQuantity(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getQuantity());
                    options1.setDescription(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getDescription());
                    options1.setNet_price(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getNet_price());
                    options.add(options1);
                }
            }
            extraOptions.setOptions(options);

            if (options.size() > 0) {
                extraOptionsPerTicket.add(extraOptions);
            }
        }
        // Groups with no remaining options were filtered out above, so this list may be empty even
        // when the ticket has per-ticket options.
        ticketData1.setExtraOptionsPerTicket(extraOptionsPerTicket);
        ticketData.add(ticketData1);
        cancelReceiptsDetail.setTicketData(ticketData);
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }

    /**
     * Same receipt layout as setCancelReceiptDataFromListing, but every quantity comes from the
     * temp quantity, so only the units staged for this cancel appear: a type with quantity 5 and
     * temp 2 shows as 2.
     */
    private void setCancelReceiptData(CancelOrderDetails cancelOrderDetails, Ticket ticket, double totalReffunded, int paymentType,List<CancelledTicketPasses> cancelledTicketPassesList) {
        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(String.valueOf(cancelOrderDetails.getOrderDetails().getOrderId()));
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        cancelReceiptsDetail.setOptionDiscount(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount());
        cancelReceiptsDetail.setPaymentType(paymentType);
        cancelReceiptsDetail.setTotalRendedAmount(totalReffunded);
        cancelReceiptsDetail.setCancelledTicketPasses(cancelledTicketPassesList);
        cancelReceiptsDetail.setOrderTicketPasses(new ArrayList<>());
        ArrayList<CancelReceiptsDetail.TicketData> ticketData = new ArrayList();
        CancelReceiptsDetail.TicketData ticketData1 = new CancelReceiptsDetail.TicketData();
        ticketData1.setGuestManifest(ticket.getGuestNotification());
        ticketData1.setTicketId(ticket.getTicketId());
        ticketData1.setFromTime(ticket.getFromTime());
        ticketData1.setToTime(ticket.getToTime());
        ticketData1.setSelectedDate(ticket.getSelectedDate());
        ticketData1.setTicketTitle(ticket.getTitle());
        ticketData1.setSlot_type(ticket.getTimeslotType());


        List<ExtraOptions> extraOptionsPerTicket = new ArrayList<>();
        List<CancelReceiptsDetail.TicketData.TicketTypeDetails> ticketTypeDetails = new ArrayList<>();

        for (int j = 0; j < ticket.getTicketTypeDetails().size(); j++) {
            // Types with nothing staged are left out even when they still have units on the
            // ticket.
            if (ticket.getTicketTypeDetails().get(j).getTempQuantity() > 0) {
                CancelReceiptsDetail.TicketData.TicketTypeDetails ticketTypeDetails1 = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                ticketTypeDetails1.setAgeGroup(ticket.getTicketTypeDetails().get(j).getAgeGroup());
                ticketTypeDetails1.setUnitPrice(ticket.getTicketTypeDetails().get(j).getUnitPrice());
                ticketTypeDetails1.setTicketType(ticket.getTicketTypeDetails().get(j).getTicketType());
                ticketTypeDetails1.setTicket_type_label(ticket.getTicketTypeDetails().get(j).getTicketTypeText());
                ticketTypeDetails1.setTpsId(ticket.getTicketTypeDetails().get(j).getTpsId());
                // The line quantity is the staged count, not what the ticket held before the
                // cancel.
                ticketTypeDetails1.setQuantity(ticket.getTicketTypeDetails().get(j).getTempQuantity());
                List<ExtraOptions> EXTRAOPTS = new ArrayList<>();
                for (int k = 0; k < ticket.getTicketTypeDetails().get(j).getExtraOptions().size(); k++) {
                    ExtraOptions extraOptions = new ExtraOptions();
                    extraOptions.setId(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getId());
                    extraOptions.setMain_description(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getMain_description());
                    extraOptions.setSingle(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getSingle());
                    extraOptions.setOptional(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptional());

                    ArrayList<ExtraOptions.Options> options = new ArrayList<ExtraOptions.Options>();
                    for (int l = 0; l < ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().size(); l++) {
                        // Options are kept only when some units are staged for them; their price,
                        // tax, description and net price are copied unchanged.
                        if (ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getTempQuantity() > 0) {
                            ExtraOptions.Options options1 = new ExtraOptions.Options();
                            options1.setPrice(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getPrice());
                            options1.setTax(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getTax());
                            options1.setQuantity(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getTempQuantity());
                            options1.setDescription(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getDescription());
                            options1.setNet_price(ticket.getTicketTypeDetails().get(j).getExtraOptions().get(k).getOptions().get(l).getNet_price());
                            options.add(options1);
                        }
                    }
                    extraOptions.setOptions(options);

                    if (options.size() > 0) {
                        EXTRAOPTS.add(extraOptions);
                    }
                }

                ticketTypeDetails1.setExtraOptionsPerAge(EXTRAOPTS);

                ticketTypeDetails.add(ticketTypeDetails1);
            }
        }
        ticketData1.setTicketTypeDetails(ticketTypeDetails);

        for (int j = 0; j < ticket.getPerTicketExtraOption().size(); j++) {
            ExtraOptions extraOptions = new ExtraOptions();
            extraOptions.setId(ticket.getPerTicketExtraOption().get(j).getId());
            extraOptions.setMain_description(ticket.getPerTicketExtraOption().get(j).getMain_description());
            extraOptions.setSingle(ticket.getPerTicketExtraOption().get(j).getSingle());
            extraOptions.setOptional(ticket.getPerTicketExtraOption().get(j).getOptional());

            ArrayList<ExtraOptions.Options> options = new ArrayList<ExtraOptions.Options>();
            for (int l = 0; l < ticket.getPerTicketExtraOption().get(j).getOptions().size(); l++) {
                // Per-ticket options use the same test on temp quantity as the per-type options
                // above.
                if (ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getTempQuantity() > 0) {
                    ExtraOptions.Options options1 = new ExtraOptions.Options();
                    options1.setPrice(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getPrice());
                    options1.setTax(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getTax());
                    options1.setQuantity(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getTempQuantity());
                    options1.setDescription(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getDescription());
                    options1.setNet_price(ticket.getPerTicketExtraOption().get(j).getOptions().get(l).getNet_price());
                    options.add(options1);
                }
            }
            extraOptions.setOptions(options);

            if (options.size() > 0) {
                extraOptionsPerTicket.add(extraOptions);
            }
        }
        ticketData1.setExtraOptionsPerTicket(extraOptionsPerTicket);
        ticketData.add(ticketData1);
        cancelReceiptsDetail.setTicketData(ticketData);
        // Replaces whatever detail the manager held, including one left by an earlier cancel.
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }

    /**
     * Sends the same partial-cancel request as cancelTicket, with the same dialog, start_amount
     * and error handling. On success it treats every unit still on the ticket as refunded instead
     * of reading the staged temp quantities.
     */
    public void cancelTicketFromListing( final int pos,  final CancelOrderDetails cancelOrderDetails, final Ticket ticket, JSONObject jsonObject, final View view, final CancelledTicket cancelledTicket) {

        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();

        try {

            // As in cancelTicket, start_amount is added to the caller's object only when a POS
            // point has been saved.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("start_amount", selectedPosPoint.getStartBalance());
            }

            HashMap<String, String> params = new HashMap<String, String>();

            callAPI(context, Endpoints.getPARTIALLY_CANCEl_ORDER(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The same success test as in cancelTicket: a status key equal to 1.
                        if(response.has("status") && response.getInt("status")==1) {


                            // Missing keys, or a read that throws, leave these at 0 as in the
                            // other handler.
                            long shiftID=0,posPointId=0;
                            int paymentType =0;
                            double totalReffunded =0;

                            try {
                                if (response != null) {
                                    if (response.has("shift_id")) {
                                        shiftID=  response.getLong("shift_id") ;
                                    }
                                    if (response.has("pos_point_id")) {
                                        posPointId=  response.getLong("pos_point_id") ;
                                    }
                                    if (response.has("payment_type")) {
                                        paymentType=  response.getInt("payment_type") ;
                                    }
                                    if (response.has("total_amount")) {
                                        totalReffunded=  response.getDouble("total_amount") ;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stays empty, and the count below stays 0, when the reply lists no
                            // cancelled tickets.
                            List<CancelledTicketPasses> cancelledTicketPassesList1 = new ArrayList<>();
                            if(response.has("cancelled_tickets")) {
                                JSONArray jsonArray1 = response.getJSONArray("cancelled_tickets");
                                Type cancelledTicketPassesList = new TypeToken<ArrayList<CancelledTicketPasses>>() {
                                }.getType();
                                cancelledTicketPassesList1 = new Gson().fromJson(String.valueOf(jsonArray1), cancelledTicketPassesList);
                            }

                            long qtyCount = 0;
                            for(int i =0; i<cancelledTicketPassesList1.size();i++){
                                qtyCount += cancelledTicketPassesList1.get(i).getQuantity();
                            }
                            // The receipt is built from the current quantities here, before the
                            // loop below sets them all to 0.
                            setCancelReceiptDataFromListing(cancelOrderDetails, ticket,totalReffunded,paymentType,cancelledTicketPassesList1);

                            // Gets the total quantity of cancelled passes together with the POS
                            // point and shift IDs, as in cancelTicket.
                            LocationUtil.getInstance().MangeTicketCountBookingOnLocation(qtyCount, posPointId,shiftID);

                            int  ticketRemainingQty =0;
                            int  allQty2 =0;
                            // Each quantity has itself subtracted, so every ticket type ends at 0
                            // and allQty2 stays 0. ticketRemainingQty adds up the quantities
                            // before zeroing, so types holding 3 and 1 give 4.
                            for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
                                ticketRemainingQty += ticket.getTicketTypeDetails().get(i).getQuantity();
                                int quantity = ticket.getTicketTypeDetails().get(i).getQuantity() - ticket.getTicketTypeDetails().get(i).getQuantity();
                                ticket.getTicketTypeDetails().get(i).setQuantity(quantity);
                                ticket.getTicketTypeDetails().get(i).setTempQuantity(0);
                                allQty2 += ticket.getTicketTypeDetails().get(i).getQuantity();

                                ArrayList<String> clusterUpdated=new ArrayList<>();
                                if(ticket.getTicketTypeDetails().get(i).getClustering_ids()!=null && ticket.getTicketTypeDetails().get(i).getClustering_ids().size()>0) {
                                    // Clustering ids are still filtered against the temp ids, as
                                    // in cancelTicket, so ids that were not staged stay on the
                                    // type even though its quantity is now 0.
                                    List<String> tempClusterIds = ticket.getTicketTypeDetails().get(i).getTempClusteringIds();
                                    for(int c=0; c<ticket.getTicketTypeDetails().get(i).getClustering_ids().size(); c++){
                                        if(!tempClusterIds.contains(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(c))){
                                            clusterUpdated.add(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(c));
                                        }
                                    }
                                    ticket.getTicketTypeDetails().get(i).setTempClusteringIds(new ArrayList<String>());
                                    ticket.getTicketTypeDetails().get(i).setClustering_ids(clusterUpdated);
                                }

                                // Each per-type option quantity is set to 0 the same way, and its
                                // temp quantity is reset.
                                for(int k=0; k<ticket.getTicketTypeDetails().get(i).getExtraOptions().size();k++){
                                    for(int n=0;n<ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().size(); n++){
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).setQuantity(
                                                ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).getQuantity() -
                                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).getQuantity());
                                        ticket.getTicketTypeDetails().get(i).getExtraOptions().get(k).getOptions().get(n).setTempQuantity(0L);
                                    }
                                }
                            }

                            // Per-ticket option quantities are zeroed as well, so no extra option
                            // is left on the ticket.
                            for(int i =0; i<ticket.getPerTicketExtraOption().size();i++){
                                for(int j =0; j<ticket.getPerTicketExtraOption().get(i).getOptions().size();j++){
                                    ticket.getPerTicketExtraOption().get(i).getOptions().get(j).setQuantity(
                                            ticket.getPerTicketExtraOption().get(i).getOptions().get(j).getQuantity()-
                                                    ticket.getPerTicketExtraOption().get(i).getOptions().get(j).getQuantity());
                                    ticket.getPerTicketExtraOption().get(i).getOptions().get(j).setTempQuantity(0L);
                                }
                            }


                            // allQty2 is always 0 at this point, so the ticket is always flagged
                            // not cancellable here and is later removed from the list.
                            boolean isClearTicket =false;
                            if(allQty2 ==0){
                                ticket.setCanCancelled(0);
                                isClearTicket = true;
                            }
                            // The status shows the full count cleared from the ticket followed by
                            // the localized refunded string.
                            ticket.setOrderStatus(String.valueOf(ticketRemainingQty) + " "+context.getString(R.string.refunded));

                            // Written back so the order total below treats this ticket as flagged
                            // 0.
                            cancelOrderDetails.getOrderDetails().getTickets().set(pos, ticket);

                            // The order becomes not cancellable when no ticket still flagged
                            // TAG_SUCCESS has any quantity left.
                            long ticketLeftQuantity =0;
                            for(int i=0; i<cancelOrderDetails.getOrderDetails().getTickets().size();i++){
                                if(cancelOrderDetails.getOrderDetails().getTickets().get(i).getCanCancelled()==LoginPrioDataModal.TAG_SUCCESS){
                                    for(int x=0; x<cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().size(); x++){
                                        ticketLeftQuantity +=cancelOrderDetails.getOrderDetails().getTickets().get(i).getTicketTypeDetails().get(x).getQuantity();
                                    }
                                }
                            }
                            if(ticketLeftQuantity ==0){
                                cancelOrderDetails.setCanCancelOrder(0);
                            }
                            // Refund records are built and sent or queued the same way as in
                            // cancelTicket, with the top-level payment type used for every entry.
                            if (response.has("shift_report_array")) {
                                JSONArray jsonArray = response.getJSONArray("shift_report_array");
                                Type shiftReportRefundDataList = new TypeToken<ArrayList<ShiftReportRefundData>>() {
                                }.getType();
                                List<ShiftReportRefundData> shiftReportRefundData = new Gson().fromJson(String.valueOf(jsonArray), shiftReportRefundDataList);
                                for (int i = 0; i < shiftReportRefundData.size(); i++) {
                                    PassesOrderId passesOrderId = new PassesOrderId();
                                    passesOrderId.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
                                    passesOrderId.setTime(shiftReportRefundData.get(i).getBooking_date());
                                    passesOrderId.setCashierId(String.valueOf(shiftReportRefundData.get(i).getCashier_id()));
                                    passesOrderId.setPosPointId(shiftReportRefundData.get(i).getPos_point_id());
                                    passesOrderId.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
                                    passesOrderId.setBookingDateTime(shiftReportRefundData.get(i).getBooking_date());
                                    passesOrderId.setTotalAmount(shiftReportRefundData.get(i).getAmount());
                                    passesOrderId.setPaymentType(paymentType);
                                    passesOrderId.setUserId(shiftReportRefundData.get(i).getFirebase_user_id());
                                    passesOrderId.setShiftId(shiftReportRefundData.get(i).getShift_id());
                                    passesOrderId.setPayments(shiftReportRefundData.get(i).getPayments());

                                    // Online refunds go straight to CashierShiftReport; offline
                                    // ones are appended to the queue saved in preferences.
                                    if (NetworkUtil.getConnectivityStatusString(context)) {
                                        CashierShiftReport.syncRefundedAmount(context, passesOrderId);

                                    } else {
                                        // The same path layout as the other handler, ending with
                                        // the current peak-hour label.
                                        String path = "users/" + passesOrderId.getUserId() + "/shiftreports/" + passesOrderId.getCashierId() + "/" + passesOrderId.getTime() + "/" + String.valueOf(passesOrderId.getPosPointId()) + "/" + String.valueOf(passesOrderId.getShiftId()) + "/peakHours/" + ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                                        PeakHoursOfflineAmountManagement peakHoursAmount = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                                        if (peakHoursAmount == null) {
                                            peakHoursAmount = new PeakHoursOfflineAmountManagement();
                                        }

                                        PeakHoursOfflineAmountManagement.PeakHoursData peakHourData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                                        peakHourData.setAmount(passesOrderId.getTotalAmount());
                                        peakHourData.setDistributor_id(UserManager.getUser().getDistributorID());
                                        peakHourData.setCashier_id(UserManager.getUser().getCashierId());
                                        peakHourData.setRefunded(true);
                                        peakHourData.setPaymentType(passesOrderId.getPaymentType());
                                        peakHourData.setPath(path);


                                        // Only payment type 9 gets the cashier's peak-hour index
                                        // and split payments.
                                        if (paymentType == 9) {
                                            HashMap<String, List<PaymentShiftModal>> cashierShiftPaymentDetails = null;
                                            if (UserManager.getUser() != null && UserManager.getUser().
                                                    getCashierShiftReport() != null) {
                                                cashierShiftPaymentDetails = UserManager.getUser().getCashierShiftReport().getPeakHours();
                                            }
                                            if (cashierShiftPaymentDetails == null) {
                                                cashierShiftPaymentDetails = new HashMap();
                                            }

                                            // The index is the position of the first type-9 entry
                                            // for the current peak hour, or "" when there is none.
                                            if (cashierShiftPaymentDetails.containsKey(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()))) {
                                                List<PaymentShiftModal> data = cashierShiftPaymentDetails.get(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()));

                                                if (data != null && (data == null || data.size() != 0)) {
                                                    int paymentPosition = -1;
                                                    for (int j = 0; j < data.size(); j++) {
                                                        if (data.get(j).getPaymentType() == 9) {
                                                            paymentPosition = j;
                                                            break;
                                                        }
                                                    }
                                                    if (paymentPosition == -1) {
                                                        peakHourData.setIndex("");
                                                    } else {
                                                        peakHourData.setIndex(String.valueOf(paymentPosition));
                                                    }
                                                } else {
                                                    peakHourData.setIndex("");
                                                }
                                            } else {
                                                peakHourData.setIndex("");
                                            }
                                            // A repeated payment type overwrites the earlier split
                                            // in this map.
                                            HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> allPayments = new HashMap<>();

                                            for (int j = 0; j < passesOrderId.getPayments().size(); j++) {
                                                PeakHoursOfflineAmountManagement.ManualSplitPayments splitPayments = new
                                                        PeakHoursOfflineAmountManagement.ManualSplitPayments();
                                                splitPayments.setAmount(passesOrderId.getPayments().get(j).getAmount());
                                                splitPayments.setPaymentType(passesOrderId.getPayments().get(j).getPayment_type());
                                                allPayments.put(String.valueOf(passesOrderId.getPayments().get(j).getPayment_type()), splitPayments);
                                            }
                                            peakHourData.setPayments(allPayments);
                                        } else {
                                            peakHourData.setPayments(new HashMap<>());
                                            peakHourData.setIndex("");
                                        }
                                        // The queue is saved again after each record is appended.
                                        peakHoursAmount.getPeakHoursData().add(peakHourData);
                                        Prefs.with(context).save(context.getString(R.string.pref_key_sync_firebase_peak_hours), peakHoursAmount);
                                    }
                                }

                            }

                            // The sync service is started when it is not already running, whatever
                            // the connectivity was.
                            if(!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                                context.startService(new Intent(context, SyncOfflinePeakHours.class));
                            }

                            if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }

                            // Always true in this method, so the ticket at pos is removed before
                            // the callback runs.
                            if(isClearTicket){
                                cancelOrderDetails.getOrderDetails().getTickets().remove(pos);
                            }
                            // The callback sees the order without the cleared ticket.
                            cancelledTicket.cancelPartiallyTicket(response, cancelOrderDetails);
                            Crashlytics.log(Log.ERROR,"elo cancel receipt", new ELOCanelReceiptFormat().getOrderLines());
                        }else{
                            // The same message order as in cancelTicket: errorMessage, then
                            // message, then the generic server error.
                            if(response.has("errorMessage")){
                                Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                            }else if (response.has("message")) {
                                Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                            }else{
                                Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }

                        // The dialog is closed after both success and refusal.
                        if(progressBarDialog != null && progressBarDialog.isProgressDialogShowing()){
                            progressBarDialog.dismissDialog();
                        }
                    } catch (JSONException e) {
                        // A JSON error inside the handler is only printed, with no message shown
                        // to the user.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On a Volley error nothing local changes; the user sees the generic server error
                // and the dialog closes.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if(progressBarDialog != null && progressBarDialog.isProgressDialogShowing()){
                        progressBarDialog.dismissDialog();
                    }
                }
            }, params);
        } catch (Throwable e) {
            // Anything thrown while preparing or queuing the request is only printed.
            e.printStackTrace();
        }
    }


}
