/*
 * Starts card payments through one of three routes and reports their outcome to the checkout.
 * DebitCard first reads the selected POS point from Prefs. If that point names a terminal, it
 * builds a SaleToPOIRequest, posts it as JSON through ApiHandler and, on success, stores
 * AdyenDetails parsed from the reply on the current order. Otherwise it passes the amount and
 * references to an external payment app by intent, and the result comes back through the
 * activity's onActivityResult. DebitCardInApp drives the Adyen library directly and keeps an
 * AdyenDialog's text in step with the library's progress, state and PIN callbacks until the
 * transaction ends. DebitCard builds its references as "venueapp_" and "shopp_" plus the order id,
 * and DebitCardInApp strips "shopp_" back off the shopper reference it receives.
 */
package com.pos.mpos.shop.payment.checkout.methods;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionRequest;
import com.adyen.library.callbacks.PinDigitEnteredListener;
import com.adyen.library.exceptions.NotProcessingTransactionException;
import com.adyen.library.util.TenderOptions;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.TenderStates;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.payment.AdyenDialog;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.model.AdyenTerminalApi;
import com.pos.mpos.shop.payment.model.AdyenTerminalResponse.AdyenTerminalResponse;
import com.pos.mpos.shop.payment.model.AmountsReq;
import com.pos.mpos.shop.payment.model.MessageHeader;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.model.PaymentRequest;
import com.pos.mpos.shop.payment.model.PaymentTransaction;
import com.pos.mpos.shop.payment.model.SaleData;
import com.pos.mpos.shop.payment.model.SaleToPOIRequest;
import com.pos.mpos.shop.payment.model.SaleTransactionID;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for two PaymentTerminal variants; the outer class has no state of its own beyond the
 * shared log tag.
 */
public class AdyenPayment {

    /**
     * Log tag used by Log.d and by the Crashlytics "CHECK CASE" entries in DebitCardInApp.
     */
    private static final String TAG = "AdyenPayment";

    /**
     * Card payment that either talks to a configured terminal over the web API or hands off to an
     * installed payment app, depending on the saved POS point settings.
     */
    public static class DebitCard extends PaymentTerminal {

        /**
         * Passed to startActivityForResult for order payments, so the activity's onActivityResult
         * can tell this result apart from manual ones.
         */
        public static final int REQUEST_CODE_PAYMENT = 0x16BD;//5821
        /**
         * Passed to startActivityForResult for manual payments started by startManualPayment, kept
         * distinct from REQUEST_CODE_PAYMENT so results can be told apart.
         */
        public static final int REQUEST_CODE_MANUAL_PAYMENT = 0x1701;//5889

        /**
         * Shared by both payment methods and replaced on each call; the Volley callbacks dismiss
         * whatever instance the field holds when they run.
         */
        ProgressBarDialog mProgressDialog = null;
        /**
         * Sent as intent extras to the payment app; both flags default to true and are never
         * changed in this class.
         */
        private Boolean startImmediately = Boolean.TRUE;
        private Boolean callbackAutomatic = Boolean.TRUE;
        /**
         * Sent as the "recurringContract" extra on every intent hand-off.
         */
        private String recurringContract = "ONECLICK";
        /**
         * These four flags decide which options getTenderOptions appends; all start false and
         * nothing here sets them, so the default string is just "GetAdditionalData".
         */
        private Boolean askGratuity = Boolean.FALSE;
        private Boolean bypassPin = Boolean.FALSE;
        private Boolean manualKeyedEntry = Boolean.FALSE;
        private Boolean receiptHandler = Boolean.FALSE;
        private DecimalFormat form = new DecimalFormat("0.00");

        private String generateReceipt(Order order) {
            String parcelFormat =
                    "BH|Adyen Omni Shop||CB\n" +
                            "BH|wherever people pay||CB\n" +
                            "BH|||\n" +
                            "---||C\n" +
                            "Served by: Friendly Ghost John||CB\n" +
                            "Table: 149|" + DateFormat.format("EEEE, MMMM dd, yyyy", new Date()) + "|B\n" +
                            "---||C\n" +
                            "||C\n" +
                            "---||C\n" +
                            "====== YOUR ORDER DETAILS ======||CB\n" +
                            "---||C\n";
            String orderDetails =" No. Description |$/Piece  Subtotal|\n" +
                    "  2  Coffee Grande| "+LocaleUtil.getDistributorCurrencyCode()+" 0.05  "+LocaleUtil.getDistributorCurrencyCode()+" "+form.format(order.getItems().getCartPrice())+"|\n" +
                    "|--------|\n" +
                    "|Order Total:  "+LocaleUtil.getDistributorCurrencyCode()+" "+form.format(order.getItems().getCartPrice())+"|B\n" +
                    "|Gross amount:  "+LocaleUtil.getDistributorCurrencyCode()+" "+form.format(order.getItems().getCartPrice())+"|\n" +
                    "|Sales tax 6%:  "+LocaleUtil.getDistributorCurrencyCode()+" "+form.format((order.getItems().getCartPrice()*6.0)/100.0)+"|\n" +
                    "|Net amount:  "+LocaleUtil.getDistributorCurrencyCode()+" "+form.format(order.getItems().getCartPrice()-((order.getItems().getCartPrice()*6.0)/100.0))+"|\n" +
                    "||C\n";
            String middleDetails = "---||C\n" +
                    "====== YOUR PAYMENT DETAILS ======||CB\n" +
                    "---||C\n";
            String parcelFormat3 =
                    "BF|Store Contact Info||C\n" +
                            "BF|Web:|shop.example/contact|\n" +
                            "BF|Mail:|info@shop.example|\n" +
                            "BF|Phone:|+1 234 555 6789|\n" +
                            "BF|||\n" +
                            "BF|Follow us on facebook: AdyenPayments||C\n" +
                            "BF|||\n";
            String parcelFormat4 =
                    "AF|||\n" +
                            "AF|We'd love to see you again!||CB\n" +
                            "AF|||\n";
            return parcelFormat + orderDetails + middleDetails + parcelFormat3 + parcelFormat4;
        }

