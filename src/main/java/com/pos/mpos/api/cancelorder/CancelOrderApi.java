/*
 * Cancels a whole order on the backend and then updates local state. It shows a progress dialog
 * and sends the order, cashier and POS point data. On status 1 it books each refund row into the
 * cashier shift report, fills the shared cancel-receipt detail, then opens OrderCancelledActivity
 * and closes the calling screen. Any other reply shows the server's message.
 */
package com.pos.mpos.api.cancelorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.cancelbooking.modal.ShiftReportRefundData;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelledTicketPasses;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderApi extends BaseAPI {
    /**
     * Used for the dialog, strings, starting the service and the activity; finish is only called
     * when it is an Activity.
     */
    private Context context;

    public CancelOrderApi(Context context) {
        this.context = context;
    }

    // Cancels every ticket of the order that is left, books the refund in the shift report and shows OrderCancelledActivity
    public void cancelOrder(final String orderId, final View view, final CancelOrderDetails cancelOrderDetails, final String comingFrom) {
        // Shown before the request; both listeners dismiss it.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderId);
            // cashier_id is the cashier who made the order, while refunded_by is the user logged
            // in now.
            jsonObject.put("cashier_id", cancelOrderDetails.getCashierId());
            jsonObject.put("refunded_by", UserManager.getUser().getCashierId());
            jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            // Sends 5 when comingFrom is null or empty and 3 otherwise; for example, comingFrom ""
            // gives 5.
            jsonObject.put("action_performed", comingFrom == null || comingFrom.isEmpty() ? 5 : 3);
            // start_amount is only sent when a POS point has been saved in the preferences;
            // otherwise the key is left out.
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            if (selectedPosPoint != null) {
                jsonObject.put("start_amount", selectedPosPoint.getStartBalance());
            }
            HashMap<String, String> header = new HashMap<>();
            callAPI(context, Endpoints.getCancelOrder(), jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.has("status") && response.getInt("status") == 1) {
                            // Refunds are booked before the receipt data is built. If
                            // shift_report_array is not an array, the JSONException skips the
                            // receipt and the navigation, but the dialog is still dismissed.
                            bookRefunds(response, cancelOrderDetails);
                            // The receipt detail is filled before OrderCancelledActivity starts.
                            setCancelReceiptData(response, cancelOrderDetails);
                            Intent intent = new Intent(context, OrderCancelledActivity.class);
                            intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_ORDER_ID, orderId);
                            // The coming-from extra follows the same empty check as
                            // action_performed.
                            if (comingFrom != null && !comingFrom.isEmpty()) {
                                intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_COMING_FROM, comingFrom);
                            }
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else if (response.has("errorMessage")) {
                            Snackbar.make(view, response.getString("errorMessage"), Snackbar.LENGTH_SHORT).show();
                        } else if (response.has("message")) {
                            Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, message display and JSON exceptions alike.
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Snackbar.make(view, R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                }
            }, header);
        } catch (Throwable e) {
            // Exceptions while building the request, such as one from the user lookups, are
            // printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Without shift_report_array, nothing is booked and the sync service is not started either.
     */
    private void bookRefunds(JSONObject response, CancelOrderDetails cancelOrderDetails) throws JSONException {
        if (!response.has("shift_report_array")) {
            return;
        }
        List<ShiftReportRefundData> refunds = new Gson().fromJson(response.getJSONArray("shift_report_array").toString(), new TypeToken<ArrayList<ShiftReportRefundData>>() {
        }.getType());
        for (ShiftReportRefundData refund : refunds) {
            PassesOrderId passesOrderId = new PassesOrderId();
            // The order id and timezone come from the local order details, and the other fields
            // from the server's refund row; the time and the booking date-time both take
            // booking_date.
            passesOrderId.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
            passesOrderId.setTime(refund.getBooking_date());
            passesOrderId.setCashierId(String.valueOf(refund.getCashier_id()));
            passesOrderId.setPosPointId(refund.getPos_point_id());
            passesOrderId.setTimeZone(cancelOrderDetails.getOrderDetails().getTimezone());
            passesOrderId.setBookingDateTime(refund.getBooking_date());
            passesOrderId.setTotalAmount(refund.getAmount());
            // The server's payment_type wins; when it is absent, the order's own payment method is
            // used.
            passesOrderId.setPaymentType(response.optInt("payment_type", cancelOrderDetails.getOrderDetails().getPaymentMethod()));
            passesOrderId.setUserId(refund.getFirebase_user_id());
            passesOrderId.setShiftId(refund.getShift_id());
            passesOrderId.setPayments(refund.getPayments());
            // Each refund row is booked on its own.
            CashierShiftReport.syncRefundedAmount(context, passesOrderId);
        }
        // Started once, after all rows are booked, and only if the service is not already running.
        if (!NetworkChangeReceiver.isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
            context.startService(new Intent(context, SyncOfflinePeakHours.class));
        }
    }

    private void setCancelReceiptData(JSONObject response, CancelOrderDetails cancelOrderDetails) throws JSONException {
        // The manager is initialised first and its detail object is then filled in place and
        // stored back at the end.
        CancelReceiptManager.initManager();
        CancelReceiptsDetail cancelReceiptsDetail = CancelReceiptManager.getCancelReceiptsDetail();
        cancelReceiptsDetail.setOrderId(cancelOrderDetails.getOrderDetails().getOrderId());
        cancelReceiptsDetail.setCombiDiscount(cancelOrderDetails.getOrderDetails().getTotal_combi_discount_on_order());
        cancelReceiptsDetail.setOptionDiscount(cancelOrderDetails.getOrderDetails().getDiscountCodeAmount());
        // This path always records a full-order cancellation.
        cancelReceiptsDetail.setFullOrderCancel(true);
        cancelReceiptsDetail.setPaymentType(response.optInt("payment_type", cancelOrderDetails.getOrderDetails().getPaymentMethod()));
        // Reads 0 when the server sends no total_amount.
        cancelReceiptsDetail.setTotalRendedAmount(response.optDouble("total_amount", 0));
        // Cancelled ticket passes are only set when the reply lists them.
        if (response.has("cancelled_tickets")) {
            List<CancelledTicketPasses> cancelled = new Gson().fromJson(response.getJSONArray("cancelled_tickets").toString(), new TypeToken<ArrayList<CancelledTicketPasses>>() {
            }.getType());
            cancelReceiptsDetail.setCancelledTicketPasses(cancelled);
        }
        ArrayList<CancelReceiptsDetail.TicketData> ticketDataList = new ArrayList<>();
        // The receipt's ticket list is built from the local order details, not from the server
        // reply.
        for (Ticket ticket : cancelOrderDetails.getOrderDetails().getTickets()) {
            CancelReceiptsDetail.TicketData ticketData = new CancelReceiptsDetail.TicketData();
            ticketData.setTicketId(ticket.getTicketId());
            ticketData.setTicketTitle(ticket.getTitle());
            ticketData.setSelectedDate(ticket.getSelectedDate());
            ticketData.setFromTime(ticket.getFromTime());
            ticketData.setToTime(ticket.getToTime());
            ticketData.setSlot_type(ticket.getTimeslotType());
            ticketData.setGuestManifest(ticket.getGuestNotification());
            ticketData.setExtraOptionsPerTicket(ticket.getPerTicketExtraOption());
            List<CancelReceiptsDetail.TicketData.TicketTypeDetails> typeDetails = new ArrayList<>();
            for (TicketTypeDetail detail : ticket.getTicketTypeDetails()) {
                // Type rows with a quantity of 0 or less are left out; adults 2 and children 0
                // give only the adult row.
                if (detail.getQuantity() > 0) {
                    CancelReceiptsDetail.TicketData.TicketTypeDetails typeDetail = new CancelReceiptsDetail.TicketData.TicketTypeDetails();
                    typeDetail.setTpsId(detail.getTpsId());
                    typeDetail.setTicketType(detail.getTicketType());
                    typeDetail.setTicket_type_label(detail.getTicketTypeText());
                    typeDetail.setAgeGroup(detail.getAgeGroup());
                    typeDetail.setUnitPrice(detail.getUnitPrice());
                    typeDetail.setQuantity(detail.getQuantity());
                    typeDetail.setExtraOptionsPerAge(detail.getExtraOptions());
                    typeDetails.add(typeDetail);
                }
            }
            ticketData.setTicketTypeDetails(typeDetails);
            ticketDataList.add(ticketData);
        }
        cancelReceiptsDetail.setTicketData(ticketDataList);
        CancelReceiptManager.setCancelReceiptsDetail(cancelReceiptsDetail);
    }
}
