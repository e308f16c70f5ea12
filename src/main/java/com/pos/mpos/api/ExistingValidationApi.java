/*
 * Checks an existing pass number with the server and, when the pass is recognised, turns the
 * current order into an add-to-existing-pass order. A reply counts as valid only if it carries
 * is_prioticket; it is then mapped with Gson to ValidatePass. That pass's payment and customer
 * data are copied into the current order held by OrderHandler, along with payment details built
 * around the cart's net price. The order then continues on an online path, or on an offline path
 * that depends on the cart's per-ticket quantity check. On rejection, network failure or offline
 * refusal a toast is shown and the user is sent back or shown the add-to-pass dialog; in every
 * handled reply the pass handler's addedPassMap is cleared at the end.
 */
package com.pos.mpos.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToPassDialogFragment;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.priopass.activate.PrioPass;
import com.pos.mpos.shop.payment.priopass.activate.ValidatePass;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExistingValidationApi extends BaseAPI {
    private Context context;
    /**
     * Created for each validation call and dismissed in every branch of the response and error
     * handlers.
     */
    private ProgressBarDialog progressBarDialog;

    public ExistingValidationApi(Context context) {
        this.context = context;
    }

    /**
     * context must be a SellTicketActivity, since it is cast before the try block. Only
     * passno.get(0) is sent to the server, although the whole list is stored on the ValidatePass.
     * An empty list makes get(0) throw inside the try, which is only logged, and the loading
     * dialog stays up.
     */
    public void validatingPassforExisting(final ArrayList<String> passno,final boolean fromScan) {
        final SellTicketActivity activity = (SellTicketActivity) context;
        progressBarDialog = new ProgressBarDialog(activity);
        progressBarDialog.showLoadingDialogFull(VenueApp.getAppContext().getString(R.string.validating_pass), VenueApp.getAppContext().getString(R.string.progress_dialog_please_wait));
        RequestQueue queue = Volley.newRequestQueue(activity);
        queue.getCache().clear();
        queue.stop();

        try {
            JSONObject responsePassValidation = new JSONObject();
            responsePassValidation.put("passNo", passno.get(0));

            HashMap<String, String> params = new HashMap<String, String>();
            callAPI(context, Endpoints.getValidatePass(), responsePassValidation, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Net price adds any positive service cost to the cart price and then
                    // subtracts the combi discount. With cart 20.00, service 1.50 and discount
                    // 3.00 it is 18.50; with no service cost it is 20.00 - 3.00 = 17.00.
                    double cartPrice = TicketManager.getShoppingCart().getCartPrice();
                    double netPrice;

                    if (TicketManager.getShoppingCart().getServiceCost() > 0) {
                        cartPrice += TicketManager.getShoppingCart().getServiceCost();
                        netPrice = cartPrice - TicketManager.getShoppingCart().getCombiDiscountPrice();
                    } else {
                        netPrice = cartPrice - TicketManager.getShoppingCart().getCombiDiscountPrice();
                    }

                    AdyenDetails adyenCardDetails;
                    // Only the presence of is_prioticket decides validity; its value is never
                    // read.
                    if (response.has("is_prioticket")) {

                        Gson gson = new Gson();
                        ValidatePass validatePass = gson.fromJson(response.toString(), ValidatePass.class);

                        // The payment amount is the net price computed above, not the raw cart
                        // price.
                        adyenCardDetails = new AdyenDetails("", validatePass.getShopperReference(), validatePass.getMerchantAccountCode(), validatePass.getMerchantReference(), validatePass.getShopperEmail(), netPrice, validatePass.getPspReference(), validatePass.getPayment_method());
                        validatePass.setPassNo(passno);
                        OrderHandler.getCurrentOrder().setAdyenDetails(adyenCardDetails);
                        OrderHandler.getCurrentOrder().setValidatePass(validatePass);
                        OrderHandler.getCurrentOrder().getCustomer().setName(validatePass.getPayment_details().getName());
                        OrderHandler.getCurrentOrder().getCustomer().setReference(validatePass.getPayment_details().getReference());
                        OrderHandler.getCurrentOrder().getCustomer().setEmail(validatePass.getPayment_details().getEmail());
                        // The visitor group number becomes the order id, but it can be replaced
                        // below for non-card payments.
                        OrderHandler.getCurrentOrder().setOrderId(validatePass.getVisitor_group_no());

                        // Connectivity is sampled once here, and that single value picks the path
                        // taken below.
                        boolean isOnline = NetworkUtil.getConnectivityStatusString(activity);
                        // Setting the code to print the ticket
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);

                        JsonRequest jsonRequest = new JsonRequest(activity);
                        ArrayList<PrioPass> prioPasses = new ArrayList<>();
                        prioPasses.add(new PrioPass(passno.get(0)));
                        OrderHandler.getCurrentOrder().setPrioPasses(prioPasses);
                        // For a payment method that is neither card nor 0, a locally generated
                        // random id replaces the visitor group number.
                        if (OrderHandler.getPaymentMethod() != OrderHandler.METHOD_CARD && OrderHandler.getPaymentMethod() != 0) {
                            OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
                        }
                        // This overrides the PRINT_TICKET type set just above, so the order screen
                        // receives ADD_TO_EXISTING_PRIOPASS.
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS);
                        if (isOnline) {
                            // On the online path the quantity check's boolean result is ignored
                            // and the order always proceeds.
                            TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline);
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                            // A SellTicketActivity host submits the order through its
                            // OfflineOrderRequest with the JsonRequest prepared above.
                            if (context instanceof SellTicketActivity) {
                                ((SellTicketActivity) context).OfflineOrderRequest(jsonRequest, false, (SellTicketActivity) context);
                            } else {
                                jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId());
                                //Start OrderCompletedActivity with TicketType
                                SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, activity);
                            }
                        } else {
                            // Offline, the sale goes on only when the cart's per-ticket quantity
                            // check passes; the request JSON is then built with true, unlike the
                            // false used by checkout.
                            if (TicketManager.getShoppingCart().getTotalQuantityPerTicket(isOnline)) {
                                jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId());
                                //Start OrderCompletedActivity with TicketType
                                SellTicketActivity.startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), isOnline, activity);
                            } else {
                                // After the offline refusal toast, a scan returns to the previous
                                // screen; manual entry reopens the add-to-existing-pass dialog
                                // with an empty list.
                                Toast.makeText(context, VenueApp.getAppContext().getString(R.string.you_have_to_be_online_to_sell_ticket), Toast.LENGTH_LONG).show();
                                if (fromScan) {
                                    activity.onBackPressed();
                                } else {
                                    AddToPassDialogFragment addToPassDialogFragment = AddToPassDialogFragment.newInstance(PrioPassHandler.getInstance(), PrioPassHandler.getInstance(), false, new ArrayList<>());
                                    addToPassDialogFragment.show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_existing_pass_dialog));
                                }

                            }
                            if (progressBarDialog.isProgressDialogShowing()) {
                                progressBarDialog.dismissDialog();
                            }
                        }

                    } else {
                        // The progress dialog is closed before the invalid-pass toast and the
                        // navigation that follows it.
                        if (progressBarDialog.isProgressDialogShowing()) {
                            progressBarDialog.dismissDialog();
                        }
                        Toast.makeText(context, R.string.pass_invalid, Toast.LENGTH_SHORT).show();
                        if (fromScan) {
                            activity.onBackPressed();
                        } else {
                            AddToPassDialogFragment addToPassDialogFragment = AddToPassDialogFragment.newInstance(PrioPassHandler.getInstance(), PrioPassHandler.getInstance(), false, new ArrayList<>());
                            addToPassDialogFragment.show(activity.getFragmentManager(), VenueApp.getAppContext().getString(R.string.tag_add_to_existing_pass_dialog));
                        }
                    }
                    // Cleared after every handled reply, valid or not, so the next validation
                    // starts with no passes from an earlier attempt.
                    PrioPassHandler.getInstance().addedPassMap.clear();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The Volley error text is logged to Crashlytics before the generic server
                    // error toast.
                    Crashlytics.log(Log.ERROR, "Authorizing CreditCard", error.toString());
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();

                    if (progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    // The map is also cleared on network failure, matching the success handler.
                    PrioPassHandler.getInstance().addedPassMap.clear();
                }
            }, params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