        /**
         * Builds the comma-separated "tenderOptions" extra in a fixed order, for example
         * askGratuity and bypassPin both true gives "GetAdditionalData,AskGratuity,BypassPin".
         */
        private String getTenderOptions() {
            // GetAdditionalData is always first, so every later option is appended with a leading
            // comma.
            String tenderOptions = "GetAdditionalData";

            if (askGratuity) {
                tenderOptions += ",AskGratuity";
            }
            if (receiptHandler) {
                tenderOptions += ",ReceiptHandler";
            }
            if (bypassPin) {
                tenderOptions += ",BypassPin";
            }
            if (manualKeyedEntry) {
                tenderOptions += ",ManualKeyedEntry";
            }

            return tenderOptions;
        }

        /**
         * Chooses the route from the saved POS point: a non-empty terminal id means a terminal API
         * call, anything else means the intent hand-off or, without a handler, an immediate
         * decline.
         */
        @Override
        public void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener listener) {

            // Reads the SelectedPosPoint stored under the settings key; null is the default when
            // nothing was saved.
            SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected),SelectedPosPoint.class,null);

            //If there is terminal selected, if yes make payment call via web server
            if(selectedPosPoint!=null && selectedPosPoint.getPosPointSettings()!=null &&
                    selectedPosPoint.getPosPointSettings().getAdyen_terminal()!=null && !selectedPosPoint.getPosPointSettings().getAdyen_terminal().isEmpty()){
                // The current order keeps its id across retries, so a repeated attempt reuses the
                // same id and therefore the same transaction and shopper references.
                String randomOrder_ID = null;

                // A null, missing or empty order id counts as "no id yet" and causes a fresh id to
                // be generated and written back to the current order.
                if(OrderHandler.getCurrentOrder()!=null && OrderHandler.getCurrentOrder().getOrderId()!=null && !OrderHandler.getCurrentOrder().getOrderId().isEmpty()){
                    //order already exist, take that id
                    randomOrder_ID = OrderHandler.getCurrentOrder().getOrderId();
                }else {
                    //generate new id and set
                    randomOrder_ID = OrderHandler.generateRandomOrderId();
                    OrderHandler.getCurrentOrder().setOrderId(randomOrder_ID);
                }

                new Random().nextInt(899);

                // Sale id joins distributor, POS point and cashier with underscores, e.g.
                // distributor 12, point 3, cashier 7 gives "12_3_7".
                String saleId = ""+UserManager.getUser().getDistributorID()+"_"+selectedPosPoint.getPosPointSettings().getPos_point_id()+"_"+UserManager.getUser().getCashierId();
                // The service id is the last 10 characters of the order id, e.g. "ORD1234567890"
                // gives "1234567890"; an id shorter than 10 characters makes substring throw
                // before any request is sent.
                String serviceId = randomOrder_ID.substring(randomOrder_ID.length() - 10);
                // This same "venueapp_" reference is used again in the AdyenDetails built on
                // success.
                String transactionId = "venueapp_" + randomOrder_ID;

                //call api to send request to terminal to make payments
                AdyenTerminalApi terminalApi = new AdyenTerminalApi();

                // The request is assembled as nested model objects, header first and then sale
                // data and amount, and Gson later serialises the whole tree into the body.
                SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
                MessageHeader msgEle = new MessageHeader();
                msgEle.setProtocolVersion("3.0");
                msgEle.setMessageClass("Service");
                msgEle.setMessageCategory("Payment");
                msgEle.setMessageType("Request");
                msgEle.setSaleID(saleId);
                msgEle.setServiceID(serviceId);
                // POIID addresses the terminal chosen in the POS point settings, the same value
                // tested as non-empty above.
                msgEle.setPOIID(selectedPosPoint.getPosPointSettings().getAdyen_terminal());

                saleToPOIRequest.setMessageHeader(msgEle);

                PaymentRequest paymentRequest = new PaymentRequest();
                SaleData saleData = new SaleData();
                SaleTransactionID saleTransactionID = new SaleTransactionID();
                saleTransactionID.setTransactionID(transactionId);

                // Quoted text in the pattern is copied literally, so every timestamp ends with the
                // fixed "+00:00" suffix; Locale.US keeps the digits ASCII on any device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00",Locale.US);
                try {
                    saleTransactionID.setTimeStamp(sdf.format(Calendar.getInstance().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saleData.setSaleTransactionID(saleTransactionID);

                paymentRequest.setSaleData(saleData);

                //total price of items
                BigDecimal amount = BigDecimal.valueOf(0L);

                // 9: split payment, only the card part is charged here
                if(OrderHandler.getPaymentMethod()!=OrderHandler.METHOD_SPLIT) {
                    // The terminal request carries the amount in major units rounded to two
                    // places, e.g. 12.345 becomes 12.35; it is not scaled to cents as in the
                    // intent route.
                    amount = BigDecimal.valueOf(order.getItems().getTotalPrice()).setScale(2, RoundingMode.HALF_UP);
                }else{
                    // For split payments only the card share is charged; the string is parsed as a
                    // double, so "7.5" becomes 7.50 and a non-numeric value throws
                    // NumberFormatException.
                    amount = BigDecimal.valueOf(Double.parseDouble(order.getSplitPayment().getCard_amount())).setScale(2, RoundingMode.HALF_UP);
                }

                PaymentTransaction paymentTransaction = new PaymentTransaction();
                AmountsReq amountsReq = new AmountsReq();

                // Currency comes from the distributor settings, the same code used on every route
                // in this file.
                amountsReq.setCurrency(LocaleUtil.getDistributorCurrencyCode());
                amountsReq.setRequestedAmount(amount);

                paymentTransaction.setAmountsReq(amountsReq);

                paymentRequest.setPaymentTransaction(paymentTransaction);

                saleToPOIRequest.setPaymentRequest(paymentRequest);

                terminalApi.setSaleToPOIRequest(saleToPOIRequest);

                //make api call to terminal
                Gson gson = new Gson();
                // Gson turns the model tree into a string, which is reparsed into a JSONObject
                // below because the Volley request takes a JSONObject body.
                String json_s = gson.toJson(terminalApi);

                ApiHandler apiService = null;
                apiService = new ApiHandler(activity);

                try {

                    // The dialog is shown before the request is sent, and each of the three exit
                    // paths (response, error, JSON failure) dismisses it.
                    mProgressDialog = new ProgressBarDialog(activity);
                    mProgressDialog.showLoadingDialogSimple(activity.getString(R.string.progress_dialog_please_wait));
                    // Copied into an effectively final local because the anonymous listener below
                    // cannot capture randomOrder_ID, which is assigned in two branches.
                    String finalRandomOrder_ID = randomOrder_ID;
                    // The JSONObject constructor can throw JSONException, which is handled by the
                    // catch at the end rather than inside the listener.
                    ApiHandler.provideAdyenPaymentApi(activity).requestPayment(new JSONObject(json_s), activity, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed first so the loading dialog disappears whichever way the
                            // response is handled.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            try {
                                // The raw JSON is mapped back onto the response model; any
                                // exception from here on lands in the catch and shows the generic
                                // error.
                                AdyenTerminalResponse responseModel = new Gson().fromJson(response.toString(), AdyenTerminalResponse.class);
                                // Only a fully present result that is not "Success" (compared
                                // case-insensitively) counts as a refusal; a missing part of the
                                // chain falls through to the else branch.
                                if (responseModel!=null && responseModel.getSaleToPOIResponse() != null &&
                                        responseModel.getSaleToPOIResponse().getPaymentResponse() != null &&
                                        responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse() != null &&
                                        !"Success".equalsIgnoreCase(responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getResult())) {
                                    // The terminal's error condition text is shown to the user as
                                    // is.
                                    String error = responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getErrorCondition();
                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                } else {
                                    // A reply with a SaleToPOIResponse is treated as approved; any
                                    // null deeper in the chain throws and ends in the generic
                                    // error toast.
                                    if (responseModel!=null && responseModel.getSaleToPOIResponse() != null) {

                                        // The additional response is a key=value&... string that
                                        // carries the PSP reference and card name.
                                        String adyen_url = responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getAdditionalResponse();

                                        // The fixed prefix makes Uri.parse see the additional
                                        // response as a query string, so getQueryParameter can
                                        // pick single keys out of it.
                                        Uri webUrl = Uri.parse("http://www.g.com?" + adyen_url);

                                        // Stays empty only if the parse gives no Uri;
                                        // getQueryParameter itself returns null for an absent key.
                                        String pspReference = "";
                                        if (webUrl != null) {
                                            pspReference = webUrl.getQueryParameter("pspReference");
                                        }

                                        // The merchant account comes from the logged-in user's
                                        // distributor settings, not from the terminal reply.
                                        String merchantAccountCode = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();

                                        // The references repeat the "shopp_" and "venueapp_" forms
                                        // built from the order id, and the amount is the order's
                                        // total price rather than the split card amount that was
                                        // charged.
                                        AdyenDetails adyenDetails = new AdyenDetails(
                                                "",
                                                "shopp_" + finalRandomOrder_ID,
                                                merchantAccountCode,
                                                "venueapp_" + finalRandomOrder_ID,
                                                order.getCustomer().getEmail(),
                                                OrderHandler.getCurrentOrder().getItems().getTotalPrice(),
                                                pspReference,
                                                webUrl.getQueryParameter("applicationPreferredName")//card_used
                                        );
                                        // Card cost is fixed at zero for terminal payments.
                                        adyenDetails.setCreditcard_cost(0);

                                        // The details are stored on the current order before the
                                        // listener runs, so the approval handler can read them.
                                        OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetails);
                                        OrderHandler.getCurrentOrder().setOrderId(finalRandomOrder_ID);
                                        // The approval goes to the listener held by the current
                                        // order, not to the listener argument of this method.
                                        OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(activity);

                                    } else {
                                        // Without a SaleToPOIResponse the reply is read as an
                                        // event notification; its details text has "+" turned into
                                        // spaces and "message=" removed, e.g.
                                        // "message=Device+busy" shows as "Device busy".
                                        String errorMessage = responseModel.getSaleToPOIRequest().getEventNotification().getEventDetails();
                                        errorMessage = errorMessage.replace("+", " ");
                                        errorMessage = errorMessage.replace("message=", "");
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();

                                    }
                                }

                            } catch (Exception e) {
                                // Covers parse failures and nulls in the response chains; the user
                                // only sees the generic message.
                                e.printStackTrace();
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures also dismiss the loading dialog before any
                            // message is shown.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            // The Volley error message is shown when it has text; a null or empty
                            // message falls back to the generic string.
                            if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached only if the Gson output cannot be parsed as JSON, before any request
                    // is sent.
                    e.printStackTrace();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismissDialog();
                    }
                    if (e.getMessage() != null) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }

            }else{
                //Check if you have the adyen app
                if (DeviceUtil.isIntentAvailable(activity, "com.adyen.posregister.payment")) {
                    // The intent route is taken only when DeviceUtil.isIntentAvailable accepts
                    // this action; otherwise the method declines at once.
                    Intent intent = new Intent("com.adyen.posregister.payment");
                    // NEW_DOCUMENT opens the payment app as its own document task in the recents
                    // list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    // Same reuse-or-generate rule as the terminal branch, so both routes give one
                    // order the same references.
                    String randomOrder_ID = null;

                    if(OrderHandler.getCurrentOrder()!=null && OrderHandler.getCurrentOrder().getOrderId()!=null && !OrderHandler.getCurrentOrder().getOrderId().isEmpty()){
                        //order already exist, take that id
                        randomOrder_ID = OrderHandler.getCurrentOrder().getOrderId();
                    }else {
                        //generate new id and set
                        randomOrder_ID = OrderHandler.generateRandomOrderId();
                        OrderHandler.getCurrentOrder().setOrderId(randomOrder_ID);
                    }

                    BigDecimal amount;

                    // 9: split payment, only the card part is charged here
                    if(OrderHandler.getPaymentMethod()!=OrderHandler.METHOD_SPLIT) {
                        // The app expects minor units: round to two places, then shift the decimal
                        // point two places, e.g. 12.345 becomes 12.35 and then 1235.
                        amount = order.getPayment().getCurrentAmountToBePaid().setScale(2, RoundingMode.HALF_UP).scaleByPowerOfTen(2);
                    }else{
                        // new BigDecimal(double) keeps the double's exact binary value, so the
                        // HALF_UP rounding on the next line decides the cents, e.g. "10.5" gives
                        // 10.50 and then 1050.
                        amount = new BigDecimal(Double.parseDouble(order.getSplitPayment().getCard_amount()));
                        amount = amount.setScale(2, RoundingMode.HALF_UP).scaleByPowerOfTen(2);
                    }
                    // Sent as a whole-number string of minor units, e.g. "1235".
                    intent.putExtra("amount", "" + amount.longValue());

                    String currency = LocaleUtil.getDistributorCurrencyCode();
                    intent.putExtra("currency", currency);
                    // The merchant reference uses the same "venueapp_" form that the terminal
                    // route sends as its transaction id.
                    intent.putExtra("merchantReference", "venueapp_" + randomOrder_ID);

                    // Both flags go in as Boolean extras.
                    intent.putExtra("startImmediately", startImmediately);
                    intent.putExtra("callbackAutomatic", callbackAutomatic);

                    intent.putExtra("shopperEmail", order.getCustomer().getEmail());
                    intent.putExtra("shopperReference", "shopp_" + randomOrder_ID);

                    // Every hand-off asks for a "ONECLICK" recurring contract unless the field is
                    // changed.
                    intent.putExtra("recurringContract", recurringContract);

                    // With the default flags this extra is just "GetAdditionalData".
                    intent.putExtra("tenderOptions", getTenderOptions());

                    // FLAG_ACTIVITY_LAUNCH_ADJACENT exists from API 24, so it is added only there;
                    // in multi-window mode it opens the payment app beside the current one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    }

                    // Nothing more happens here; the outcome comes back to the activity's
                    // onActivityResult with REQUEST_CODE_PAYMENT.
                    activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                } else {
                    // The user gets a toast and the checkout gets a decline with a null reason and
                    // CARD_DEBIT as the method.
                    Toast.makeText(activity, activity.getString(R.string.adyenpayment_app_not_installed), Toast.LENGTH_SHORT).show();
                    listener.onPaymentDeclined(activity, null, Payment.PaymentMethod.CARD_DEBIT);
                }
            }
        }

        /**
         * Same two routes as startPayment, but the amount and references come from the manual
         * request model and success goes to PaymentDeclinedInterface.onPaymentAccepted instead of
         * the order's listener.
         */
        @Override
        public void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentListener) {

            // The same saved POS point decides the route, so manual and order payments always use
            // the same terminal or app.
            SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected),SelectedPosPoint.class,null);

            //If there is terminal selected
            if(selectedPosPoint!=null && selectedPosPoint.getPosPointSettings()!=null &&
                    selectedPosPoint.getPosPointSettings().getAdyen_terminal()!=null && !selectedPosPoint.getPosPointSettings().getAdyen_terminal().isEmpty()) {

                // The visitor group number stands in for the order id in every reference built
                // below.
                String randomOrder_ID = manualPaymentRequestModel.getVisitor_group_no();

                String saleId = "" + UserManager.getUser().getDistributorID() + "_" + selectedPosPoint.getPosPointSettings().getPos_point_id()+ "_"+UserManager.getUser().getCashierId();
                // Same last-10-characters rule as startPayment; a visitor group number shorter
                // than 10 characters makes substring throw.
                String serviceId = randomOrder_ID.substring(randomOrder_ID.length() - 10);
                String transactionId = "venueapp_" + randomOrder_ID;

                //call api to send request to terminal to make payments
                AdyenTerminalApi terminalApi = new AdyenTerminalApi();

                SaleToPOIRequest saleToPOIRequest = new SaleToPOIRequest();
                MessageHeader msgEle = new MessageHeader();
                msgEle.setProtocolVersion("3.0");
                msgEle.setMessageClass("Service");
                msgEle.setMessageCategory("Payment");
                msgEle.setMessageType("Request");
                msgEle.setSaleID(saleId);
                msgEle.setServiceID(serviceId);
                msgEle.setPOIID(selectedPosPoint.getPosPointSettings().getAdyen_terminal());

                saleToPOIRequest.setMessageHeader(msgEle);

                PaymentRequest paymentRequest = new PaymentRequest();
                SaleData saleData = new SaleData();
                SaleTransactionID saleTransactionID = new SaleTransactionID();
                saleTransactionID.setTransactionID(transactionId);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00",Locale.US);
                try {
                    saleTransactionID.setTimeStamp(sdf.format(Calendar.getInstance().getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                saleData.setSaleTransactionID(saleTransactionID);

                paymentRequest.setSaleData(saleData);

                //total price of items
                BigDecimal amount = BigDecimal.valueOf(manualPaymentRequestModel.getManual_amount()).setScale(2, RoundingMode.HALF_UP);

                PaymentTransaction paymentTransaction = new PaymentTransaction();
                AmountsReq amountsReq = new AmountsReq();

                // The manual amount is sent in major units rounded to two places, as in the
                // terminal branch of startPayment.
                amountsReq.setCurrency(LocaleUtil.getDistributorCurrencyCode());
                amountsReq.setRequestedAmount(amount);

                paymentTransaction.setAmountsReq(amountsReq);

                paymentRequest.setPaymentTransaction(paymentTransaction);

                saleToPOIRequest.setPaymentRequest(paymentRequest);

                terminalApi.setSaleToPOIRequest(saleToPOIRequest);

                //make api call to terminal
                Gson gson = new Gson();
                String json_s = gson.toJson(terminalApi);

                ApiHandler apiService = null;
                apiService = new ApiHandler(activity);

                try {

                    // The loading dialog field is shared with startPayment; the callbacks below
                    // dismiss whatever instance it holds when they run.
                    mProgressDialog = new ProgressBarDialog(activity);
                    mProgressDialog.showLoadingDialogSimple(activity.getString(R.string.progress_dialog_please_wait));
                    ApiHandler.provideAdyenPaymentApi(activity).requestPayment(new JSONObject(json_s), activity, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            try {

                                //Fetch AdyenDetails info from PaymentResponse-->AdditionalResponse
                                AdyenTerminalResponse responseModel = new Gson().fromJson(response.toString(), AdyenTerminalResponse.class);
                                // Unlike startPayment, only responseModel is null-checked before
                                // the result chain is read; a missing part throws and is caught
                                // below as the generic error.
                                if (responseModel != null && !"Success".equalsIgnoreCase(responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getResult())) {
                                    String error = responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getErrorCondition();
                                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                                } else {

                                    // As in startPayment, a reply that has a SaleToPOIResponse is
                                    // handled as accepted.
                                    if (responseModel!=null && responseModel.getSaleToPOIResponse() != null) {

                                        String adyen_url = responseModel.getSaleToPOIResponse().getPaymentResponse().getResponse().getAdditionalResponse();

                                        Uri webUrl = Uri.parse("http://www.g.com?" + adyen_url);

                                        String pspReference = "";
                                        if (webUrl != null) {
                                            pspReference = webUrl.getQueryParameter("pspReference");
                                        }

                                        String merchantAccountCode = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();

                                        // Same reference forms as startPayment, with the visitor
                                        // group number as the id, an empty email and the manual
                                        // amount.
                                        AdyenDetails adyenDetails = new AdyenDetails(
                                                "",
                                                "shopp_" + randomOrder_ID,
                                                merchantAccountCode,
                                                "venueapp_" + randomOrder_ID,
                                                "",
                                                manualPaymentRequestModel.getManual_amount(),
                                                pspReference,
                                                webUrl.getQueryParameter("applicationPreferredName")//card_used

                                        );
                                        adyenDetails.setCreditcard_cost(0);
                                        // The details are attached to the request model itself,
                                        // because a manual payment has no current order to hold
                                        // them.
                                        manualPaymentRequestModel.setAdyen_details(adyenDetails);
                                        // Success is reported by handing the filled request model
                                        // back to the caller.
                                        paymentListener.onPaymentAccepted(manualPaymentRequestModel);
                                    }else{
                                        // Same event-notification fallback as in startPayment,
                                        // with "+" turned into spaces and "message=" removed.
                                        String errorMessage = responseModel.getSaleToPOIRequest().getEventNotification().getEventDetails();
                                        errorMessage = errorMessage.replace("+", " ");
                                        errorMessage = errorMessage.replace("message=", "");
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismissDialog();
                            }
                            if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
                                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mProgressDialog != null) {
                        mProgressDialog.dismissDialog();
                    }
                    if (e.getMessage() != null) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                    }
                }

            }else{
                //Check if you have the adyen app
                if (DeviceUtil.isIntentAvailable(activity, "com.adyen.posregister.payment")) {
                    // Same external app action as startPayment; the result returns with
                    // REQUEST_CODE_MANUAL_PAYMENT.
                    Intent intent = new Intent("com.adyen.posregister.payment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);


                    // Rounded to cents and scaled to minor units before sending, e.g. 20.0 becomes
                    // 20.00 and then 2000.
                    BigDecimal amount = new BigDecimal(manualPaymentRequestModel.getManual_amount());
                    amount = amount.setScale(2, RoundingMode.HALF_UP).scaleByPowerOfTen(2);

                    // Sent as a minor-unit string, e.g. "2000".
                    intent.putExtra("amount", "" + amount.longValue());

                    intent.putExtra("currency", LocaleUtil.getDistributorCurrencyCode());
                    // References are built straight from the visitor group number, matching the
                    // terminal branch.
                    intent.putExtra("merchantReference", "venueapp_" + manualPaymentRequestModel.getVisitor_group_no());

                    intent.putExtra("startImmediately", startImmediately);
                    intent.putExtra("callbackAutomatic", callbackAutomatic);

                    // Manual payments carry no customer, so the email extra is empty.
                    intent.putExtra("shopperEmail", "");
                    intent.putExtra("shopperReference", "shopp_" + manualPaymentRequestModel.getVisitor_group_no());

                    intent.putExtra("recurringContract", recurringContract);

                    intent.putExtra("tenderOptions", getTenderOptions());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    }

                    // The activity's onActivityResult receives the outcome under
                    // REQUEST_CODE_MANUAL_PAYMENT.
                    activity.startActivityForResult(intent, REQUEST_CODE_MANUAL_PAYMENT);
                } else {
                    // The same string is shown in the toast and passed as the decline reason.
                    CharSequence errorMsg = activity.getString(R.string.adyenpayment_app_not_installed);
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    // The caller is told about the decline at once, since no payment was started.
                    paymentListener.onPaymentDeclined(errorMsg.toString());
                }
            }
        }

        @Override
        public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener) {
        }

    }

    /**
     * Card payment run in-process through the Adyen library, with an AdyenDialog showing live
     * status and a cancel button.
     */
    public static class DebitCardInApp extends PaymentTerminal {

        /**
         * Set by createAdyenDialog at the start of each payment or refund and read by all the
         * library callbacks; it must be created before the transaction starts, since the callbacks
         * use it.
         */
        AdyenDialog adyenDialog;

        /**
         * Order of steps: create the dialog, show it, then start the transaction, so the callbacks
         * always find a dialog to update.
         */
        @Override
        public void startPayment(AppCompatActivity activity, Order order, OrderStatusListener.PaymentListener paymentListener) {

            // show adyen dialog
            createAdyenDialog(activity, order);
            // Uses the platform fragment manager, as the dialog's show method needs here.
            adyenDialog.show(activity.getFragmentManager(), adyenDialog.getTag());

            // start transaction
            AdyenUtil.initiateTransaction(
                    activity,
                    createTransactionRequest(order),
                    createTransactionListener(activity, paymentListener),
                    getPinDigitEnteredListener(activity));
        }

        @Override
        public void startManualPayment(AppCompatActivity activity, ManualPaymentRequestModel manualPaymentRequestModel, PaymentDeclinedInterface paymentListener) {
            // Not implemented for In app usage
        }

        /**
         * A refund follows the same steps as a payment; createTransactionRequest takes the
         * transaction type from the order, and the refund listener receives the callbacks.
         */
        @Override
        public void startRefund(AppCompatActivity activity, Order order, OrderStatusListener.RefundListener refundListener) {
            // show adyen dialog
            createAdyenDialog(activity, order);
            adyenDialog.show(activity.getFragmentManager(), adyenDialog.getTag());

            // start transaction
            AdyenUtil.initiateTransaction(
                    activity,
                    createTransactionRequest(order),
                    createTransactionListener(activity, refundListener),
                    getPinDigitEnteredListener(activity));
        }

        /**
         * Builds a fresh dialog with a cancel button only; the positive click does nothing.
         */
        private void createAdyenDialog(Context activity, Order order) {
            adyenDialog = AdyenDialog.newInstance(
                    activity.getString(R.string.terminal_payment_dialog_title),
                    activity.getString(R.string.adyen_dialog_payment_starting),
                    activity.getString(R.string.payment_cancel),//Cancel
                    null,
                    false,
                    new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onDialogPositiveClick(CustomDialog dialog) {
                        }

                        @Override
                        public void onDialogNegativeClick(CustomDialog dialog) {
                            // Pressing cancel asks the library to cancel the running transaction;
                            // the final outcome still arrives through onTransactionComplete.
                            Log.d(TAG, "Payment cancelled!");
                            try {
                                // cancel the transaction from here
                                AdyenUtil.getAdyenLibrary().cancelTransaction();
                            } catch (NotProcessingTransactionException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }

                        }

                    },
                    activity,
                    false,
                    null
            );
        }


        /**
         * One listener maps library callbacks onto the dialog and the given status listener; every
         * UI change is posted with runOnUiThread, whatever thread the library calls back on.
         */
        private TransactionListener createTransactionListener(final AppCompatActivity activity, final OrderStatusListener paymentStatusListener) {
            return new TransactionListener() {

                @Override
                public void onTransactionComplete(final CompletedStatus completedStatus, final String status, final Integer code, final Map<String, String> data) {
                    Log.d(TAG, "onTransactionComplete() called with: completedStatus = [" + completedStatus + "], statusMessage = [" + status + "], code = [" + code + "], additionalData = [" + data + "]");

                    // Without an activity there is nowhere to show results, so the callback ends
                    // before the data map is read.
                    if (activity == null)
                        return;

                    // Prints every additional data entry to standard output.
                    for (String key : data.keySet()) {
                        System.out.println(key + " " + data.get(key));
                    }

                    // The switch and the dialog dismissal run together on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // APPROVED is the only case that fills in order details; every other
                            // case ends in onPaymentDeclined with a reason string.
                            switch (completedStatus) {
                                case APPROVED:
                                    Toast.makeText(VenueApp.getAppContext(), VenueApp.getAppContext().getString(R.string.transaction_state_approved), Toast.LENGTH_SHORT).show();
                                    // The merchant account comes from the logged-in user's
                                    // distributor settings, while the references, email, PSP
                                    // reference and card type come from the library's data map.
                                    String merchantAccountCode = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();
                                    AdyenDetails adyenDetails = new AdyenDetails(
                                            "",
                                            data.get("shopperReference"),
                                            merchantAccountCode,
                                            data.get("merchantReference"),
                                            data.get("shopperEmail"),
                                            OrderHandler.getCurrentOrder().getItems().getTotalPrice(),
                                            data.get("pspReference"),
                                            data.get("cardType")
                                    );
                                    adyenDetails.setCreditcard_cost(0);
                                    OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetails);
                                    // replace removes every "shopp_" in the shopper reference,
                                    // e.g. "shopp_AB12" becomes "AB12", and a reference without
                                    // the prefix is kept as it is.
                                    OrderHandler.getCurrentOrder().setOrderId(data.get("shopperReference").replace("shopp_", ""));
                                    paymentStatusListener.onPaymentApproved(activity);
                                    break;
                                case DECLINED:
                                    paymentStatusListener.onPaymentDeclined(activity, activity.getString(R.string.transaction_state_declined), Payment.PaymentMethod.CARD_DEBIT);
                                    break;
                                case CANCELLED:
                                    // A shopper-side cancel gets its own message; valueOf needs
                                    // the string to name a PosResultCode constant, and a null code
                                    // uses the general cancel message.
                                    if (data.get("posResultCode") != null && PosResultCode.valueOf(data.get("posResultCode")).equals(PosResultCode.SHOPPER_CANCELLED)) {
                                        paymentStatusListener.onPaymentDeclined(activity, activity.getString(R.string.transaction_state_cancelled_shopper), Payment.PaymentMethod.CARD_DEBIT);
                                    } else {
                                        paymentStatusListener.onPaymentDeclined(activity, activity.getString(R.string.transaction_state_cancelled), Payment.PaymentMethod.CARD_DEBIT);
                                    }
                                    break;
                                case ERROR:
                                    // For ERROR the library's own status text becomes the decline
                                    // reason.
                                    paymentStatusListener.onPaymentDeclined(activity, status, Payment.PaymentMethod.CARD_DEBIT);
                                    break;
                                case UNKNOWN:
                                    paymentStatusListener.onPaymentDeclined(activity, activity.getString(R.string.transaction_state_unknown_status_tender), Payment.PaymentMethod.CARD_DEBIT);
                                    break;
                            }

                            // The dialog is closed after each outcome; if it is already gone, a
                            // Crashlytics entry records the case.
                            if (adyenDialog.getDialog() != null) {
                                ((AlertDialog) adyenDialog.getDialog()).dismiss();
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "CHECK CASE");
                            }
                        }
                    });
                }

                @Override
                public void onProgress(final ProcessStatus processStatus, String message) {
                    Log.d(TAG, "onProgress() called with: processStatus = [" + processStatus + "], message = [" + message + "]");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This local shadows the message parameter, so the library's text is
                            // only logged and the dialog shows the mapped string; a status with no
                            // case shows an empty message.
                            String message = "";

                            switch (processStatus) {
                                case CONNECTING:
                                    message = activity.getString(R.string.transaction_state_connecting);
                                    break;

                                case IDENTIFYING:
                                    message = activity.getString(R.string.transaction_state_identify);
                                    break;

                                case PROCESSING:
                                    message = activity.getString(R.string.transaction_state_processing);
                                    break;

                                case NONETWORK:
                                    message = activity.getString(R.string.error_nonetwork);
                                    break;

                                case NOROUTE:
                                    message = activity.getString(R.string.error_noroute);
                                    break;

                                case CANCELLING:
                                    message = activity.getString(R.string.transaction_state_cancelling);
                                    break;
                            }


                            // Without a live dialog the message is dropped and only a Crashlytics
                            // entry is made.
                            if (adyenDialog.getDialog() != null) {
                                ((AlertDialog) adyenDialog.getDialog()).setMessage(message);
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "CHECK CASE");
                            }
                        }
                    });
                }

                // Maps each tender state to a string for the dialog; tenderData and metaData are
                // only logged.
                @Override
                public void onStateChanged(final TenderStates tenderState, String tenderData, Map<String, String> metaData) {
                    Log.d(TAG, "onStateChanged() called with: tenderStates = [" + tenderState + "], s = [" + tenderData + "], map = [" + metaData + "]");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message = "";
                            // Every listed state sets a message; a state with no case leaves it
                            // empty, and the check at the end then skips the update.
                            switch (tenderState) {
                                case INITIAL:
                                    message = activity.getString(R.string.transaction_state_initial);
                                    break;

                                case APPROVED:
                                    message = activity.getString(R.string.transaction_state_approved);
                                    break;

                                case DECLINED:
                                    message = activity.getString(R.string.transaction_state_declined);
                                    break;

                                case CANCELLED:
                                    message = activity.getString(R.string.transaction_state_cancelled);
                                    break;

                                case ACKNOWLEDGED:
                                    message = activity.getString(R.string.transaction_state_acknowledge);
                                    break;

                                case APPLICATION_SELECTED:
                                    message = activity.getString(R.string.transaction_state_application_selected);
                                    break;

                                case ASK_DCC:
                                    message = activity.getString(R.string.transaction_state_ask_dcc);
                                    break;

                                case ASK_GRATUITY:
                                    message = activity.getString(R.string.transaction_state_ask_gratuity);
                                    break;

                                case DCC_ACCEPTED:
                                    message = activity.getString(R.string.transaction_state_dcc_accepted);
                                    break;

                                case DCC_REJECTED:
                                    message = activity.getString(R.string.transaction_state_dcc_rejected);
                                    break;

                                case GRATUITY_ENTERED:
                                    message = activity.getString(R.string.transaction_state_gratuity_entered);
                                    break;

                                case PIN_ENTERED:
                                    message = activity.getString(R.string.transaction_state_pin_entered);
                                    break;

                                case PIN_DIGIT_ENTERED:
                                    message = activity.getString(R.string.transaction_state_pin_digit_entered);
                                    break;

                                case PROVIDE_CARD_DETAILS:
                                    message = activity.getString(R.string.transaction_state_provide_card_details);
                                    break;

                                case WAIT_FOR_PIN:
                                    message = activity.getString(R.string.transaction_state_wait_for_pin);
                                    break;

                                case CARD_DETAILS_PROVIDED:
                                    message = activity.getString(R.string.transaction_state_card_details_provided);
                                    break;

                                case WAIT_FOR_AMOUNT_ADJUSTMENT:
                                    message = activity.getString(R.string.transaction_state_wait_for_amount_adjustment);
                                    break;

                                case WAIT_FOR_APP_SELECTION:
                                    message = activity.getString(R.string.transaction_state_wait_for_app_selection);
                                    break;

                                case CARD_INSERTED:
                                    message = activity.getString(R.string.transaction_state_card_inserted);
                                    break;

                                case CARD_METHOD_SELECTED:
                                    message = activity.getString(R.string.transaction_state_card_method_selected);
                                    break;

                                case CARD_SWIPED:
                                    message = activity.getString(R.string.transaction_state_card_swiped);
                                    break;

                                case REFERRAL:
                                    message = activity.getString(R.string.transaction_state_referral);
                                    break;

                                case REFERRAL_CHECKED:
                                    message = activity.getString(R.string.transaction_state_referral_checked);
                                    break;


                                case CARD_REMOVED:
                                    message = activity.getString(R.string.transaction_state_card_removed);
                                    break;

                                case ASK_SIGNATURE:
                                    message = activity.getString(R.string.transaction_state_ask_signature);
                                    break;

                                case CHECK_SIGNATURE:
                                    message = activity.getString(R.string.transaction_state_check_signature);
                                    break;

                                case ADDITIONAL_DATA_AVAILABLE:
                                    message = activity.getString(R.string.transaction_state_additional_data_available);
                                    break;

                                case SIGNATURE_CHECKED:
                                    message = activity.getString(R.string.transaction_state_signature_checked);
                                    break;

                                case PRINT_RECEIPT:
                                    message = activity.getString(R.string.transaction_state_print_receipt);
                                    // Once receipt printing starts, the cancel button is disabled
                                    // so the shopper cannot cancel after this point.
                                    if (adyenDialog.getDialog() != null) {
                                        ((AlertDialog) adyenDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                                    } else {
                                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE");
                                    }
                                    break;

                                case RECEIPT_PRINTED:
                                    message = activity.getString(R.string.transaction_state_receipt_printed);
                                    break;

                                case ERROR:
                                    message = activity.getString(R.string.transaction_state_error);
                                    break;


                                case UNKNOWN:
                                    message = activity.getString(R.string.transaction_state_unknown_status_tender);
                                    break;

                            }

                            // An empty message never overwrites the dialog text; it is logged to
                            // Crashlytics as well as a missing dialog.
                            if (adyenDialog.getDialog() != null && !Objects.equals(message, "")) {
                                ((AlertDialog) adyenDialog.getDialog()).setMessage(message);
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "CHECK CASE");
                            }
                        }
                    });
                }
            };
        }

        /**
         * Shows PIN entry progress as masked digits in the dialog.
         */
        private PinDigitEnteredListener getPinDigitEnteredListener(final Activity activity) {
            return new PinDigitEnteredListener() {
                @Override
                public void onPinDigitEntered(final int numberOfDigitsEntered) {
                    // Returns early when there is no activity, before the dialog is touched.
                    if (activity == null)
                        return;

                    // The dialog is checked on the callback thread, before the update is posted to
                    // the UI thread.
                    if (adyenDialog.getDialog() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // One "* " per digit entered, e.g. 3 digits give "* * * ", and 0
                                // digits give an empty message.
                                StringBuffer pinMessage = new StringBuffer();

                                for (int i = 0; i < numberOfDigitsEntered; i++) {
                                    pinMessage.append("* ");
                                }

                                ((AlertDialog) adyenDialog.getDialog()).setMessage(pinMessage.toString());
                            }
                        });

                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE");
                    }

                }
            };
        }


        /**
         * Builds the library request from the order; the amount goes in minor units and the
         * shopper reference is the bare order id.
         */
        private TransactionRequest createTransactionRequest(Order order) {
            //Adyen library accepts amount in cent. So multiplying by 100.
            long amount = order.getPayment().getCurrentAmountToBePaid().setScale(2, RoundingMode.HALF_UP).scaleByPowerOfTen(2).longValue();

            // The three log lines trace the conversion, e.g. 12.345 then 12.35 then 1235.
            Log.d(TAG, "Original Amount:" + order.getPayment().getCurrentAmountToBePaid());
            Log.d(TAG, "Scaled Amount:" + order.getPayment().getCurrentAmountToBePaid().setScale(2, RoundingMode.HALF_UP));
            Log.d(TAG, "Adyen Amount:" + order.getPayment().getCurrentAmountToBePaid().setScale(2, RoundingMode.HALF_UP).scaleByPowerOfTen(2).longValue());
            TransactionRequest transactionRequest = new TransactionRequest();

            // set parameters
            transactionRequest.setValue(amount);
            // The amount and the currency code go into the request together; the currency comes
            // from the distributor settings.
            transactionRequest.setCurrencyCode(LocaleUtil.getDistributorCurrencyCode());
            // The order's merchant reference becomes the vendor description.
            transactionRequest.setVendorDescription(order.getMerchantReference());
            transactionRequest.setTransactionType(order.getTransactionType());
            transactionRequest.setShopperLocale(Locale.getDefault().toString());
            // The shopper reference is set to the bare order id, with no "shopp_" prefix.
            transactionRequest.setShopperReference(order.getOrderId());
            transactionRequest.setBuyerDescription("Buyer description");
            transactionRequest.setCashRegisterMember(order.getCashier().getCashier_name());
            transactionRequest.setShopperEmail(order.getCustomer().getEmail());


            // Only ReceiptHandler is requested, so receipt printing is left to the app, as the
            // PRINT_RECEIPT state handling shows.
            ArrayList<TenderOptions> tenderOptions = new ArrayList<>();

            tenderOptions.add(TenderOptions.ReceiptHandler);

            transactionRequest.setTenderOptions(tenderOptions);

            return transactionRequest;
        }
    }

}
