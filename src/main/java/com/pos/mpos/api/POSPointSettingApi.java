/*
 * Switches the cashier onto a POS point shift by posting shift records to the cashier register
 * endpoint and, on success, saving the chosen point and re-attaching Firebase shift listeners for
 * it. UpdateCashierData stores its arguments in fields and sends the request, and onResponse reads
 * those same fields later, so one instance serves as both request builder and Volley listener. If
 * a point is already stored in Prefs, the request holds an opening record for the new point and a
 * closing record for the stored one, with cash, card and other totals from CashierShiftReport;
 * otherwise it holds only the opening record. Server or build failures show a toast and dismiss
 * the progress dialog, leaving the shift dialog open.
 */
package com.pos.mpos.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.POSSettings;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class POSPointSettingApi extends BaseAPI implements Response.ErrorListener, Response.Listener<JSONObject> {

    private Context context;
    private ProgressBarDialog progressBarDialog;
    private POSSettings settings;
    private Dialog dialog;
    private Distributor.PosPointSettings posSettings;
    /**
     * Start balance of the new shift: sent as start_amount and saved as the start balance once the
     * server accepts it.
     */
    private double amount;
    /**
     * Caller-supplied start time, saved on success via setStartTime; the request itself uses the
     * current UTC time instead.
     */
    private String startTime;
    /**
     * Shift id sent with the opening record and saved in the SelectedPosPoint on success.
     */
    private long shiftId;
    private Distributor.PosPointSettings posPointSettings;

    public POSPointSettingApi(Context context) {
        this.context = context;
    }

    /**
     * Must be called before any response arrives, since onResponse depends on the fields set here;
     * a second call on the same instance overwrites them for any response still pending.
     */
    public void UpdateCashierData(POSSettings settings, ProgressBarDialog progressBarDialog, Dialog dialog, Distributor.PosPointSettings posSettings, Distributor.PosPointSettings posPointSettings, double amount, String startTime, long shiftId) {
        this.settings = settings;
        this.progressBarDialog = progressBarDialog;
        this.dialog = dialog;
        this.posSettings = posSettings;
        this.posPointSettings = posPointSettings;
        this.amount = amount;
        this.startTime = startTime;
        this.shiftId = shiftId;

        // A throwaway queue is built only to clear its cache, then stopped straight away so it
        // never dispatches requests.
        RequestQueue cacheQueue = Volley.newRequestQueue(context);
        cacheQueue.getCache().clear();
        cacheQueue.stop();

        try {


            JSONArray jsonArray = new JSONArray();

            // The previously saved selection decides the request shape; null means nothing is
            // stored yet, so there is no shift to close.
            SelectedPosPoint oldPosPointSettings = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // One timestamp serves as both the new shift's start_time and the old shift's
            // end_time, so the two records meet exactly.
            String UTC_current_time = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();


            if (oldPosPointSettings != null) {

                // Opening record for the new point: end time and all sales and refund fields go
                // out as empty strings because nothing has been sold yet.
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("start_end_shift","1");
                jsonRequest.put("cashier_id", UserManager.getUser().getCashierId());
                jsonRequest.put("cashier_name", UserManager.getUser().getDisplayName());
                jsonRequest.put("pos_point_id", posPointSettings.getPos_point_id());
                jsonRequest.put("pos_point_name", posPointSettings.getPos_point_name());
                jsonRequest.put("location_code", posPointSettings.getLocation_code());
                jsonRequest.put("pos_point_admin_email", posPointSettings.getEmail_address());
                jsonRequest.put("shift_id", shiftId);
                jsonRequest.put("start_amount", amount);
                jsonRequest.put("start_time", UTC_current_time);
                jsonRequest.put("end_time", "");
                jsonRequest.put("sale_by_cash", "");
                jsonRequest.put("sale_by_card", "");
                jsonRequest.put("sale_by_voucher", "");
                jsonRequest.put("refunded_cash_amount", "");
                jsonRequest.put("refunded_card_amount", "");


                jsonArray.put(jsonRequest);

                CashierShiftReport.calculateAmount();

                // Closing record for the stored point, marked with start_end_shift "0" and
                // carrying its stored shift id, start balance and the totals below.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("start_end_shift","0");
                jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
                jsonObject.put("cashier_name", UserManager.getUser().getDisplayName());
                jsonObject.put("pos_point_id", oldPosPointSettings.getPosPointSettings().getPos_point_id());
                jsonObject.put("pos_point_name", oldPosPointSettings.getPosPointSettings().getPos_point_name());
                jsonObject.put("location_code", oldPosPointSettings.getPosPointSettings().getLocation_code());
                jsonObject.put("pos_point_admin_email", oldPosPointSettings.getPosPointSettings().getEmail_address());
                jsonObject.put("shift_id", oldPosPointSettings.getShiftId());
                jsonObject.put("start_amount", oldPosPointSettings.getStartBalance());
                // Falls back to getStartTime when getStartShiftTime is empty; a null value here
                // throws and is routed to onErrorResponse by the catch below.
                if (oldPosPointSettings.getStartShiftTime().isEmpty())
                    jsonObject.put("start_time", oldPosPointSettings.getStartTime());
                else
                    jsonObject.put("start_time", oldPosPointSettings.getStartShiftTime());
                jsonObject.put("end_time", UTC_current_time);


                // Cash totals are summed over several keys and written once after the loop,
                // because both key 2 and the cash entries nested under keys 8 and 9 add to them.
                double sale_by_cash = 0.0;
                double refunded_cash_amount = 0.0;
                CashierShiftReport.calculateAmount();
                HashMap<Integer, PaymentShiftModal> paymentManagement = CashierShiftReport.getPaymentManagement();
                for (Map.Entry<Integer, PaymentShiftModal> paymentEntry : paymentManagement.entrySet()) {
                    int key = paymentEntry.getKey();
                    PaymentShiftModal paymentShiftModal = paymentEntry.getValue();
                    // Keys not listed are ignored, and card, voucher, invoice and external card
                    // fields are written only when their key is present. Example: key 2 with
                    // amount 50, refund 5, web refund 2, plus key 9 holding one payment of type 2
                    // with amount 20 and no refunds, gives sale_by_cash 70 and
                    // refunded_cash_amount 7.
                    switch (key) {

                        case 2:
                            sale_by_cash = sale_by_cash + paymentShiftModal.getAmount();
                            refunded_cash_amount = refunded_cash_amount + paymentShiftModal.getRefundedAmount() + paymentShiftModal.getWebEndRefundedAmount();
                            break;
                        case 1:
                            // Card refunds take only getRefundedAmount, whereas cash refunds also
                            // add getWebEndRefundedAmount.
                            jsonObject.put("sale_by_card", paymentShiftModal.getAmount());
                            jsonObject.put("refunded_card_amount", paymentShiftModal.getRefundedAmount());
                            break;
                        case 10:
                            jsonObject.put("sale_by_voucher", paymentShiftModal.getAmount());
                            break;
                        case 8:
                        case 9:
                            // only the cash part of these payments counts towards cash sales
                            HashMap<String, PaymentShiftModal> transaction = paymentEntry.getValue().getPayments();
                            for (Map.Entry<String, PaymentShiftModal> quickPayEntry : transaction.entrySet()) {
                                if (quickPayEntry.getValue().getPaymentType() == 2) {
                                    sale_by_cash = sale_by_cash + quickPayEntry.getValue().getAmount();
                                    refunded_cash_amount = refunded_cash_amount + quickPayEntry.getValue().getRefundedAmount() + quickPayEntry.getValue().getWebEndRefundedAmount();
                                }
                            }
                            break;
                        case 19:
                            jsonObject.put("sale_by_invoice", paymentShiftModal.getAmount());

                            break;
                        case 12: //external_card
                            jsonObject.put("sale_by_external_card", paymentShiftModal.getAmount());

                            break;

                    }

                }

                jsonObject.put("sale_by_cash", sale_by_cash);
                jsonObject.put("refunded_cash_amount", refunded_cash_amount);
                jsonObject.put("refunded_cash_amount", refunded_cash_amount);

                // The array ends up ordered as the new point's opening record followed by the old
                // point's closing record.
                jsonArray.put(jsonObject);
            } else {

                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("start_end_shift","1");
                jsonRequest.put("cashier_id", UserManager.getUser().getCashierId());
                jsonRequest.put("cashier_name", UserManager.getUser().getDisplayName());
                jsonRequest.put("pos_point_id", posPointSettings.getPos_point_id());
                jsonRequest.put("pos_point_name", posPointSettings.getPos_point_name());
                jsonRequest.put("location_code", posPointSettings.getLocation_code());
                jsonRequest.put("pos_point_admin_email", posPointSettings.getEmail_address());
                jsonRequest.put("start_amount", amount);
                jsonRequest.put("shift_id", shiftId);
                jsonRequest.put("start_time", UTC_current_time);
                jsonRequest.put("end_time", "");
                jsonRequest.put("sale_by_cash", "");
                jsonRequest.put("sale_by_card", "");
                jsonRequest.put("sale_by_voucher", "");
                jsonRequest.put("refunded_cash_amount", "");
                jsonRequest.put("refunded_card_amount", "");


                jsonArray.put(jsonRequest);
            }


            // Both records are wrapped under shifts_data in one request body.
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("shifts_data", jsonArray);


            // Headers are an empty map; this instance receives both the response and the error.
            callAPI(context, Endpoints.getUpdateCashierRegister(), jsonRequest, this, this, prepareHeaders());
        } catch (Throwable e) {
            e.printStackTrace();
            onErrorResponse(null);
        }

    }

    private HashMap<String, String> prepareHeaders() {

        HashMap<String, String> headers = new HashMap<>();

        return headers;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Only a numeric status of 1 counts as success; a non-numeric status throws from
            // getInt and lands in the catch, after which progress is still dismissed.
            if (response.has("status") && response.getInt("status") == 1) {

                // Built from the fields set in UpdateCashierData; the start shift time is taken
                // when the response arrives, not the timestamp sent in the request.
                SelectedPosPoint selectedPosPoint = new SelectedPosPoint();
                selectedPosPoint.setStartBalance(amount);
                selectedPosPoint.setStartTime(startTime);
                selectedPosPoint.setStartShiftTime(LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
                selectedPosPoint.setShiftId(shiftId);
                selectedPosPoint.setPosPointSettings(posPointSettings);


                // Must be read before the save below, otherwise it would always find a stored
                // point and never report the first selection.
                boolean firstPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null) == null;
                Prefs.with(context).save(context.getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                // the printers connect once the chosen POS point is saved (forceFullyConnectPrinter reads it)
                if (firstPosPoint) {
                    if (context instanceof SuperActivity) {
                        ((SuperActivity) context).forceFullyConnectPrinter(true);
                    }
                }
				// Copies the point's ticket style into the user's local preferences; commit writes
				// synchronously before the prefs refresh below.
				if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
					SharedPreferences preferences = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
					preferences.edit()
							.putInt(context.getString(R.string.pref_key_ui_ticket_style), posPointSettings.getGeneral_settings().getTicket_show_style())
							.commit();
				}


                // settings may be null when the caller has no settings screen to refresh.
                if (settings != null) {
                    settings.setPrefData();
                }


                // Listeners on the previous shift are removed first, otherwise they would keep
                // delivering reports for the old point alongside the new ones.
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftListeners(MyFireBaseRealTimeDatabase.getShiftRefDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftGorOtherDateListeners(MyFireBaseRealTimeDatabase.getShiftRefOtherDateDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReport(
                        UserManager.getUser().getUserID(),
                        UserManager.getUser().getCashierId(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                        String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                        String.valueOf(selectedPosPoint.getShiftId())
                );

                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getCommissionTargets(
                        UserManager.getUser().getDistributorID(),
                        LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                        selectedPosPoint,
                        UserManager.getUser().getCashierId());
                // isNext is true when ShiftConstants.getOriginalHours() is zero or negative, and
                // chooses which neighbouring GMT date the second report listener watches.
                boolean isNext = ShiftConstants.getOriginalHours() <= 0;
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportForOtherDate(
                        UserManager.getUser().getUserID(),
                        UserManager.getUser().getCashierId(),
                        LocaleUtil.getPreviousOrNextGMTDate(isNext),
                        String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                        String.valueOf(selectedPosPoint.getShiftId())
                );


                // Local broadcast so in-app receivers of pos_point_loaded can reload for the new
                // point.
                Intent intent = new Intent("pos_point_loaded");
                intent.putExtra("message", "PosPointsUpdated");
                LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
                Crashlytics.log(Log.INFO, "Pos Point ID", String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()));
                Crashlytics.log(Log.INFO, "Pos Point Name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                Crashlytics.log(Log.INFO, "Shift ID", String.valueOf(selectedPosPoint.getShiftId()));

                MyFireBaseAnalytics.sendShiftEvent(selectedPosPoint);

                // The shift dialog is dismissed only on success; the failure branches below keep
                // it open for another attempt.
                dialog.dismiss();


            } else if (response.has("errorMessage")) {

                // errorMessage is preferred over message when the response has both.
                Toast.makeText(VenueApp.getAppContext(), response.getString("errorMessage"), Toast.LENGTH_SHORT).show();
            } else if (response.has("message")) {
                Toast.makeText(VenueApp.getAppContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every response path, including after a caught exception.
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing())
            progressBarDialog.dismissDialog();
    }
}
