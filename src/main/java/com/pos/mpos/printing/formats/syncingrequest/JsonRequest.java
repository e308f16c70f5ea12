/*
 * Builds the JSON ticket-purchase request for the current order and records the order's side
 * effects on the device. convertDataToJsonRequest reads the shared order from OrderHandler, the
 * cart from TicketManager and the signed-in user from UserManager, and fills one RequestModel with
 * order-level fields. It then walks every cart booking and emits Prepaid_Tickets entries, either
 * one grouped entry per booking or one entry per pass, assigning pass numbers as it goes, while
 * helper methods compute combi-discount counts, extra-option lists and amounts, time-slot updates
 * and generated pass numbers. After Gson serialisation it adds the sale to the shift's peak-hour
 * totals, writing them online or queueing them offline, and when displayDialog is true it also
 * saves the order, its overview rows and its capacity tickets to preferences and starts the sync
 * services. Finally it writes the request, pass list and ticket count back onto the current order
 * and returns the JSON.
 */
package com.pos.mpos.printing.formats.syncingrequest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.hostapp.model.HostAppGuestOrderModel;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineListData;
import com.pos.mpos.printing.formats.syncingrequest.syncing.service.SyncData;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.ExtraOptionRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Shop_Products;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.SplitPayment;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TimeZone;

/**
 * A new instance starts with both pass-list counters at zero, and convertDataToJsonRequest never
 * resets countPassList or perTicketPassesCount, so a second call on the same instance continues
 * from the index the first call reached. The extra-option map and the overview row list are
 * rebuilt at the start of every call instead.
 */
public class JsonRequest {


    /**
     * Stays -1 until convertDataToJsonRequest runs. That method resolves it from OrderHandler,
     * then lets the validated pass's activation method override it, and switches card payments on
     * a terminal with id "4" to METHOD_INDIRECT_CARD. Because the field is public, callers can
     * read the resolved method after the build.
     */
    public int paymentMethodType = -1;
    /**
     * 10 × 60 × 1000 = 600000 milliseconds, which is ten minutes.
     */
    public static final long CancelBookingTiming = 10 * 60 * 1000;
    /**
     * One generator shared by every instance. Only getRandom reads it, to make the three-digit
     * suffix of generated pass numbers.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The activity supplies preferences, string resources, the content resolver for the device id
     * and the context used to start the sync services.
     */
    Activity activity;
    /**
     * countPassList indexes the validated pass numbers when tickets are added to a new pass
     * outside individual-ticket mode, and perTicketPassesCount does the same in individual-ticket
     * mode. Both stop at the last index. With three validated passes and five tickets, the numbers
     * used are passes 0, 1, 2, 2, 2.
     */
    int value = 1, countPassList = 0, perTicketPassesCount = 0;
    /**
     * One overview row per booking, collected only when displayDialog is true. After serialisation
     * each row receives the full JSON request, and the rows are then stored under the order's
     * date.
     */
    ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels;
    /**
     * Maps each pass number to the order id, offline booking id, cashier, POS point, time zone,
     * booking time, total, payment method, user and shift of the sale. A number that is put twice
     * keeps only the later entry, for example the first validated pass when several passes are
     * added to an existing pass.
     */
    HashMap<String, PassesOrderId> orderIdHashMap = new HashMap<>();
    /**
     * Sums ticket counts. The grouped branch adds each detail's count and the per-pass branch adds
     * one per pass, and the total is written onto the current order at the end of the build.
     */
    private long totalTicketCount = 0;
    /**
     * Keyed by ticket id as a string. The map is recreated at the start of every build, filled by
     * prepairExtraOptionHashMap for each booking, and sent as extra_options_per_ticket.
     */
    HashMap<String, ArrayList<ExtraOptionRequest>> extraOptionRequest;

    /**
     * The overview list is created here so it is never null, even before the first build.
     */
    public JsonRequest(Activity activity) {
        this.activity = activity;
        bookingOverviewListDataModels = new ArrayList<>();
    }

    /**
     * Returns true for pass types 2 and 3, which the inline comment marks as barcodes, and false
     * for type 1 (QR) and for any other value. A true result for any booking, like a third-party
     * ticket, blocks cancelling the order from the order screen.
     */
    private boolean checkPurchasedBarcodeOrQrCode(Ticket ticket) {
        /*Qr Code Type*/
        if (ticket.getDetails().getPass_type() == 1) {
            return false;
        } else if (ticket.getDetails().getPass_type() == 2 || ticket.getDetails().getPass_type() == 3) {
            /*BarCode Type*/
            return true;
        }
        return false;
    }

    /**
     * Builds and returns the JSON request for the current order. nPassNumber, when not null, is
     * used as the order id; otherwise a new random order id is generated and stored on the current
     * order. When displayDialog is true the order is also prepared for offline storage: overview
     * rows are made, reservation slot counters are left alone, and the order is queued for
     * SyncData. In that case the first 13 characters of the order id are parsed as epoch
     * milliseconds to date the overview rows, so the id must begin with them.
     */
    public String convertDataToJsonRequest(boolean displayDialog, String nPassNumber) {
        String randomNumber = nPassNumber;
        // A caller-supplied id is used as it is and is not written to the order; only a generated
        // id is stored on the order before it is read back.
        if (randomNumber == null) {
            OrderHandler.getCurrentOrder().setOrderId(OrderHandler.generateRandomOrderId());
            randomNumber = OrderHandler.getCurrentOrder().getOrderId();

        }
        // Paired with the "check request stop" log at the end, which also prints the full JSON, so
        // the two timestamps give the build time.
        Log.e("check request start", String.valueOf(System.currentTimeMillis()));
        String orderID = randomNumber;
        // The cart total is captured once and stored in every PassesOrderId. The peak-hour update
        // further down reads the cart total again instead of using this variable.
        double totalPrice = TicketManager.getShoppingCart().getTotalPrice();
        // The outer key is the booking's distributor reference and the inner key is a combi
        // sub-ticket id as a string. It is filled only for combi products that carry combi ticket
        // models.
        HashMap<String, HashMap<String, RequestModel.ItemReference>> subTicketDetails = new HashMap<>();
        List<String> passNumberList = new ArrayList<>();
        ArrayList<OfflineListData.BookingData> bookingDataList = new ArrayList<>();
        // Cleared here so rows from an earlier build on this instance are not stored a second
        // time.
        bookingOverviewListDataModels = new ArrayList<>();
        // The saved POS point selection is read with a null default. It is dereferenced for the
        // shift id, the POS point fields and every PassesOrderId before the null check at the
        // peak-hour step, so a selection is expected to exist.
        SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        boolean isIndividualTicket;
        // Because && binds tighter than ||, the host app alone enables individual-ticket mode even
        // when the cashier setting is null. Otherwise the mode needs scan_per_ticket to equal
        // LoginPrioDataModal.TAG_SUCCESS.
        if (UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS || AppUtil.isHostApp()) {
            isIndividualTicket = true;
        } else {
            isIndividualTicket = false;
        }
        // The payment method is resolved in this order: the OrderHandler method, then a non-empty
        // activation method on the validated pass, which replaces it outright, then the terminal
        // check for card payments.
        paymentMethodType = OrderHandler.getPaymentMethod();
        if (OrderHandler.getCurrentOrder().getValidatePass() != null) {
            if (OrderHandler.getCurrentOrder().getValidatePass().getActivation_method() != null && !OrderHandler.getCurrentOrder().getValidatePass().getActivation_method().isEmpty()) {
                // Integer.parseInt throws NumberFormatException if the activation method is not a
                // whole number, which would stop the build here.
                paymentMethodType = Integer.parseInt(OrderHandler.getCurrentOrder().getValidatePass().getActivation_method());
            } else if (paymentMethodType == OrderHandler.METHOD_CARD) {
                // Reached when a validated pass exists but has no activation method. Card payments
                // on the terminal whose id is "4" (compared ignoring case) are recorded as
                // indirect card payments.
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (paymentTerminal != null && paymentTerminal.getId().equalsIgnoreCase("4")) {
                    paymentMethodType = OrderHandler.METHOD_INDIRECT_CARD;
                }
            }
        } else if (paymentMethodType == OrderHandler.METHOD_CARD) {
            // Same terminal check for orders with no validated pass, so both paths give the same
            // result for card payments.
            PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
            if (paymentTerminal != null && paymentTerminal.getId().equalsIgnoreCase("4")) {
                paymentMethodType = OrderHandler.METHOD_INDIRECT_CARD;
            }
        }
        // A cart-level combi discount above zero gates every per-ticket combi discount calculation
        // in both booking branches.
        double combiDiscount = TicketManager.getShoppingCart().getCombiDiscount();
        TicketTypeChooser.TicketType ticketType = OrderHandler.getCurrentOrder().getTicketType();
        RequestModel requestModel = new RequestModel();
        requestModel.setActual_amount_sale(totalPrice);
        requestModel.setExtra_note(OrderHandler.getCurrentOrder().getCustomer().getExtra_note());
        if (AppUtil.isHostApp()) {
            // Host-app orders send guest details keyed by scanned pass, taken from
            // OrderHandler.scannedPassWithGuestDetails. Other apps leave the field unset.
            HashMap<String, Object> gusetDetailsResponse = new HashMap<>();
            for (Map.Entry<String, HostAppGuestOrderModel> entry : OrderHandler.scannedPassWithGuestDetails.entrySet()) {
                gusetDetailsResponse.put(entry.getKey(), entry.getValue().getGuest_details());
            }
            requestModel.setGuest_details(gusetDetailsResponse);
        }

        if (paymentMethodType == OrderHandler.METHOD_SPLIT) {
            // A split payment is sent as a one-element list holding the order's split payment.
            // Other methods send an empty list, so the field is always present in the JSON.
            ArrayList<SplitPayment> splitPaymentList = new ArrayList<>();
            splitPaymentList.add(OrderHandler.getCurrentOrder().getSplitPayment());
            requestModel.setSplit_payment(splitPaymentList);
        } else {
            requestModel.setSplit_payment(new ArrayList<>());
        }
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            // Falls back to 0 when the user, the distributor data or the cashier setting is
            // missing.
            requestModel.setDefault_supplier_cashier(UserManager.getUser().getDistributorData().getCashierSetting().getDefault_supplier_cashier());
        } else {
            requestModel.setDefault_supplier_cashier(0);
        }
        // The visitor group number is the order id, so every pass in this request shares it.
        requestModel.setVisitor_group_no("" + orderID);
        requestModel.setIs_cancelled("0");
        requestModel.setShift_id(selectedPosPoint.getShiftId());
        if (OrderHandler.getCurrentOrder().getPartner() == null) {
            // Without a partner, all four partner and group fields are sent as empty strings
            // rather than left out.
            requestModel.setDistributor_partner_id("");
            requestModel.setDistributor_partner_name("");
            //SETTING PARTNER GROUP and GROUP NAME
            requestModel.setGroup_id("");
            requestModel.setGroup_name("");
        } else {
            requestModel.setDistributor_partner_id(String.valueOf(OrderHandler.getCurrentOrder().getPartner().getPartner_id()));
            requestModel.setDistributor_partner_name(OrderHandler.getCurrentOrder().getPartner().getPartner_name());
            //SETTING PARTNER GROUP and GROUP NAME
            requestModel.setGroup_id(String.valueOf(OrderHandler.getCurrentOrder().getPartner().getGroup_id()));
            requestModel.setGroup_name(OrderHandler.getCurrentOrder().getPartner().getGroup_name());
        }
        // This flag and is_existing_pass further down are set from the same order ticket type; at
        // most one of them can be "1".
        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
            requestModel.setAdd_to_new_priopass("1");
        } else {
            requestModel.setAdd_to_new_priopass("0");
        }
        if (PrioScannerFragment.VoucherException.voucherException) {
            // Reads the static voucher-exception state left by the scanner screen; when it is not
            // set an empty code is sent.
            requestModel.setVoucher_exception_code(PrioScannerFragment.VoucherException.scannedVoucher);
        } else {
            requestModel.setVoucher_exception_code("");
        }
        if (paymentMethodType == OrderHandler.METHOD_CARD) {
            // For card payments the payment type is set only when the order has AdyenDetails with
            // empty encrypted data, or NI payment details. The terminal name then picks 5 for the
            // Adyen name resource, 28 for the Network International name resource, and 0
            // otherwise. If neither condition holds, payment_type is not set here.
            if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                    requestModel.setPayment_type(5);
                } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                    requestModel.setPayment_type(28);
                } else {
                    requestModel.setPayment_type(0);
                }
            } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                // Same terminal-name mapping as above, used when NI payment details are present
                // and the Adyen condition did not match.
                PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                    requestModel.setPayment_type(5);
                } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                    requestModel.setPayment_type(28);
                } else {
                    requestModel.setPayment_type(0);
                }
            }
        } else if (paymentMethodType == OrderHandler.METHOD_INDIRECT_CARD) {
            // Indirect card and method 28 are sent as their own method numbers; every remaining
            // method sends payment type 0.
            requestModel.setPayment_type(paymentMethodType);
        } else if (paymentMethodType == 28) {
            requestModel.setPayment_type(paymentMethodType);
        } else {
            requestModel.setPayment_type(0);
        }
        // Discount type 2 is labelled as fixed and other types as a percentage. For example, label
        // "Staff" with discount 10 gives "Staff Discount 10%" (plus the value's own formatting),
        // and an empty label gives "Cashier Discount 10%". The raw amount and type are sent
        // alongside the label.
        if (TicketManager.getShoppingCart().isDiscountApplied()) {
            requestModel.setIs_discount_code(1);
            if (TicketManager.getShoppingCart().getDiscountType() == 2) {
                if (!TicketManager.getShoppingCart().getCashierDiscountLabel().isEmpty()) {
                    requestModel.setDiscount_value("Fixed " + TicketManager.getShoppingCart().getCashierDiscountLabel() + " Discount");
                } else {
                    requestModel.setDiscount_value("Fixed Cashier Discount");
                }
            } else {
                if (!TicketManager.getShoppingCart().getCashierDiscountLabel().isEmpty()) {
                    requestModel.setDiscount_value(TicketManager.getShoppingCart().getCashierDiscountLabel() + " Discount " + TicketManager.getShoppingCart().getCashierDiscount() + "%");
                } else {
                    requestModel.setDiscount_value("Cashier Discount " + TicketManager.getShoppingCart().getCashierDiscount() + "%");
                }
            }
            requestModel.setDiscount_amount(TicketManager.getShoppingCart().getCashierDiscount());
            requestModel.setDiscount_type(TicketManager.getShoppingCart().getDiscountType());
        } else {
            // Without a cashier discount, every discount field is sent with a neutral value so the
            // request shape does not change.
            requestModel.setIs_discount_code(0);
            requestModel.setDiscount_value("No Cashier Discount");
            requestModel.setDiscount_amount(0);
            requestModel.setDiscount_type(0);
        }
        // One millisecond timestamp serves as the offline booking id for every PassesOrderId in
        // this build.
        String offlineBookingId = String.valueOf(System.currentTimeMillis());
        // The same GMT booking time string goes into the request and into every PassesOrderId.
        String booking_date_time = LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss();
        requestModel.setBooking_date_time(booking_date_time);
        requestModel.setTime_zone(LocaleUtil.getTimeZoneId());
        requestModel.setDevice_type("android");
        // A simple POS type sends "0" so the cashier register is not updated; every other POS type
        // sends "1".
        if (UserManager.getUser().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE) {
            requestModel.setUpdate_cashier_register("0");
        } else {
            requestModel.setUpdate_cashier_register("1");
        }
        requestModel.setChannel_type("10");
        if (paymentMethodType == OrderHandler.METHOD_HOTEL_BILL) {
            // Only hotel-bill payments carry a room number, taken from the customer reference
            // field.
            requestModel.setRoom_no(OrderHandler.getCurrentOrder().getCustomer().getReference());
        } else {
            requestModel.setRoom_no("");
        }
        // Total = cart price + service cost − combi discount. For example, cart 50, service cost 2
        // and combi discount 5 give 47. Without a positive service cost the result is cart − combi
        // discount, here 45.
        if (OrderHandler.getCurrentOrder().getItems().getServiceCost() > 0) {
            requestModel.setTotal_amount("" + ((OrderHandler.getCurrentOrder().getItems().getCartPrice() + OrderHandler.getCurrentOrder().getItems().getServiceCost()) - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice()));
        } else {
            requestModel.setTotal_amount("" + ((OrderHandler.getCurrentOrder().getItems().getCartPrice()) - OrderHandler.getCurrentOrder().getItems().getCombiDiscountPrice()));
        }
        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS) {
            requestModel.setIs_existing_pass("1");
        } else {
            requestModel.setIs_existing_pass("0");
        }
        requestModel.setUse_elo_system("1");
        /*IS VOUCHER*/
        if (paymentMethodType == OrderHandler.METHOD_VOUCHER || paymentMethodType == OrderHandler.METHOD_INVOICE) {
            // Voucher and invoice payments are both flagged as vouchers.
            requestModel.setIs_voucher("1");
        } else {
            requestModel.setIs_voucher("0");
        }
        RequestModel.DeviceDetails deviceDetails = new RequestModel.DeviceDetails();
        // The machine id is the device's ANDROID_ID setting, sent together with a fixed app
        // version string, the device model and the SDK level.
        deviceDetails.setMachine_id(Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        deviceDetails.setApp_version("18.0.64");
        deviceDetails.setDevice_name(Build.MODEL);
        deviceDetails.setOS_version(String.valueOf(Build.VERSION.SDK_INT));
        requestModel.setDevice_details(deviceDetails);
        if (UserManager.getUser() != null && UserManager.getUser().getPosPointSettingList() != null && UserManager.getUser().getPosPointSettingList().size() > 0) {
            // These POS fields are read from the saved selection only when the user has a
            // non-empty POS point setting list; otherwise all five are sent as empty strings.
            requestModel.setGet_pos_point_id("" + selectedPosPoint.getPosPointSettings().getPos_point_id());
            requestModel.setAuto_print_ticket("" + selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket());
            requestModel.setAuto_print_receipt("" + selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt());
            requestModel.setGet_location_code(selectedPosPoint.getPosPointSettings().getLocation_code());
            requestModel.setPos_point_name(selectedPosPoint.getPosPointSettings().getPos_point_name());
        } else {
            requestModel.setGet_pos_point_id("");
            requestModel.setAuto_print_ticket("");
            requestModel.setAuto_print_receipt("");
            requestModel.setGet_location_code("");
            requestModel.setPos_point_name("");
        }
        // Filled only for ADD_TO_EXISTING_PRIOPASS orders, with one price after discount per
        // ticket type (grouped branch) or per pass (per-pass branch). It is stored on the Adyen
        // details at the end of the build.
        ArrayList<Double> priceList = new ArrayList<>();
        // Both payment detail objects are read here and attached after the booking loop. The Adyen
        // details are dereferenced there to store the prices and credit card cost.
        AdyenDetails adyenDetails = OrderHandler.getCurrentOrder().getAdyenDetails();
        NIPaymentDetails niPaymentDetails = OrderHandler.getCurrentOrder().getNiPaymentDetails();
        // The cashier reference is the guide name, extended to "name - code" when a guide code
        // exists (name X and code 7 give "X - 7"). Without a guide name it falls back to the
        // customer reference.
        if (!OrderHandler.getCurrentOrder().getCustomer().getGuideName().isEmpty()) {
            if (OrderHandler.getCurrentOrder().getCustomer().getGuideCode().isEmpty()) {
                requestModel.setCashier_reference_no(OrderHandler.getCurrentOrder().getCustomer().getGuideName());
            } else {
                requestModel.setCashier_reference_no(OrderHandler.getCurrentOrder().getCustomer().getGuideName() + " - " + OrderHandler.getCurrentOrder().getCustomer().getGuideCode());
            }
        } else {
            requestModel.setCashier_reference_no("" + OrderHandler.getCurrentOrder().getCustomer().getReference());
        }
        requestModel.setGet_cashier_code(UserManager.getUser().getDistributorData().getCashierSetting().getCashier_code());
        requestModel.setGet_id("" + UserManager.getUser().getCashierId());
        requestModel.setCashier_name("" + UserManager.getUser().getDisplayName());
        requestModel.setHotel_id("" + UserManager.getUser().getDistributorDetail().getId());
        // The six named offline barcode counters are always sent as "0".
        requestModel.setOffline_riplay_child_barcode_count("0");
        requestModel.setOffline_riplay_adult_barcode_count("0");
        requestModel.setOffline_rijksmuseum_child_barcode_count("0");
        requestModel.setOffline_rijksmuseum_adult_barcode_count("0");
        requestModel.setOffline_keukenhof_adult_barcode_count("0");
        requestModel.setOffline_keukenhof_child_barcode_count("0");
        requestModel.setOnline_type("1");
        requestModel.setPartner_name("");
        requestModel.setReseller_id(UserManager.getUser().getDistributorSettings().getReseller_id());
        // pass_json carries the validated pass's pass number list as it is.
        requestModel.setPass_json(OrderHandler.getCurrentOrder().getValidatePass().getPassNo());
        requestModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
        requestModel.setBooking_name(OrderHandler.getCurrentOrder().getCustomer().getName());
        Payment payment = OrderHandler.getCurrentOrder().getPayment();
        // The change amount comes from the order's payment object and is sent as a string.
        requestModel.setChange("" + payment.getChange());
        requestModel.setService_cost_amount("" + UserManager.getUser().getDistributorSettings().getService_cost_amount());
        requestModel.setService_cost_tax("" + UserManager.getUser().getDistributorSettings().getService_cost_tax());
        requestModel.setService_cost_type("" + UserManager.getUser().getDistributorSettings().getService_cost_type());
        requestModel.setPayment_method("" + paymentMethodType);
        // Adding to an existing pass forces is_prioticket to "1"; otherwise the validated pass's
        // own flag is copied.
        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS) {
            requestModel.setIs_prioticket("1");
        } else {
            requestModel.setIs_prioticket(OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket());
        }
        // Per-build accumulators: the prepaid ticket list, the combi barcodes of every booking,
        // and a fresh extra-option map that prepairExtraOptionHashMap fills.
        ArrayList<Prepaid_Tickets> prepaid_ticketsArrayList = new ArrayList<>();
        List<String> combiBarcodesList = new ArrayList<>();
        extraOptionRequest = new HashMap<>();
        // Stays true only if no booking is a third-party ticket or a barcode pass type. The result
        // is stored on the order items after serialisation.
        boolean canCancelTicketfromUI = true;
        // Counts one per grouped prepaid ticket and one per pass in the per-pass branch, and is
        // sent as offline_pass_count.
        int passesCount = 0;
        // Bookings are visited in the iteration order of the shopping cart map's values, and that
        // order decides which validated pass numbers each booking receives.
        for (int j = 0; j < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
            // Each booking also produces a BookingData with its details, extra options, reference,
            // ticket, museum and reseller ids. These are stored with the offline order when
            // displayDialog is true.
            OfflineListData.BookingData bookingData = new OfflineListData.BookingData();
            bookingData.setBookingDetails(booking.getBookingType().getBookingDetails());
            bookingData.setTicketExtraOptions(booking.getPer_ticket_extra_options());
            bookingData.setBookingId(booking.getDistributorReference());
            bookingData.setTicketId(booking.getTicket().getTicket_id());
            bookingData.setMuseumId(booking.getTicket().getDetails().getMuseum_id());
            bookingData.setResellerId(booking.getTicket().getDetails().getReseller_id());
            bookingDataList.add(bookingData);
            if (booking.getTicket().getDetails().getThird_party_ticket() == 1 || checkPurchasedBarcodeOrQrCode(booking.getTicket())) {
                canCancelTicketfromUI = false;
            }
            // Extra options are collected before the branch split, so grouped and per-pass
            // bookings both contribute to extra_options_per_ticket.
            prepairExtraOptionHashMap(booking);
            combiBarcodesList.addAll(booking.getCombi_barcodes());
            // The combi flag is set in three passes and the last matching one wins: the new-pass
            // rule (0 in individual-ticket mode, 1 otherwise), then ticket sub type 1 forcing 0,
            // then the pass allocation switch for combi products.
            if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                if (isIndividualTicket) {
                    booking.getTicket().setIs_combi_ticket(0);
                } else {
                    booking.getTicket().setIs_combi_ticket(1);
                }
            }
            if (booking.getTicket().getDetails().getTicket_sub_type() == 1) {
                booking.getTicket().setIs_combi_ticket(0);
            }

            // pass allocation types 2, 5 and 6 are sent as one grouped prepaid ticket
            boolean isGroupedCombiTicket = false;
            // For combi products, allocation types 2, 5 and 6 set the flag to 1 and mark the
            // booking as grouped, while types 1, 3, 4 and 7 set it to 0. Any other value leaves
            // the flag from the earlier rules.
            if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                switch (booking.getTicket().getDetails().getPass_allocation_type()) {
                    case 1:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 2:
                        booking.getTicket().setIs_combi_ticket(1);
                        isGroupedCombiTicket = true;
                        break;
                    case 3:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 4:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                    case 5:
                        booking.getTicket().setIs_combi_ticket(1);
                        isGroupedCombiTicket = true;
                        break;
                    case 6:
                        booking.getTicket().setIs_combi_ticket(1);
                        isGroupedCombiTicket = true;
                        break;
                    case 7:
                        booking.getTicket().setIs_combi_ticket(0);
                        break;
                }
            }

            // A booking is sent as one grouped entry when it is a grouped combi, when tickets go
            // onto a new pass outside individual-ticket mode, or when it is a combi-flagged pass
            // type 1 ticket whose combi use is allowed. Allowance is read from
            // is_combi_ticket_allowed for reservations and from is_booking_combi_ticket_allowed
            // otherwise. For example, pass type 1, combi flag 1, reservation 0 and booking combi
            // allowed 1 take this branch. Every other booking goes to the per-pass branch.
            if (isGroupedCombiTicket ||
                    (ticketType == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS && !isIndividualTicket) || (booking.getTicket().getIs_combi_ticket() == 1 && booking.getTicket().getDetails().getPass_type() == 1 &&
                            ((booking.getTicket().getDetails().getIs_reservation() == 1 && booking.getTicket().getDetails().getIs_combi_ticket_allowed() == 1) || (booking.getTicket().getDetails().getIs_reservation() == 0 && booking.getTicket().getDetails().getIs_booking_combi_ticket_allowed() == 1)))) {
                // One Prepaid_Tickets covers the whole booking; its ticket_types list holds one
                // entry per booking detail with a positive count.
                Prepaid_Tickets prepaid_tickets = new Prepaid_Tickets();
                prepaid_tickets.setProduct_type(String.valueOf(booking.getTicket().getDetails().getProduct_type()));
                prepaid_tickets.setBooking_reference(booking.getDistributorReference());
                prepaid_tickets.setExtraOptions(checkExtraOptionExists(booking));
                prepaid_tickets.setPass_allocation_type(booking.getTicket().getDetails().getPass_allocation_type());
                prepaid_tickets.setReseller_id(booking.getTicket().getDetails().getReseller_id());
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                    // Combi products always count as cluster tickets; other products copy the
                    // ticket's own cluster flag.
                    prepaid_tickets.setIs_cluster_ticket(1L);
                } else {
                    prepaid_tickets.setIs_cluster_ticket(booking.getTicket().getIs_cluster_ticket());
                }
                prepaid_tickets.setParent_product_id(String.valueOf(booking.getImmediateClusterParentID()));
                prepaid_tickets.setItem_reference(booking.getDistributorReference());
                // The parent title is looked up first in the ticket map, then among sub-cluster
                // tickets, and falls back to an empty string when neither has the parent id.
                Ticket ticket = TicketManager.getTicketMap().get(booking.getImmediateClusterParentID());
                if (ticket != null && ticket.getDetails() != null) {
                    prepaid_tickets.setParent_product_title(ticket.getDetails().getTitle());
                } else {
                    SubClusterTickets subClusterTickets = TicketManager.getSubClusterTicketsLinkedHashMap().get(booking.getImmediateClusterParentID());
                    if (subClusterTickets != null) {
                        prepaid_tickets.setParent_product_title(subClusterTickets.getTitle());
                    } else {
                        prepaid_tickets.setParent_product_title("");
                    }
                }
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    // Only third-party tickets carry their third-party details and reference id;
                    // other tickets send an empty map and reference "0".
                    prepaid_tickets.setThird_party_details(booking.getTicket().getDetails().getThird_party_details());
                } else {
                    prepaid_tickets.setThird_party_details(new HashMap<String, Object>());
                }
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    prepaid_tickets.setReference_id(booking.getReference_id());
                } else {
                    prepaid_tickets.setReference_id("0");
                }
                if (booking.getTicket().getDetails().getThird_party() == 1) {
                    prepaid_tickets.setIs_iticket_product("1");
                } else {
                    prepaid_tickets.setIs_iticket_product("0");
                }
                // is_barcode is "1" only for pass type 2, although pass type 3 also counts as a
                // barcode in checkPurchasedBarcodeOrQrCode.
                if (booking.getTicket().getDetails().getPass_type() == 2) {
                    prepaid_tickets.setIs_barcode("1");
                } else {
                    prepaid_tickets.setIs_barcode("0");
                }
                prepaid_tickets.setCompany(booking.getTicket().getDetails().getVenue_name().toString());
                prepaid_tickets.setPick_up_location("");
                prepaid_tickets.setIs_combi_ticket("" + booking.getTicket().getIs_combi_ticket());
                // add_to_existing copies the validated pass's is_prioticket flag, not the order
                // ticket type.
                prepaid_tickets.setAdd_to_existing(OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket());
                prepaid_tickets.setPass_type("" + booking.getTicket().getDetails().getPass_type());
                prepaid_tickets.setCombi_discount_amount_per_ticket("0");
                prepaid_tickets.setHotel_name(UserManager.getUser().getDistributorDetail().getName());
                prepaid_tickets.setHotel_id("" + UserManager.getUser().getDistributorDetail().getId());
                prepaid_tickets.setMuseum_id("" + booking.getTicket().getDetails().getMuseum_id());
                prepaid_tickets.setTicket_id(booking.getTicket().getTicket_id().toString());
                // The schedule id comes from the first ticket type detail, so the ticket must
                // carry at least one.
                prepaid_tickets.setTicket_price_schedule_id("" + booking.getTicket().getDetails().getTicket_type_details().get(0).getTps_id());
                prepaid_tickets.setTitle(booking.getTicket().getDetails().getTitle());
                String passNumberTemp;
                // One pass number is chosen for the whole grouped booking. A third-party ticket
                // uses the booking's combi pass. If the validated pass is a prioticket, its first
                // pass number is stored on the first detail and "SKIP" is sent. A new pass takes
                // the next validated pass number. Otherwise a new number is generated.
                if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                    passNumberTemp = booking.getCombiPass();
                    booking.getBookingType().getBookingDetails().get(0).setPass_number(booking.getCombiPass());
                } else {
                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                        booking.getBookingType().getBookingDetails().get(0).setPass_number(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                        passNumberTemp = "SKIP";
                    } else {
                        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                            // countPassList advances only while it is below the last index, so
                            // bookings beyond the list size all reuse the last validated pass
                            // number.
                            passNumberTemp = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                            if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                countPassList++;
                            }
                            booking.getBookingType().getBookingDetails().get(0).setPass_number(passNumberTemp);
                        } else {
                            passNumberTemp = genratePassNumber();
                            booking.getBookingType().getBookingDetails().get(0).setPass_number(passNumberTemp);
                        }

                    }

                }
                prepaid_tickets.setPassNo(passNumberTemp);
                passNumberList.add(passNumberTemp);
                // The grouped pass number, which may be "SKIP", is mapped to the sale's order
                // data; several such bookings in one order overwrite the same "SKIP" key.
                orderIdHashMap.put(passNumberTemp, new PassesOrderId(orderID,
                        offlineBookingId,
                        UserManager.getUser().getCashierId(),
                        selectedPosPoint.getPosPointSettings().getPos_point_id(),
                        LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0),
                        booking_date_time, totalPrice, paymentMethodType, UserManager.getUser().getUserID(),
                        selectedPosPoint.getShiftId()));
                // Slot, age range and ticket type of the grouped entry are taken from the
                // booking's first detail, and its prices from the ticket's first ticket type.
                prepaid_tickets.setSlot_type(booking.getBookingType().getTypeSelcted());
                prepaid_tickets.setAgerange("" + booking.getBookingType().getBookingDetails().get(0).getAge_range());
                prepaid_tickets.setTicket_type(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(0).getTicketType(), booking.getBookingType().getBookingDetails().get(0).getTicket_type_label()));
                prepaid_tickets.setOriginalPrice("" + booking.getTicket().getDetails().getTicket_type_details().get(0).getPrice());
                prepaid_tickets.setPrice("" + booking.getTicket().getDetails().getTicket_type_details().get(0).getPrice());
                prepaid_tickets.setTax("" + booking.getTicket().getDetails().getTax());
                prepaid_tickets.setNet_price("" + booking.getTicket().getDetails().getTicket_type_details().get(0).getNet_price());
                prepaid_tickets.setIs_reservation("" + booking.getTicket().getDetails().getIs_reservation());
                prepaid_tickets.setSelected_date("" + booking.getSelectedDate());
                prepaid_tickets.setFrom_time(booking.getBookingType().getFrom_date_time());
                prepaid_tickets.setTo_time(booking.getBookingType().getTo_date_time());
                prepaid_tickets.setDescription("" + booking.getTicket().getDetails().getShort_description());
                prepaid_tickets.setGuest_notification(booking.getTicket().getDetails().getGuest_notification());

                // Per-booking accumulators: combi pass groups keyed by schedule id, whether any
                // detail got a combi discount or service tax, the total quantity and the price
                // after combi discount.
                ArrayList<Ticket_Types> ticketTypesArrayList = new ArrayList<>();
                HashMap<String, RequestModel.TypeDetail> combiGroupDetails = new HashMap<>();
                boolean isCombiDiscountApplied = false;
                boolean applyTax = false;
                long quantityCount = 0;
                double itemPrice = 0;
                // Details with a zero count add no ticket type but still get the booking's pass
                // number stored further down.
                for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                    if (booking.getBookingType().getBookingDetails().get(k).getCount() > 0) {
                        quantityCount = quantityCount + booking.getBookingType().getBookingDetails().get(k).getCount();
                        if (booking.getBookingType().getBookingDetails().get(k).getApply_service_tax() == 1) {
                            applyTax = true;
                        }
                        double combiPrice = 0;
                        // A detail gets a combi discount only when the cart has one, the ticket is
                        // flagged for combi discount, and the detail's own combi discount is
                        // positive. getCombiDiscountPerTicket then returns the total discount for
                        // the detail.
                        if (combiDiscount > 0 && booking.getTicket().getIs_combi_discount() == 1) {
                            if (booking.getBookingType().getBookingDetails().get(k).getCombi_discount() > 0) {
                                combiPrice = getCombiDiscountPerTicket(booking.getDistributorReference(), booking.getBookingType().getBookingDetails().get(k).getCount(), booking.getBookingType().getBookingDetails().get(k).getCombi_discount());
                                isCombiDiscountApplied = true;
                            }
                        }
                        Ticket_Types ticket_types = new Ticket_Types();
                        ticket_types.setTicket_price_schedule_id("" + booking.getBookingType().getBookingDetails().get(k).getTps_id());
                        ticket_types.setType(Ticket.getTicketTypeTextForServer(booking.getBookingType().getBookingDetails().get(k).getTicketType(), booking.getBookingType().getBookingDetails().get(k).getTicket_type_label()));
                        // The ticket type is parsed as a long from its string form; a non-numeric
                        // value throws NumberFormatException.
                        ticket_types.setTicket_type(Long.parseLong(booking.getBookingType().getBookingDetails().get(k).getTicketType().toString()));
                        ticket_types.setAge_group("" + booking.getBookingType().getBookingDetails().get(k).getAge_range());
                        ticket_types.setCount("" + booking.getBookingType().getBookingDetails().get(k).getCount());
                        totalTicketCount = totalTicketCount + booking.getBookingType().getBookingDetails().get(k).getCount();
                        // Only orders added to an existing pass record the price after discount
                        // here.
                        switch (ticketType) {
                            case ADD_TO_EXISTING_PRIOPASS:
                                priceList.add(booking.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                                break;
                        }
                        ticket_types.setTotal_combi_discount("" + combiPrice);
                        // With a combi discount the sent price is price after discount minus the
                        // detail's per-ticket combi discount; for example 20 − 3 = 17.
                        if (combiPrice > 0) {
                            ticket_types.setPrice("" + (booking.getBookingType().getBookingDetails().get(k).getPrice_after_discount() - booking.getBookingType().getBookingDetails().get(k).getCombi_discount()));
                        } else {
                            ticket_types.setPrice("" + booking.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                        }
                        ticket_types.setNet_price("" + booking.getBookingType().getBookingDetails().get(k).getNet_price());
                        ticket_types.setTax("" + booking.getBookingType().getBookingDetails().get(k).getTax());
                        ticket_types.setOriginalPrice("" + booking.getBookingType().getBookingDetails().get(k).getOriginal_price());


                        // Whenever the cart has a combi discount this is count × per-ticket combi
                        // discount, for example 4 × 3 = 12, even if this ticket received none.
                        if (combiDiscount > 0) {
                            ticket_types.setCombi_discount_amount_per_ticket("" + (booking.getBookingType().getBookingDetails().get(k).getCount() * booking.getBookingType().getBookingDetails().get(k).getCombi_discount()));
                        } else {
                            ticket_types.setCombi_discount_amount_per_ticket("0");
                        }
                        // The grouped entry's gross combi amount is overwritten on every detail,
                        // so the last detail with a positive count decides it.
                        prepaid_tickets.setCombi_discount_gross_amount("" + booking.getBookingType().getBookingDetails().get(k).getCombi_discount());
                        ticket_types.setApply_service_tax("" + booking.getBookingType().getBookingDetails().get(k).getApply_service_tax());
                        ticket_types.setDiscounttype("" + booking.getBookingType().getBookingDetails().get(k).getDiscount_type());
                        ticket_types.setGross_discount_amount("" + booking.getBookingType().getBookingDetails().get(k).getDiscount());

                        // isCombiDiscountApplied is booking-wide and stays true once any detail
                        // sets it, so later details of the same booking also report their gross
                        // combi amount.
                        if (isCombiDiscountApplied == true) {
                            ticket_types.setCombi_discount_gross_amount("" + booking.getBookingType().getBookingDetails().get(k).getCombi_discount());

                        } else {
                            ticket_types.setCombi_discount_gross_amount("0");

                        }
                        // The detail's whole cashier-discount count is sent as one quantity,
                        // unlike the per-pass branch, which marks one pass at a time.
                        if (booking.getBookingType().getBookingDetails().get(k).getDiscountcount() > 0) {
                            Ticket_Types.CashierDiscount cashierDiscount = new Ticket_Types.CashierDiscount();
                            cashierDiscount.setQuantity(booking.getBookingType().getBookingDetails().get(k).getDiscountcount());
                            ticket_types.setCashier_discount(cashierDiscount);
                        }
                        ticket_types.setStart_date(booking.getBookingType().getBookingDetails().get(k).getStart_date());
                        ticket_types.setEnd_date(booking.getBookingType().getBookingDetails().get(k).getEnd_date());
                        ticket_types.setPax(booking.getBookingType().getBookingDetails().get(k).getPax());
                        ticket_types.setCapacity(booking.getBookingType().getBookingDetails().get(k).getCapacity());
                        ticketTypesArrayList.add(ticket_types);
                        // Reservation tickets update the cached slot counts by this detail's
                        // count; updateBooking returns at once when displayDialog is true.
                        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                            updateBooking(booking, displayDialog, booking.getBookingType().getBookingDetails().get(k).getCount());
                        }
                        double ticketTypePrice = 0;
                        // itemPrice adds count × (price after discount − combiPrice). combiPrice
                        // is the detail's whole combi discount, so count 2, price 20 and
                        // combiPrice 6 add 2 × 14 = 28.
                        ticketTypePrice = booking.getBookingType().getBookingDetails().get(k).getPrice_after_discount() - combiPrice;
                        itemPrice = itemPrice + (booking.getBookingType().getBookingDetails().get(k).getCount() * ticketTypePrice);
                        // For combi products the grouped pass number is added to the schedule id's
                        // pass list once per ticket. For example, schedule 11 with count 3 gets
                        // three copies, and a second detail with the same schedule id extends the
                        // same list.
                        if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                            long tpx_id = booking.getBookingType().getBookingDetails().get(k).getTps_id();
                            long ticketTypeId = Long.parseLong(booking.getBookingType().getBookingDetails().get(k).getTicketType().toString());
                            String age_range = booking.getBookingType().getBookingDetails().get(k).getAge_range();
                            String ticketTypeLabel = booking.getBookingType().getBookingDetails().get(k).getTicket_type_label();
                            if (combiGroupDetails.containsKey(String.valueOf(tpx_id))) {
                                // The existing entry is reused and its passes list is replaced by
                                // a copy extended with the new passes; the fields are set again to
                                // the current detail's values.
                                RequestModel.TypeDetail typeDetail = combiGroupDetails.get(String.valueOf(tpx_id));
                                typeDetail.setTps_id(tpx_id);
                                typeDetail.setTicket_type(ticketTypeId);
                                typeDetail.setAge_range(age_range);
                                typeDetail.setTicket_type_label(ticketTypeLabel);
                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());
                                for (int h = 0; h < booking.getBookingType().getBookingDetails().get(k).getCount(); h++)
                                    passesList.add(prepaid_tickets.getPassNo());
                                typeDetail.setPasses(passesList);
                                combiGroupDetails.put(String.valueOf(tpx_id), typeDetail);
                            } else {
                                // A new TypeDetail starts with whatever passes list its
                                // constructor gives, which is copied before this detail's passes
                                // are added.
                                RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                typeDetail.setTps_id(tpx_id);
                                typeDetail.setTicket_type(ticketTypeId);
                                typeDetail.setAge_range(age_range);
                                typeDetail.setTicket_type_label(ticketTypeLabel);
                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());
                                for (int h = 0; h < booking.getBookingType().getBookingDetails().get(k).getCount(); h++)
                                    passesList.add(prepaid_tickets.getPassNo());
                                typeDetail.setPasses(passesList);
                                combiGroupDetails.put(String.valueOf(tpx_id), typeDetail);
                            }
                        }

                    }

                    // Every detail, including zero-count ones, gets a pass number: the first
                    // validated pass number for a prioticket, otherwise the booking's grouped pass
                    // number from above.
                    if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                        booking.getBookingType().getBookingDetails().get(k).setPass_number(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                    } else {
                        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                            booking.getBookingType().getBookingDetails().get(k).setPass_number(passNumberTemp);
                        } else {
                            booking.getBookingType().getBookingDetails().get(k).setPass_number(passNumberTemp);
                        }

                    }
                }


                // Combi products with combi ticket models send sub-ticket details, one entry per
                // distinct sub-ticket id; a repeated id keeps the first entry.
                if (booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && booking.getCombiTicketsModels() != null && booking.getCombiTicketsModels().size() > 0) {
                    HashMap<String, RequestModel.ItemReference> productDetails = new HashMap<>();
                    for (CombiTicketsModel combiTicketsModel : booking.getCombiTicketsModels()) {
                        if (productDetails.containsKey(String.valueOf(combiTicketsModel.getTicketID()))) {
                            // already added
                        } else {
                            RequestModel.ItemReference itemReference = new RequestModel.ItemReference();
                            // Reservation sub-tickets send their selected date, formatted in the
                            // distributor time zone, and their slot times and type. Other
                            // sub-tickets send empty strings.
                            if (combiTicketsModel.getReservation() == 1) {
                                itemReference.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()));
                                itemReference.setTo_time(combiTicketsModel.getSelectedSlot().getTo_time());
                                itemReference.setFrom_time(combiTicketsModel.getSelectedSlot().getFrom_time());
                                itemReference.setSlot_type(combiTicketsModel.getSelectedSlot().getType());
                            } else {
                                itemReference.setSelected_date("");
                                itemReference.setTo_time("");
                                itemReference.setFrom_time("");
                                itemReference.setSlot_type("");
                            }
                            itemReference.setTicket_id(combiTicketsModel.getTicketID());
                            // Supplier, title, pass type and guest notification are filled only
                            // when the sub-ticket exists in the ticket map; otherwise they stay
                            // unset.
                            Ticket combiTicket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                            if (combiTicket != null && combiTicket.getDetails() != null) {
                                itemReference.setSupplier_name(combiTicket.getDetails().getVenue_name());
                                itemReference.setTicket_title(combiTicket.getDetails().getTitle());
                                itemReference.setPass_type(combiTicket.getDetails().getPass_type());
                                itemReference.setGuest_notification(combiTicket.getDetails().getGuest_notification());
                            }
                            HashMap<String, RequestModel.TypeDetail> combigroup = new HashMap<>();
                            // Allocation types 2 and 5 attach the booking's combiGroupDetails map
                            // itself, so every sub-ticket shares one map object. Type 6 builds a
                            // new map per sub-ticket, and other types leave type_details unset.
                            switch (booking.getTicket().getDetails().getPass_allocation_type()) {
                                case 2:
                                    itemReference.setType_details(combiGroupDetails);
                                    break;
                                case 5:
                                    itemReference.setType_details(combiGroupDetails);
                                    break;

                                case 6:
                                    // one new pass number shared by all passes of the segment
                                    String passNumber = genratePassNumber();
                                    // Each sub-ticket gets one freshly generated number that
                                    // replaces every pass in each schedule group. For example,
                                    // three passes under schedule 11 become three copies of the
                                    // same new number, and the next sub-ticket gets a different
                                    // number.
                                    for (Map.Entry<String, RequestModel.TypeDetail> entry :
                                            combiGroupDetails.entrySet()) {
                                        // Writes every group entry to standard output.
                                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                        List<String> passesList = new ArrayList<>();
                                        for (String pass : entry.getValue().getPasses()) {
                                            passesList.add(passNumber);
                                        }
                                        RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                        RequestModel.TypeDetail typeDetail_old = entry.getValue();
                                        typeDetail.setTps_id(typeDetail_old.getTps_id());
                                        typeDetail.setTicket_type(typeDetail_old.getTicket_type());
                                        typeDetail.setAge_range(typeDetail_old.getAge_range());
                                        typeDetail.setPasses(passesList);
                                        typeDetail.setTicket_type_label(typeDetail_old.getTicket_type_label());
                                        combigroup.put(entry.getKey(), typeDetail);
                                    }
                                    itemReference.setType_details(combigroup);
                                    break;
                            }
                            productDetails.put(String.valueOf(combiTicketsModel.getTicketID()), itemReference);
                        }

                    }
                    // Sub-ticket details are keyed by the booking's distributor reference.
                    subTicketDetails.put(booking.getDistributorReference(), productDetails);
                }
                if (displayDialog) {
                    BookingOverviewListDataModel bookingOverviewListDataModel = new BookingOverviewListDataModel();
                    // The overview row amount is the price after combi discount plus all
                    // extra-option amounts of the booking.
                    bookingOverviewListDataModel.setAmount(itemPrice + checkExtraOptionAmount(booking));
                    bookingOverviewListDataModel.setQuantity(quantityCount);
                    // The order id's first 13 characters are parsed as epoch milliseconds and
                    // formatted with the default date-time format in the app time zone.
                    bookingOverviewListDataModel.setBooking_date_time(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_TIME_FORMAT));
                    bookingOverviewListDataModel.setReference(OrderHandler.getCurrentOrder().getCustomer().getReference());
                    bookingOverviewListDataModel.setBooking_name(OrderHandler.getCurrentOrder().getCustomer().getName());
                    bookingOverviewListDataModel.setCancelled_tickets(0);
                    // Reservation rows carry the booking's slot times and selected date;
                    // non-reservation rows send empty strings and flag 0.
                    if (booking.getTicket().getDetails().getIs_reservation() == 1) {
                        bookingOverviewListDataModel.setFrom_time(booking.getBookingType().getFrom_date_time());
                        bookingOverviewListDataModel.setTo_time(booking.getBookingType().getTo_date_time());
                        bookingOverviewListDataModel.setIs_reservation(1);
                        bookingOverviewListDataModel.setReservation_date(booking.getSelectedDate());
                    } else {
                        bookingOverviewListDataModel.setFrom_time("");
                        bookingOverviewListDataModel.setTo_time("");
                        bookingOverviewListDataModel.setIs_reservation(0);
                        bookingOverviewListDataModel.setReservation_date("");
                    }
                    // The row is marked offline with status 1 and keeps the booking details and
                    // extra options, and the JSON is added to it after serialisation.
                    bookingOverviewListDataModel.setTicket_id(booking.getTicket().getTicket_id());
                    bookingOverviewListDataModel.setOffline(true);
                    bookingOverviewListDataModel.setTicket_title(booking.getTicket().getDetails().getTitle());
                    bookingOverviewListDataModel.setMuseum(booking.getTicket().getDetails().getVenue_name());
                    bookingOverviewListDataModel.setPayment_method(paymentMethodType);
                    bookingOverviewListDataModel.setOrder_id(orderID);
                    bookingOverviewListDataModel.setStatus(1);
                    bookingOverviewListDataModel.setTimezone(1);
                    bookingOverviewListDataModel.setMuseum_id(booking.getTicket().getDetails().getMuseum_id());
                    bookingOverviewListDataModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
                    bookingOverviewListDataModel.setTimezone(1);
                    bookingOverviewListDataModel.setBookingDetails(booking.getBookingType().getBookingDetails());
                    bookingOverviewListDataModel.setTicketExtraOptions(booking.getPer_ticket_extra_options());
                    bookingOverviewListDataModels.add(bookingOverviewListDataModel);
                }
                // The grouped entry's quantity is the sum of its details' counts.
                prepaid_tickets.setQuantity("" + quantityCount);

                // Both combi discount flags follow the booking-wide flag set while walking the
                // details.
                prepaid_tickets.setIs_combi_discount("" + (isCombiDiscountApplied ? 1 : 0));
                prepaid_tickets.setIs_combi_discount_real("" + (isCombiDiscountApplied ? 1 : 0));
                // Service tax applies to the whole grouped entry if any counted detail requested
                // it.
                if (applyTax) {
                    prepaid_tickets.setApply_tax(1);
                } else {
                    prepaid_tickets.setApply_tax(0);
                }
                prepaid_tickets.setTicket_types(ticketTypesArrayList);

                prepaid_ticketsArrayList.add(prepaid_tickets);
                // A grouped booking counts as a single pass however many tickets it holds.
                passesCount++;
            } else {
                // Per-pass branch: booking_new is the same cart element as booking, read again by
                // index. Each pass becomes its own Prepaid_Tickets with quantity 1.
                Booking booking_new = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                HashMap<String, RequestModel.TypeDetail> combiGroupDetails = new HashMap<>();
                double itemPrice = 0;
                long quantityCount = 0;
                for (int k = 0; k < booking_new.getBookingType().getBookingDetails().size(); k++) {
                    // combiPriceFinal here is the number of passes that may get a combi discount,
                    // not an amount; it is compared with the pass ordinal below.
                    double combiPriceFinal = 0;
                    boolean isCombiDiscountAvailable = false;


                    if (combiDiscount > 0) {
                        double newCombiDiscount;
                        if (booking_new.getTicket().getIs_combi_discount() == 1 && booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount() > 0) {
                            // Returns the smaller of this detail's count and the number of tickets
                            // in all other bookings.
                            newCombiDiscount = calculateamountofCombiPerTicket(booking_new.getDistributorReference(), booking_new.getBookingType().getBookingDetails().get(k).getCount(), booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());
                            isCombiDiscountAvailable = true;

                            combiPriceFinal = newCombiDiscount;


                        }
                    }
                    // Quantity is counted even for details with a zero count, which add nothing.
                    quantityCount = quantityCount + booking_new.getBookingType().getBookingDetails().get(k).getCount();
                    double booking_details_price = 0;
                    double itemPriceCombi = 0;
                    // One iteration per ticket of the detail: each builds and stores one prepaid
                    // ticket and adds one to the ticket and pass totals.
                    for (int m = 0; m < booking_new.getBookingType().getBookingDetails().get(k).getCount(); m++) {
                        totalTicketCount = totalTicketCount + 1;

                        // itemPriceCombi is the 1-based ordinal of the pass within this detail and
                        // is reset for each detail.
                        itemPriceCombi = 1 + itemPriceCombi;
                        Prepaid_Tickets prepaidTickets = new Prepaid_Tickets();
                        prepaidTickets.setItem_reference(booking_new.getDistributorReference());
                        prepaidTickets.setProduct_type(String.valueOf(booking_new.getTicket().getDetails().getProduct_type()));
                        prepaidTickets.setBooking_reference(booking_new.getDistributorReference());
                        // Every pass entry repeats the booking-level extra-option flag, reference,
                        // cluster and parent fields.
                        prepaidTickets.setExtraOptions(checkExtraOptionExists(booking_new));
                        prepaidTickets.setPass_allocation_type(booking_new.getTicket().getDetails().getPass_allocation_type());
                        if (booking_new.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                            prepaidTickets.setIs_cluster_ticket(1L);
                        } else {
                            prepaidTickets.setIs_cluster_ticket(booking_new.getTicket().getIs_cluster_ticket());
                        }
                        prepaidTickets.setReseller_id(booking_new.getTicket().getDetails().getReseller_id());
                        prepaidTickets.setParent_product_id(String.valueOf(booking_new.getImmediateClusterParentID()));
                        Ticket ticket = TicketManager.getTicketMap().get(booking_new.getImmediateClusterParentID());
                        if (ticket != null && ticket.getDetails() != null) {
                            prepaidTickets.setParent_product_title(ticket.getDetails().getTitle());
                        } else {
                            SubClusterTickets subClusterTickets = TicketManager.getSubClusterTicketsLinkedHashMap().get(booking_new.getImmediateClusterParentID());
                            if (subClusterTickets != null) {
                                prepaidTickets.setParent_product_title(subClusterTickets.getTitle());
                            } else {
                                prepaidTickets.setParent_product_title("");
                            }
                        }
                        if (booking_new.getTicket().getDetails().getThird_party_ticket() == 1) {
                            prepaidTickets.setThird_party_details(booking_new.getTicket().getDetails().getThird_party_details());
                        } else {
                            prepaidTickets.setThird_party_details(new HashMap<String, Object>());
                        }
                        if (booking_new.getTicket().getDetails().getThird_party_ticket() == 1) {
                            prepaidTickets.setReference_id(booking_new.getReference_id());
                        } else {
                            prepaidTickets.setReference_id("0");
                        }
                        if (booking_new.getTicket().getDetails().getThird_party() == 1) {
                            prepaidTickets.setIs_iticket_product("1");
                        } else {
                            prepaidTickets.setIs_iticket_product("0");
                        }
                        if (booking_new.getTicket().getDetails().getPass_type() == 2) {
                            prepaidTickets.setIs_barcode("1");
                        } else {
                            prepaidTickets.setIs_barcode("0");
                        }
                        prepaidTickets.setCompany(booking_new.getTicket().getDetails().getVenue_name().toString());
                        prepaidTickets.setPick_up_location("");
                        prepaidTickets.setPass_type("" + booking_new.getTicket().getDetails().getPass_type());
                        prepaidTickets.setIs_combi_ticket("0");
                        prepaidTickets.setSlot_type(booking_new.getBookingType().getTypeSelcted());
                        prepaidTickets.setHotel_name(UserManager.getUser().getDistributorDetail().getName());
                        prepaidTickets.setHotel_id("" + UserManager.getUser().getDistributorDetail().getId());
                        prepaidTickets.setMuseum_id("" + booking_new.getTicket().getDetails().getMuseum_id());
                        prepaidTickets.setTicket_id(booking_new.getTicket().getTicket_id().toString());
                        prepaidTickets.setTicket_price_schedule_id("" + booking_new.getBookingType().getBookingDetails().get(k).getTps_id());
                        prepaidTickets.setTitle(booking_new.getTicket().getDetails().getTitle());

                        // Third-party passes take the number already stored at index m of the
                        // detail's pass list, so that list must hold at least count entries.
                        if (booking_new.getTicket().getDetails().getThird_party_ticket() == 1) {
                            String passNumber = booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().get(m);
                            prepaidTickets.setPassNo(passNumber);

                            passNumberList.add(passNumber);
                            orderIdHashMap.put(passNumber, new PassesOrderId(orderID, offlineBookingId,
                                    UserManager.getUser().getCashierId(),
                                    selectedPosPoint.getPosPointSettings().getPos_point_id(),

                                    LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0),
                                    booking_date_time, totalPrice, paymentMethodType, UserManager.getUser().getUserID(),
                                    selectedPosPoint.getShiftId()));

                        } else {

                            // Pass types 2 and 3 insert numbers at index m, keeping one list slot
                            // per pass. Other pass types append instead.
                            if (booking_new.getTicket().getDetails().getPass_type() == 2 || booking_new.getTicket().getDetails().getPass_type() == 3) {
                                // A prioticket inserts its first validated pass number at index m,
                                // maps it to the order, and sends "SKIP" as the pass number.
                                if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                                    String passNumber;
                                    booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(m, OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                                    orderIdHashMap.put(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0), new PassesOrderId(orderID, offlineBookingId,
                                            UserManager.getUser().getCashierId(),
                                            selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                            LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0),
                                            booking_date_time, totalPrice, paymentMethodType, UserManager.getUser().getUserID(),
                                            selectedPosPoint.getShiftId()));
                                    passNumber = "SKIP";
                                    prepaidTickets.setPassNo(passNumber);
                                    passNumberList.add(passNumber);
                                } else {
                                    String passNumber;
                                    // New passes read from the validated list: individual-ticket
                                    // mode uses perTicketPassesCount and other orders use
                                    // countPassList. Each index stops at the last entry and the
                                    // number is inserted at index m.
                                    if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                                        if (isIndividualTicket) {
                                            passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(perTicketPassesCount);
                                            booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(m, passNumber);
                                            if (perTicketPassesCount < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                                perTicketPassesCount++;
                                            }
                                        } else {
                                            passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                                            booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(m, passNumber);
                                            if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                                countPassList++;
                                            }
                                        }
                                        orderIdHashMap.put(passNumber, new PassesOrderId(orderID, offlineBookingId, UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0),
                                                booking_date_time, totalPrice, paymentMethodType, UserManager.getUser().getUserID(),
                                                selectedPosPoint.getShiftId()));
                                    } else {
                                        // Other barcode orders expect the detail's pass list to
                                        // already hold a number at index m, and send that one.
                                        passNumber = booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().get(m);
                                        orderIdHashMap.put(passNumber, new PassesOrderId(orderID, offlineBookingId, UserManager.getUser().getCashierId(),
                                                selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                                LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0), booking_date_time,
                                                totalPrice, paymentMethodType, UserManager.getUser().getUserID(), selectedPosPoint.getShiftId()));
                                    }
                                    prepaidTickets.setPassNo(passNumber);
                                    passNumberList.add(passNumber);
                                }

                            } else {
                                // Non-barcode pass types: a prioticket appends the first validated
                                // pass number and sends "SKIP". A new pass takes the next number
                                // by countPassList, even in individual-ticket mode. Any other
                                // order appends a newly generated number.
                                String passNumber;
                                if (OrderHandler.getCurrentOrder().getValidatePass().getIs_prioticket().equalsIgnoreCase("1")) {
                                    booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0));
                                    orderIdHashMap.put(OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(0), new PassesOrderId(orderID, offlineBookingId,
                                            UserManager.getUser().getCashierId(),
                                            selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                            LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0),
                                            booking_date_time, totalPrice, paymentMethodType, UserManager.getUser().getUserID(),
                                            selectedPosPoint.getShiftId()));
                                    passNumber = "SKIP";
                                } else if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                                    passNumber = OrderHandler.getCurrentOrder().getValidatePass().getPassNo().get(countPassList);
                                    booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(passNumber);
                                    if (countPassList < OrderHandler.getCurrentOrder().getValidatePass().getPassNo().size() - 1) {
                                        countPassList++;
                                    }
                                    orderIdHashMap.put(passNumber, new PassesOrderId(orderID, offlineBookingId, UserManager.getUser().getCashierId(),
                                            selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                            LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0), booking_date_time,
                                            totalPrice, paymentMethodType, UserManager.getUser().getUserID(), selectedPosPoint.getShiftId()));
                                } else {
                                    //genrate passNumber
                                    passNumber = genratePassNumber();
                                    // The generated number is stored on the detail as well as
                                    // sent, so the booking details persisted later carry it.
                                    booking_new.getBookingType().getBookingDetails().get(k).getPassNumberList().add(passNumber);
                                    orderIdHashMap.put(passNumber, new PassesOrderId(orderID, offlineBookingId, UserManager.getUser().getCashierId(),
                                            selectedPosPoint.getPosPointSettings().getPos_point_id(),
                                            LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0), booking_date_time,
                                            totalPrice, paymentMethodType, UserManager.getUser().getUserID(), selectedPosPoint.getShiftId()));
                                }
                                prepaidTickets.setPassNo(passNumber);
                                passNumberList.add(passNumber);
                            }
                        }

                        // Each pass entry sends the ticket's tax and the detail's net price, date,
                        // times and description.
                        prepaidTickets.setTax("" + booking_new.getTicket().getDetails().getTax());
                        prepaidTickets.setNet_price("" + booking_new.getBookingType().getBookingDetails().get(k).getNet_price());
                        prepaidTickets.setIs_reservation("" + booking_new.getTicket().getDetails().getIs_reservation());
                        prepaidTickets.setSelected_date("" + booking_new.getSelectedDate());
                        prepaidTickets.setFrom_time(booking_new.getBookingType().getFrom_date_time());
                        prepaidTickets.setTo_time(booking_new.getBookingType().getTo_date_time());
                        prepaidTickets.setDescription("" + booking_new.getTicket().getDetails().getShort_description());
                        // Quantity is "1" because each prepaid ticket stands for a single pass.
                        prepaidTickets.setQuantity("1");
                        prepaidTickets.setGuest_notification(booking_new.getTicket().getDetails().getGuest_notification());
                        // Each pass carries a one-element ticket_types list describing its own
                        // type, age group and schedule.
                        ArrayList<Ticket_Types> ticketTypes = new ArrayList<>();
                        Ticket_Types ticket_types = new Ticket_Types();
                        ticket_types.setType(Ticket.getTicketTypeTextForServer(booking_new.getBookingType().getBookingDetails().get(k).getTicketType(), booking_new.getBookingType().getBookingDetails().get(k).getTicket_type_label()));
                        ticket_types.setTicket_type(Long.parseLong(booking_new.getBookingType().getBookingDetails().get(k).getTicketType().toString()));
                        ticket_types.setAge_group("" + booking_new.getBookingType().getBookingDetails().get(k).getAge_range());
                        prepaidTickets.setAgerange("" + booking_new.getBookingType().getBookingDetails().get(k).getAge_range());
                        prepaidTickets.setTicket_type(Ticket.getTicketTypeTextForServer(booking_new.getBookingType().getBookingDetails().get(k).getTicketType(), booking_new.getBookingType().getBookingDetails().get(k).getTicket_type_label()));
                        ticket_types.setTicket_price_schedule_id("" + booking_new.getBookingType().getBookingDetails().get(k).getTps_id());
                        // one prepaid ticket per pass, so the count is always 1
                        ticket_types.setCount("1");

                        // Added once per pass, so an existing-pass order of 3 tickets adds three
                        // prices.
                        switch (ticketType) {
                            case ADD_TO_EXISTING_PRIOPASS:
                                priceList.add(booking_new.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                                break;
                        }

                        ticket_types.setApply_service_tax("" + booking_new.getBookingType().getBookingDetails().get(k).getApply_service_tax());
                        ticket_types.setDiscounttype("" + booking_new.getBookingType().getBookingDetails().get(k).getDiscount_type());
                        ticket_types.setGross_discount_amount("" + booking_new.getBookingType().getBookingDetails().get(k).getDiscount());
                        // The first combiPriceFinal passes of a detail get the per-ticket combi
                        // discount. For example, with count 5 and 3 tickets in other bookings,
                        // passes 1 to 3 are discounted and passes 4 and 5 are not.
                        if (isCombiDiscountAvailable && itemPriceCombi <= combiPriceFinal) {
                            ticket_types.setTotal_combi_discount("" + booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());
                            ticket_types.setPrice("" + (booking_new.getBookingType().getBookingDetails().get(k).getPrice_after_discount() - booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount()));
                            prepaidTickets.setCombi_discount_amount_per_ticket("" + booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());
                            prepaidTickets.setIs_combi_discount("1");
                            ticket_types.setCombi_discount_amount_per_ticket("" + booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());

                            prepaidTickets.setIs_combi_discount_real("1");
                            ticket_types.setCombi_discount_gross_amount("" + booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());
                            prepaidTickets.setCombi_discount_gross_amount("" + booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());
                            // itemPrice adds the price after discount minus the combi discount for
                            // a discounted pass, and the plain price after discount otherwise.
                            itemPrice = itemPrice + (booking_new.getBookingType().getBookingDetails().get(k).getPrice_after_discount() - booking_new.getBookingType().getBookingDetails().get(k).getCombi_discount());

                        } else {
                            ticket_types.setTotal_combi_discount("0");
                            ticket_types.setPrice("" + booking_new.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                            prepaidTickets.setIs_combi_discount_real("0");
                            prepaidTickets.setIs_combi_discount("0");
                            prepaidTickets.setCombi_discount_amount_per_ticket("0");

                            ticket_types.setCombi_discount_amount_per_ticket("0");
                            ticket_types.setCombi_discount_gross_amount("0");
                            prepaidTickets.setCombi_discount_gross_amount("0");
                            itemPrice = itemPrice + (booking_new.getBookingType().getBookingDetails().get(k).getPrice_after_discount());
                        }

                        prepaidTickets.setOriginalPrice("" + booking_new.getBookingType().getBookingDetails().get(k).getOriginal_price());
                        ticket_types.setNet_price("" + booking_new.getBookingType().getBookingDetails().get(k).getNet_price());
                        ticket_types.setTax("" + booking_new.getBookingType().getBookingDetails().get(k).getTax());
                        ticket_types.setOriginalPrice("" + booking_new.getBookingType().getBookingDetails().get(k).getOriginal_price());
                        ticket_types.setStart_date(booking_new.getBookingType().getBookingDetails().get(k).getStart_date());
                        ticket_types.setEnd_date(booking_new.getBookingType().getBookingDetails().get(k).getEnd_date());
                        ticket_types.setPax(booking_new.getBookingType().getBookingDetails().get(k).getPax());
                        ticket_types.setCapacity(booking_new.getBookingType().getBookingDetails().get(k).getCapacity());
                        // booking_details_price counts passes of this detail, so only the first
                        // getDiscountcount passes get a cashier discount of quantity 1; with count
                        // 4 and discount count 2, passes 1 and 2.
                        if (booking_new.getBookingType().getBookingDetails().get(k).getDiscountcount() > 0) {
                            booking_details_price = booking_details_price + 1;
                            if (booking_details_price <= booking_new.getBookingType().getBookingDetails().get(k).getDiscountcount()) {
                                Ticket_Types.CashierDiscount cashierDiscount = new Ticket_Types.CashierDiscount();
                                cashierDiscount.setQuantity(1);
                                ticket_types.setCashier_discount(cashierDiscount);
                            }
                        }
                        ticketTypes.add(ticket_types);
                        // The prepaid ticket's price is the original price, while its ticket type
                        // carries the price after discount.
                        prepaidTickets.setPrice("" + booking_new.getBookingType().getBookingDetails().get(k).getOriginal_price());
                        // Service tax is decided per pass from its detail's flag.
                        if (booking_new.getBookingType().getBookingDetails().get(k).getApply_service_tax() == 1) {
                            prepaidTickets.setApply_tax(1);
                        } else {
                            prepaidTickets.setApply_tax(0);
                        }
                        prepaidTickets.setTicket_types(ticketTypes);
                        prepaid_ticketsArrayList.add(prepaidTickets);
                        // Combi products add this pass's number once to its schedule group, one
                        // entry per pass.
                        if (booking_new.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                            long tpx_id = booking_new.getBookingType().getBookingDetails().get(k).getTps_id();
                            long ticketTypeId = Long.parseLong(booking_new.getBookingType().getBookingDetails().get(k).getTicketType().toString());
                            String age_range = booking_new.getBookingType().getBookingDetails().get(k).getAge_range();
                            String ticketTypeLabel = booking_new.getBookingType().getBookingDetails().get(k).getTicket_type_label();
                            if (combiGroupDetails.containsKey(String.valueOf(tpx_id))) {
                                RequestModel.TypeDetail typeDetail = combiGroupDetails.get(String.valueOf(tpx_id));
                                typeDetail.setTps_id(tpx_id);
                                typeDetail.setTicket_type(ticketTypeId);
                                typeDetail.setAge_range(age_range);
                                typeDetail.setTicket_type_label(ticketTypeLabel);
                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());
                                passesList.add(prepaidTickets.getPassNo());
                                typeDetail.setPasses(passesList);
                                combiGroupDetails.put(String.valueOf(tpx_id), typeDetail);
                            } else {
                                RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                typeDetail.setTps_id(tpx_id);
                                typeDetail.setTicket_type(ticketTypeId);
                                typeDetail.setAge_range(age_range);
                                typeDetail.setTicket_type_label(ticketTypeLabel);
                                List<String> passesList = new ArrayList<>();
                                passesList.addAll(typeDetail.getPasses());
                                passesList.add(prepaidTickets.getPassNo());
                                typeDetail.setPasses(passesList);
                                combiGroupDetails.put(String.valueOf(tpx_id), typeDetail);
                            }
                        }
                        // One pass added per loop iteration.
                        passesCount++;
                    }
                    // After all passes of a detail, reservation tickets update the cached slot
                    // once by the full count; displayDialog true skips it inside updateBooking.
                    if (booking_new.getBookingType().getBookingDetails().get(k).getCount() > 0) {
                        if (booking_new.getTicket().getDetails().getIs_reservation() == 1) {
                            updateBooking(booking_new, displayDialog, booking_new.getBookingType().getBookingDetails().get(k).getCount());
                        }
                    }
                }

                // Same sub-ticket detail building as the grouped branch, deduplicated by
                // sub-ticket id and keyed by the booking reference.
                if (booking_new.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET && booking_new.getCombiTicketsModels() != null && booking_new.getCombiTicketsModels().size() > 0) {
                    HashMap<String, RequestModel.ItemReference> productDetails2 = new HashMap<>();
                    for (CombiTicketsModel combiTicketsModel : booking_new.getCombiTicketsModels()) {
                        if (productDetails2.containsKey(String.valueOf(combiTicketsModel.getTicketID()))) {
                            // already added
                        } else {
                            RequestModel.ItemReference itemReference = new RequestModel.ItemReference();
                            if (combiTicketsModel.getReservation() == 1) {
                                itemReference.setSelected_date(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(combiTicketsModel.getSelectedCalendar().getTime()));
                                itemReference.setTo_time(combiTicketsModel.getSelectedSlot().getTo_time());
                                itemReference.setFrom_time(combiTicketsModel.getSelectedSlot().getFrom_time());
                                itemReference.setSlot_type(combiTicketsModel.getSelectedSlot().getType());
                            } else {
                                itemReference.setSelected_date("");
                                itemReference.setTo_time("");
                                itemReference.setFrom_time("");
                                itemReference.setSlot_type("");
                            }
                            itemReference.setTicket_id(combiTicketsModel.getTicketID());
                            Ticket ticket = TicketManager.getTicketMap().get(combiTicketsModel.getTicketID());
                            if (ticket != null && ticket.getDetails() != null) {
                                itemReference.setSupplier_name(ticket.getDetails().getVenue_name());
                                itemReference.setTicket_title(ticket.getDetails().getTitle());
                                itemReference.setPass_type(ticket.getDetails().getPass_type());
                                itemReference.setGuest_notification(ticket.getDetails().getGuest_notification());
                            }
                            HashMap<String, RequestModel.TypeDetail> combigroup = new HashMap<>();
                            // Combi products with allocation 2, 5 or 6 go through the grouped
                            // branch, so known types here are 1, 3, 4 and 7. Types 1 and 3 share
                            // the booking's combiGroupDetails map across sub-tickets; other values
                            // leave type_details unset.
                            switch (booking_new.getTicket().getDetails().getPass_allocation_type()) {
                                case 1:
                                    itemReference.setType_details(combiGroupDetails);
                                    break;
                                case 3:
                                    itemReference.setType_details(combiGroupDetails);
                                    break;

                                // Types 4 and 7 replace every pass of every group with its own
                                // generated number; each call sleeps one millisecond first, so
                                // successive numbers get later time prefixes.
                                case 4:
                                case 7:
                                    // a new pass number for every pass of the segment
                                    for (Map.Entry<String, RequestModel.TypeDetail> entry :
                                            combiGroupDetails.entrySet()) {
                                        // Writes every group entry to standard output.
                                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                                        List<String> passesList = new ArrayList<>();
                                        for (String pass : entry.getValue().getPasses()) {
                                            passesList.add(genratePassNumber());
                                        }
                                        RequestModel.TypeDetail typeDetail = new RequestModel.TypeDetail();
                                        RequestModel.TypeDetail typeDetail_old = entry.getValue();
                                        typeDetail.setTps_id(typeDetail_old.getTps_id());
                                        typeDetail.setTicket_type(typeDetail_old.getTicket_type());
                                        typeDetail.setAge_range(typeDetail_old.getAge_range());
                                        typeDetail.setTicket_type_label(typeDetail_old.getTicket_type_label());
                                        typeDetail.setPasses(passesList);
                                        combigroup.put(entry.getKey(), typeDetail);
                                    }
                                    itemReference.setType_details(combigroup);
                                    break;
                            }
                            productDetails2.put(String.valueOf(combiTicketsModel.getTicketID()), itemReference);
                        }
                    }
                    subTicketDetails.put(booking_new.getDistributorReference(), productDetails2);
                }
                // The overview row matches the grouped one, except that its amount sums the prices
                // of each pass.
                if (displayDialog) {
                    BookingOverviewListDataModel bookingOverviewListDataModel = new BookingOverviewListDataModel();
                    bookingOverviewListDataModel.setAmount(itemPrice + checkExtraOptionAmount(booking_new));
                    bookingOverviewListDataModel.setQuantity(quantityCount);
                    bookingOverviewListDataModel.setBooking_date_time(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_TIME_FORMAT));
                    bookingOverviewListDataModel.setReference(OrderHandler.getCurrentOrder().getCustomer().getReference());
                    bookingOverviewListDataModel.setBooking_name(OrderHandler.getCurrentOrder().getCustomer().getName());
                    bookingOverviewListDataModel.setCancelled_tickets(0);
                    if (booking_new.getTicket().getDetails().getIs_reservation() == 1) {
                        bookingOverviewListDataModel.setFrom_time(booking_new.getBookingType().getFrom_date_time());
                        bookingOverviewListDataModel.setTo_time(booking_new.getBookingType().getTo_date_time());
                        bookingOverviewListDataModel.setIs_reservation(1);
                        bookingOverviewListDataModel.setReservation_date(booking_new.getSelectedDate());
                    } else {
                        bookingOverviewListDataModel.setFrom_time("");
                        bookingOverviewListDataModel.setTo_time("");
                        bookingOverviewListDataModel.setIs_reservation(0);
                        bookingOverviewListDataModel.setReservation_date("");
                    }
                    bookingOverviewListDataModel.setTicket_id(booking_new.getTicket().getTicket_id());
                    bookingOverviewListDataModel.setOffline(true);
                    bookingOverviewListDataModel.setTicket_title(booking_new.getTicket().getDetails().getTitle());
                    bookingOverviewListDataModel.setMuseum(booking_new.getTicket().getDetails().getVenue_name());
                    bookingOverviewListDataModel.setPayment_method(paymentMethodType);
                    bookingOverviewListDataModel.setOrder_id(orderID);
                    bookingOverviewListDataModel.setStatus(1);
                    bookingOverviewListDataModel.setTimezone(1);
                    bookingOverviewListDataModel.setMuseum_id(booking_new.getTicket().getDetails().getMuseum_id());
                    bookingOverviewListDataModel.setBooking_email(OrderHandler.getCurrentOrder().getCustomer().getEmail());
                    bookingOverviewListDataModel.setBookingDetails(booking_new.getBookingType().getBookingDetails());
                    bookingOverviewListDataModel.setTicketExtraOptions(booking_new.getPer_ticket_extra_options());
                    bookingOverviewListDataModels.add(bookingOverviewListDataModel);
                }
            }

            // For offline builds, each booking's cached ticket is saved into the stored
            // OfflineBookingManager. The manager is loaded and saved again on every booking, so
            // later bookings see earlier entries.
            if (displayDialog) {
                OfflineBookingManager offlineBookingManager = Prefs.with(activity).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                if (offlineBookingManager == null) {
                    offlineBookingManager = new OfflineBookingManager();
                }
                // With shared capacity the ticket is keyed by its shared capacity id, and also by
                // its own capacity id when that is non-zero. Otherwise it is keyed by ticket id.
                if (VenueApp.IS_WITH_SHARED_CAPACITY) {
                    HashMap<Long, Ticket> offlineShared = offlineBookingManager.getLongTicketHashMap();
                    Ticket ticket_shared = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
                    offlineShared.put(booking.getTicket().getDetails().getShared_capacity_id(), ticket_shared);
                    if (booking.getTicket().getDetails().getOwn_capacity_id() != 0) {
                        offlineShared.put(booking.getTicket().getDetails().getOwn_capacity_id(), ticket_shared);
                    }
                    offlineBookingManager.setLongTicketHashMap(offlineShared);
                    Prefs.with(activity).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
                } else {
                    HashMap<Long, Ticket> offlineShared = offlineBookingManager.getLongTicketHashMap();
                    Ticket ticket_shared = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
                    offlineShared.put(booking.getTicket().getTicket_id(), ticket_shared);
                    offlineBookingManager.setLongTicketHashMap(offlineShared);
                    Prefs.with(activity).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
                }
            }
        }

        // The same sub-ticket map goes to the request and to the current order.
        requestModel.setSubticket_details(subTicketDetails);
        OrderHandler.getCurrentOrder().setSubticket_details(subTicketDetails);
        requestModel.setCombi_barcodes(combiBarcodesList);
        // The collected price list is stored on the order's Adyen details object before it is
        // attached to the request.
        adyenDetails.setPrices(priceList);
        requestModel.setAdyen_details(adyenDetails);
        requestModel.setNi_payment_details(niPaymentDetails);
        // Credit card cost comes from the Adyen details; the peak-hour card totals below add it to
        // the cart total.
        requestModel.setCreditcard_cost(adyenDetails.getCreditcard_cost());
        requestModel.setPrepaid_tickets(prepaid_ticketsArrayList);
        // Shop products are always sent as an empty object.
        requestModel.setShop_products(new Shop_Products());
        requestModel.setOffline_pass_count("" + passesCount);
        requestModel.setExtra_options_per_ticket(extraOptionRequest);
        Gson gson = new Gson();
        // Everything after this point leaves the JSON unchanged; later steps only store data and
        // update totals.
        String buyTicketData_Json = gson.toJson(requestModel);

        // Cancellation from the order screen is allowed only when no booking was a third-party
        // ticket or a barcode pass type.
        if (!canCancelTicketfromUI) {
            OrderHandler.getCurrentOrder().getItems().setCanCancelTicketFromOrderScreen(false);
        } else {

            OrderHandler.getCurrentOrder().getItems().setCanCancelTicketFromOrderScreen(true);
        }
        if (displayDialog) {
            // Overview rows are stored by the order's date, formatted with the default date
            // format. They are appended to the list for that date if one exists, otherwise a new
            // list is stored, and the handler is saved back to preferences.
            OfflineBookingOverViewHandler offlineBookingOverViewHandler = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
            if (offlineBookingOverViewHandler == null) {
                offlineBookingOverViewHandler = new OfflineBookingOverViewHandler();
            }
            // Every row carries the complete JSON of the order it belongs to.
            for (int i = 0; i < bookingOverviewListDataModels.size(); i++) {
                bookingOverviewListDataModels.get(i).setJsoRequest(buyTicketData_Json);
            }
            if (offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().containsKey(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT))) {
                ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModelArrayList = offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().get(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT));
                bookingOverviewListDataModelArrayList.addAll(bookingOverviewListDataModels);
                offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().put(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT), bookingOverviewListDataModelArrayList);
            } else {
                offlineBookingOverViewHandler.getStringBookingOverviewListDataModelHashMap().put(getDateForBookingOverView(Long.parseLong(orderID.substring(0, 13)), LocaleUtil.DEFAULT_DATE_FORMAT), bookingOverviewListDataModels);
            }
            Prefs.with(activity).save(activity.getString(R.string.pref_key_ui_booking_overview_manager), offlineBookingOverViewHandler);
        }
        // update the peak hours of the current shift
        if (selectedPosPoint != null) {
            // The peak-hour map comes from the user's cashier shift report, or starts empty when
            // there is none.
            HashMap<String, List<PaymentShiftModal>> peakHours = null;
            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                peakHours = UserManager.getUser().getCashierShiftReport().getPeakHours();
            }
            if (peakHours == null) {
                peakHours = new HashMap<>();
            }
            // The current peak-hour slot key is chosen by ShiftConstants; all updates below touch
            // only that slot's list.
            String currentDate = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
            List<PaymentShiftModal> list = null;
            // The slot's entries are copied field by field into a new list, so changes to amounts
            // and types reach the shift report only through the map written back below.
            if (peakHours.containsKey(currentDate)) {
                List<PaymentShiftModal> cash_paymentShiftModals = peakHours.get(currentDate);
                list = new ArrayList<>();
                for (PaymentShiftModal paymentShiftModal : cash_paymentShiftModals) {
                    PaymentShiftModal paymentShiftModal_copy = new PaymentShiftModal();
                    paymentShiftModal_copy.setAmount(paymentShiftModal.getAmount());
                    paymentShiftModal_copy.setPaymentType(paymentShiftModal.getPaymentType());
                    paymentShiftModal_copy.setCommission(paymentShiftModal.getCommission());
                    paymentShiftModal_copy.setRefundedAmount(paymentShiftModal.getRefundedAmount());
                    paymentShiftModal_copy.setWebEndRefundedAmount(paymentShiftModal.getWebEndRefundedAmount());
                    paymentShiftModal_copy.setPayments(paymentShiftModal.getPayments());
                    list.add(paymentShiftModal_copy);
                }

            } else {
                list = new ArrayList<>();
            }
            // Finds the first entry whose payment type matches this sale. Card sales map the
            // terminal to 5 or 28 the same way the request did, and otherwise match on the method
            // number; every other method matches on its own number.
            int position = -1;
            double amount_total = 0;
            int paymentyype = -1;
            for (int i = 0; i < list.size(); i++) {
                PaymentShiftModal paymentShiftModal = list.get(i);
                if (paymentMethodType == OrderHandler.METHOD_CARD) {
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            if (paymentShiftModal.getPaymentType() != 5) {
                                continue;
                            }
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            if (paymentShiftModal.getPaymentType() != 28) {
                                continue;
                            }
                        } else if (paymentShiftModal.getPaymentType() != paymentMethodType) {
                            continue;
                        }
                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {

                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            if (paymentShiftModal.getPaymentType() != 5) {
                                continue;
                            }
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            if (paymentShiftModal.getPaymentType() != 28) {
                                continue;
                            }
                        } else if (paymentShiftModal.getPaymentType() != paymentMethodType) {
                            continue;
                        }
                    } else if (paymentShiftModal.getPaymentType() != paymentMethodType) {
                        continue;
                    }
                } else if (paymentShiftModal.getPaymentType() != paymentMethodType) {
                    continue;
                }
                position = i;
                break;
            }
            // When no entry matches, a new one is added with the sale amount. Card sales add the
            // cart total plus credit card cost, and split sales get sub-payments for cash (type
            // 2), card and direct (type 6) from the split amounts. Other methods add the cart
            // total alone.
            if (position == -1) {
                //not found create new

                if (paymentMethodType == OrderHandler.METHOD_CARD) {
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(5, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = 5;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(28, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = 28;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = paymentMethodType;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        }
                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(5, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = 5;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(28, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = 28;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        } else {
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                            paymentyype = paymentMethodType;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                            list.add(paymentShiftModal);
                        }
                    } else {
                        PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost(), 0);
                        paymentyype = paymentMethodType;
                        amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        list.add(paymentShiftModal);
                    }
                } else if (paymentMethodType == OrderHandler.METHOD_SPLIT) {
                    PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                    paymentShiftModal.setPaymentType(paymentMethodType);
                    HashMap<String, PaymentShiftModal> paymentShiftModalHashMap = new HashMap<>();
                    PaymentShiftModal paymentShiftModal_cash = new PaymentShiftModal();
                    paymentShiftModal_cash.setPaymentType(2);
                    paymentShiftModal_cash.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                    paymentShiftModalHashMap.put(String.valueOf(paymentShiftModal_cash.getPaymentType()), paymentShiftModal_cash);
                    PaymentShiftModal paymentShiftModal_card = new PaymentShiftModal();
                    // The split card sub-payment is typed 5 or 28 by terminal name. With neither
                    // terminal it keeps PaymentShiftModal's default type, which also becomes its
                    // map key.
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                        paymentShiftModal_card.setPaymentType(5);
                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                        paymentShiftModal_card.setPaymentType(28);
                    }
                    paymentShiftModal_card.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                    paymentShiftModalHashMap.put(String.valueOf(paymentShiftModal_card.getPaymentType()), paymentShiftModal_card);
                    PaymentShiftModal paymentShiftModal_direct = new PaymentShiftModal();
                    paymentShiftModal_direct.setPaymentType(6);
                    paymentShiftModal_direct.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                    paymentShiftModalHashMap.put(String.valueOf(paymentShiftModal_direct.getPaymentType()), paymentShiftModal_direct);
                    paymentShiftModal.setPayments(paymentShiftModalHashMap);
                    paymentyype = paymentShiftModal.getPaymentType();
                    amount_total = TicketManager.getShoppingCart().getTotalPrice();
                    list.add(paymentShiftModal);
                } else {
                    PaymentShiftModal paymentShiftModal = new PaymentShiftModal(paymentMethodType, TicketManager.getShoppingCart().getTotalPrice(), 0);
                    paymentyype = paymentMethodType;
                    amount_total = TicketManager.getShoppingCart().getTotalPrice();
                    list.add(paymentShiftModal);
                }
            } else {
                //found
                if (paymentMethodType == OrderHandler.METHOD_CARD) {
                    // When an entry matches, the sale is added to its amount. For example, an
                    // existing card total of 100 with a cart of 40 and credit card cost 1 becomes
                    // 141. The refunded amounts are written back unchanged.
                    if (OrderHandler.getCurrentOrder().getAdyenDetails() != null && OrderHandler.getCurrentOrder().getAdyenDetails().getAdyen_encrypted_data().isEmpty()) {
                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            list.get(position).setPaymentType(5);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = 5;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            list.get(position).setPaymentType(28);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = 28;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();

                        } else {
                            list.get(position).setPaymentType(paymentMethodType);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = paymentMethodType;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        }
                    } else if (OrderHandler.getCurrentOrder().getNiPaymentDetails() != null) {

                        PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                        if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                            list.get(position).setPaymentType(5);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = 5;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                            list.get(position).setPaymentType(28);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = 28;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();

                        } else {
                            list.get(position).setPaymentType(paymentMethodType);
                            list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                            list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                            list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                            paymentyype = paymentMethodType;
                            amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                        }
                    } else {
                        list.get(position).setPaymentType(paymentMethodType);
                        list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost());
                        list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                        list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                        paymentyype = paymentMethodType;
                        amount_total = TicketManager.getShoppingCart().getTotalPrice() + requestModel.getCreditcard_cost();
                    }
                } else if (paymentMethodType == OrderHandler.METHOD_SPLIT) {
                    // For split sales, each existing sub-payment grows by the matching split part:
                    // cash for type 2, card for 5 or 28, direct for 6.
                    list.get(position).setPaymentType(paymentMethodType);
                    HashMap<String, PaymentShiftModal> hashMap = list.get(position).getPayments();
                    for (Map.Entry<String, PaymentShiftModal> entry : hashMap.entrySet()) {
                        switch (entry.getValue().getPaymentType()) {
                            case 2:
                                hashMap.get(entry.getKey()).setAmount(hashMap.get(entry.getKey()).getAmount() + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                                break;

                            case 5:
                                hashMap.get(entry.getKey()).setAmount(hashMap.get(entry.getKey()).getAmount() + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                                break;
                            case 28:
                                hashMap.get(entry.getKey()).setAmount(hashMap.get(entry.getKey()).getAmount() + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                                break;
                            case 6:
                                hashMap.get(entry.getKey()).setAmount(hashMap.get(entry.getKey()).getAmount() + Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                                break;

                        }
                    }
                    // Sub-payments missing from the map are created with only this sale's part.
                    // The card one is added only if neither type 5 nor 28 exists, and is typed 28
                    // for the Network International terminal and 5 otherwise.
                    if (!hashMap.containsKey(String.valueOf(2))) {
                        PaymentShiftModal paymentShiftModal_cash = new PaymentShiftModal();
                        paymentShiftModal_cash.setPaymentType(2);
                        paymentShiftModal_cash.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                        hashMap.put(String.valueOf(2), paymentShiftModal_cash);

                    }
                    PaymentTerminal splitCardTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                    boolean isNiCardTerminal = splitCardTerminal != null && splitCardTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name));
                    if (!isNiCardTerminal && !hashMap.containsKey(String.valueOf(5)) && !hashMap.containsKey(String.valueOf(28))) {
                        PaymentShiftModal paymentShiftModal_card = new PaymentShiftModal();
                        paymentShiftModal_card.setPaymentType(5);
                        paymentShiftModal_card.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                        hashMap.put(String.valueOf(5), paymentShiftModal_card);
                    }
                    if (isNiCardTerminal && !hashMap.containsKey(String.valueOf(5)) && !hashMap.containsKey(String.valueOf(28))) {
                        PaymentShiftModal paymentShiftModal_card = new PaymentShiftModal();
                        paymentShiftModal_card.setPaymentType(28);
                        paymentShiftModal_card.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                        hashMap.put(String.valueOf(28), paymentShiftModal_card);
                    }
                    if (!hashMap.containsKey(String.valueOf(6))) {
                        PaymentShiftModal paymentShiftModal_card = new PaymentShiftModal();
                        paymentShiftModal_card.setPaymentType(6);
                        paymentShiftModal_card.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                        hashMap.put(String.valueOf(6), paymentShiftModal_card);
                    }
                    list.get(position).setPayments(hashMap);

                    paymentyype = list.get(position).getPaymentType();
                    amount_total = TicketManager.getShoppingCart().getTotalPrice();


                } else {
                    list.get(position).setPaymentType(paymentMethodType);
                    list.get(position).setAmount(list.get(position).getAmount() + TicketManager.getShoppingCart().getTotalPrice());
                    list.get(position).setRefundedAmount(list.get(position).getRefundedAmount());
                    list.get(position).setWebEndRefundedAmount(list.get(position).getWebEndRefundedAmount());

                    paymentyype = paymentMethodType;
                    amount_total = TicketManager.getShoppingCart().getTotalPrice();
                }
            }
            // The payment type and this sale's amount, not the running total, are what the offline
            // queue records.
            int finalPaymentyype = paymentyype;
            double finalAmount_total = amount_total;
            // The shift report records the distributor time zone and a GMT last-updated time
            // before the peak hours are replaced.
            if (UserManager.getUser() != null && UserManager.getUser().getCashierShiftReport() != null) {
                UserManager.getUser().getCashierShiftReport().setTimeZone(LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, 0));
                UserManager.getUser().getCashierShiftReport().setLastUpdated(LocaleUtil.getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(System.currentTimeMillis()));
            }
            // Every slot is copied, then the current slot's copy is replaced by the updated list,
            // giving the full peak-hour map to store.
            HashMap<String, List<PaymentShiftModal>> oLdValue = new HashMap<>();
            for (Map.Entry<String, List<PaymentShiftModal>> entry : peakHours.entrySet()) {
                String key = entry.getKey();
                List<PaymentShiftModal> cash_paymentShiftModals = entry.getValue();
                List<PaymentShiftModal> paymentShiftModalList = new ArrayList<>();
                for (int i = 0; i < cash_paymentShiftModals.size(); i++) {
                    PaymentShiftModal paymentShiftModal_copy = new PaymentShiftModal();
                    paymentShiftModal_copy.setAmount(cash_paymentShiftModals.get(i).getAmount());
                    paymentShiftModal_copy.setPaymentType(cash_paymentShiftModals.get(i).getPaymentType());
                    paymentShiftModal_copy.setCommission(cash_paymentShiftModals.get(i).getCommission());
                    paymentShiftModal_copy.setRefundedAmount(cash_paymentShiftModals.get(i).getRefundedAmount());
                    paymentShiftModal_copy.setWebEndRefundedAmount(cash_paymentShiftModals.get(i).getWebEndRefundedAmount());
                    paymentShiftModal_copy.setPayments(cash_paymentShiftModals.get(i).getPayments());
                    paymentShiftModalList.add(paymentShiftModal_copy);
                }
                oLdValue.put(key, paymentShiftModalList);
            }
            List<PaymentShiftModal> updatedList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PaymentShiftModal paymentShiftModal_copy = new PaymentShiftModal();
                paymentShiftModal_copy.setAmount(list.get(i).getAmount());
                paymentShiftModal_copy.setPaymentType(list.get(i).getPaymentType());
                paymentShiftModal_copy.setCommission(list.get(i).getCommission());
                paymentShiftModal_copy.setRefundedAmount(list.get(i).getRefundedAmount());
                paymentShiftModal_copy.setWebEndRefundedAmount(list.get(i).getWebEndRefundedAmount());
                paymentShiftModal_copy.setPayments(list.get(i).getPayments());
                updatedList.add(paymentShiftModal_copy);
            }
            oLdValue.put(currentDate, updatedList);
            // Online, the new map is stored on the user's shift report, created if missing, and
            // written to Firebase under user, cashier, GMT date, POS point and shift. Offline,
            // only this sale's delta is queued.
            if (NetworkUtil.getConnectivityStatusString(activity)) {
                if (UserManager.getUser().getCashierShiftReport() == null) {
                    UserManager.getUser().setCashierShiftReport(new CashierShiftReport());
                }
                UserManager.getUser().getCashierShiftReport().setPeakHours(oLdValue);
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateShiftPeakHours(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                        String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId())
                        , oLdValue);
            } else {
                // Queued entries are loaded from preferences, or start empty, and the new entry is
                // appended, so offline sales accumulate until SyncOfflinePeakHours sends them.
                PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagement = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
                if (peakHoursOfflineAmountManagement == null) {
                    peakHoursOfflineAmountManagement = new PeakHoursOfflineAmountManagement();
                }
                PeakHoursOfflineAmountManagement.PeakHoursData peakHoursData = new PeakHoursOfflineAmountManagement.PeakHoursData();
                peakHoursData.setAmount(finalAmount_total);
                peakHoursData.setDistributor_id(UserManager.getUser().getDistributorID());
                peakHoursData.setRefunded(false);
                peakHoursData.setCashier_id(UserManager.getUser().getCashierId());
                peakHoursData.setPaymentType(finalPaymentyype);
                // The stored path follows users/<user>/shiftreports/<cashier>/<GMT date>/<POS
                // point>/<shift>/peakHours/<slot>, matching the location used by the online write.
                peakHoursData.setPath("users/" + UserManager.getUser().getUserID() + "/shiftreports/" + UserManager.getUser().getCashierId() + "/" + LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()
                        + "/" + String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()) + "/" + String.valueOf(selectedPosPoint.getShiftId()) + "/peakHours/" + currentDate);
                if (paymentMethodType == OrderHandler.METHOD_SPLIT) {
                    // Split entries record the matched list index, or an empty string when a new
                    // entry was created, plus per-type amounts for card (5 or 28), cash (2) and
                    // direct (6).
                    if (position == -1) {
                        peakHoursData.setIndex("");
                    } else {
                        peakHoursData.setIndex(String.valueOf(position));
                    }
                    HashMap<String, PeakHoursOfflineAmountManagement.ManualSplitPayments> stringManualSplitPaymentsHashMap = new HashMap<>();
                    PeakHoursOfflineAmountManagement.ManualSplitPayments ManualSplitPayments = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    ManualSplitPayments.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()));
                    PaymentTerminal paymentTerminal = PaymentTerminalUtil.getCurrentPaymentTerminal(activity);
                    if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.adyenpayment_name))) {
                        ManualSplitPayments.setPaymentType(5);
                        stringManualSplitPaymentsHashMap.put(String.valueOf(5), ManualSplitPayments);

                    } else if (paymentTerminal != null && paymentTerminal.getName().equalsIgnoreCase(activity.getString(R.string.network_international_payment_name))) {
                        ManualSplitPayments.setPaymentType(28);
                        stringManualSplitPaymentsHashMap.put(String.valueOf(28), ManualSplitPayments);
                    }
                    PeakHoursOfflineAmountManagement.ManualSplitPayments ManualSplitPayments1 = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    ManualSplitPayments1.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCash_amount()));
                    ManualSplitPayments1.setPaymentType(2);
                    stringManualSplitPaymentsHashMap.put(String.valueOf(2), ManualSplitPayments1);

                    PeakHoursOfflineAmountManagement.ManualSplitPayments ManualSplitPayments3 = new PeakHoursOfflineAmountManagement.ManualSplitPayments();
                    ManualSplitPayments3.setAmount(Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getDirect_amount()));
                    ManualSplitPayments3.setPaymentType(6);
                    stringManualSplitPaymentsHashMap.put(String.valueOf(6), ManualSplitPayments3);

                    peakHoursData.setPayments(stringManualSplitPaymentsHashMap);
                }
                peakHoursOfflineAmountManagement.getPeakHoursData().add(peakHoursData);
                Prefs.with(activity).save(activity.getString(R.string.pref_key_sync_firebase_peak_hours), peakHoursOfflineAmountManagement);
                // The peak-hour sync service is started only if it is not already running.
                if (!isMyServiceRunning(SyncOfflinePeakHours.class, this.activity)) {
                    activity.startService(new Intent(activity, SyncOfflinePeakHours.class));
                }
            }


        }

        if (displayDialog) {
            // The offline order is appended to the saved ConfirmedOrderOfflineRequest list
            // together with the request model and booking data, and the list is created on first
            // use.
            ConfirmedOrderOfflineRequest confirmedOrderOfflineRequest = Prefs.with(activity).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);
            if (confirmedOrderOfflineRequest == null) {
                confirmedOrderOfflineRequest = new ConfirmedOrderOfflineRequest();
                LinkedList<OfflineListData> offlineListDataLinkedList = new LinkedList<>();
                offlineListDataLinkedList.add(new OfflineListData(UserManager.getUser().getDistributorID(), requestModel, bookingDataList));
                confirmedOrderOfflineRequest.setSavedOrderList(offlineListDataLinkedList);
            } else {
                confirmedOrderOfflineRequest.getSavedOrderList().add(new OfflineListData(UserManager.getUser().getDistributorID(), requestModel, bookingDataList));
            }
            Prefs.with(activity).save("ConfirmedOrderOfflineRequest", confirmedOrderOfflineRequest);
            boolean isOnline = NetworkUtil.getConnectivityStatusString(activity);
            // SyncData starts only when the device is online and the service is not already
            // running; otherwise the order waits in preferences.
            if (!isMyServiceRunning(SyncData.class, this.activity) && isOnline) {
                activity.startService(new Intent(activity, SyncData.class));
            }
        }
        // The pass list, request model and ticket count are written onto the current order for the
        // screens that follow the build.
        OrderHandler.getCurrentOrder().setTicketPasses(passNumberList);
        OrderHandler.getCurrentOrder().setRequestModel(requestModel);
        OrderHandler.getCurrentOrder().setTotalTicketCount(totalTicketCount);
        Log.e("check request stop", String.valueOf(System.currentTimeMillis()) + ">>" + buyTicketData_Json);
        return buyTicketData_Json;
    }

    /**
     * Compares the given class name with each running service's class name and returns true on the
     * first match, false when none match or the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the tickets in every other cart booking, matching references case-insensitively, and
     * returns min(that count, count) × combi_discount. For example, 3 other tickets, count 5 and
     * discount 2 give 3 × 2 = 6. A single-booking cart returns 0.
     */
    private double getCombiDiscountPerTicket(String distributorReference, long count, double combi_discount) {
        long counta = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            if (!booking.getDistributorReference().equalsIgnoreCase(distributorReference)) {
                for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                    counta = counta + booking.getBookingType().getBookingDetails().get(k).getCount();
                }
            }
        }
        double value = 0;
        if (counta < count) {
            value = counta;
        } else {
            value = count;
        }
        return value * combi_discount;
    }

    /**
     * Same count as getCombiDiscountPerTicket, but returns the number of discountable tickets
     * itself, which the per-pass branch compares with each pass ordinal. For example, 3 other
     * tickets and count 5 return 3.
     */
    private double calculateamountofCombiPerTicket(String distributorReference, long count, double combi_discount) {
        long counta = 0;
        for (int i = 0; i < OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); i++) {
            Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[i];
            if (!booking.getDistributorReference().equalsIgnoreCase(distributorReference)) {
                for (int k = 0; k < booking.getBookingType().getBookingDetails().size(); k++) {
                    counta = counta + booking.getBookingType().getBookingDetails().get(k).getCount();
                }
            }
        }
        long value = 0;
        if (counta < count) {
            value = counta;
        } else {
            value = count;
        }
        return value;
    }

    /**
     * Returns the current epoch milliseconds followed by a three-digit random number, such as a
     * 13-digit time followed by 457. The one-millisecond sleep spaces successive calls so their
     * time parts differ.
     */
    public String genratePassNumber() {
        value++;
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        TimeZone tz = LocaleUtil.getTimeZone(true);
        cal.setTimeZone(tz);
        return String.valueOf(cal.getTimeInMillis()) + String.valueOf(getRandom());

    }

    /**
     * Adds 65 to each character code and upper-cases the result. For example "12" becomes 'r','s'
     * (114, 115) and then "RS".
     */
    public String toAscii(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append((char) (((int) s.charAt(i)) + 65));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * nextInt(899) returns 0 to 898, so the result ranges from 100 to 998.
     */
    public int getRandom() {
        return RANDOM.nextInt(999 - 100) + 100;
    }


    /**
     * Adds the booked count to the matching cached time slot of a reservation ticket;
     * skipped when the order is stored for offline sync.
     */
    private void updateBooking(Booking booking, boolean displayDialog, long count) {
        // Matching uses the slot's from and to times when the selected time slot contains "-", and
        // only the to time otherwise. The first matching slot gets offline_bookings reset to 0 and
        // its bookings raised by count, for example 5 + 2 = 7. The search stops at the first date
        // equal to the selected date.
        if (booking.getTicket().getDetails().getIs_reservation() == 1) {
            if (displayDialog) {
                return;
            }
            // The ticket must be in the ticket map; the updated object is put back under the same
            // id afterwards.
            Ticket ticket = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
            for (int i = 0; i < ticket.getTime_slots_all_days().size(); i++) {
                if (ticket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(booking.getSelectedDate())) {
                    for (int j = 0; j < ticket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
                        if (booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getFrom_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getTo_time())) {
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).setOffline_bookings(0);
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).setBookings(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getBookings() + count);
                            break;
                        } else if (!booking.getSelectedTimeSlot().contains("-") && booking.getBookingType().getTo_date_time().equalsIgnoreCase(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getTo_time())) {
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).setOffline_bookings(0);
                            ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).setBookings(ticket.getTime_slots_all_days().get(i).getTimeslots().get(j).getBookings() + count);
                            break;
                        }
                    }
                    break;
                }
            }
            TicketManager.getTicketMap().put(booking.getTicket().getTicket_id(), ticket);
        }
    }

    /**
     * Collects the booking's chosen extra options into the request map, appending to any list
     * already stored for the same ticket id, so two bookings of one ticket share a list. Inside
     * the loops a local variable named like the map hides it; the map itself is touched only at
     * the start and the end.
     */
    private void prepairExtraOptionHashMap(Booking booking) {

        ArrayList<ExtraOptionRequest> extraOptionRequestArrayList = null;
        if (extraOptionRequest.containsKey(String.valueOf(booking.getTicket().getTicket_id()))) {
            extraOptionRequestArrayList = extraOptionRequest.get(String.valueOf(booking.getTicket().getTicket_id()));
        } else {
            extraOptionRequestArrayList = new ArrayList<>();
        }
        boolean isAdded = false;
        // Per-ticket options use extra option type "2" and schedule id "0"; only options with a
        // positive count are added.
        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    ExtraOptionRequest extraOptionRequest = new ExtraOptionRequest();
                    extraOptionRequest.setExtra_option_type("2");
                    extraOptionRequest.setMain_service_name(booking.getPer_ticket_extra_options().get(i).getMain_description());
                    extraOptionRequest.setDescription(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getDescription());
                    extraOptionRequest.setPrice(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice()));
                    extraOptionRequest.setNet_price(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getNet_price()));
                    extraOptionRequest.setTax(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getTax()));
                    extraOptionRequest.setQuantity(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount()));
                    extraOptionRequest.setType(String.valueOf(booking.getPer_ticket_extra_options().get(i).getOptional()));
                    extraOptionRequest.setTicket_id(String.valueOf(booking.getTicket().getTicket_id()));
                    extraOptionRequest.setExtra_option_id(String.valueOf(booking.getPer_ticket_extra_options().get(i).getExtra_option_id()));
                    extraOptionRequest.setTicket_price_schedule_id("0");
                    extraOptionRequest.setSelected_date(String.valueOf(booking.getSelectedDate()));
                    extraOptionRequest.setTo_time(String.valueOf(booking.getBookingType().getTo_date_time()));
                    extraOptionRequest.setFrom_time(String.valueOf(booking.getBookingType().getFrom_date_time()));
                    extraOptionRequest.setTimeslot(booking.getBookingType().getTypeSelcted());
                    extraOptionRequestArrayList.add(extraOptionRequest);
                    isAdded = true;

                }
            }
        }


        // Per-detail options use type "1" and the detail's schedule id. The check looks only at
        // the option count, not at the detail's own ticket count.
        for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
            for (int i = 0; i < booking.getBookingType().getBookingDetails().get(j).getExtra_options().size(); i++) {
                for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().size(); k++) {
                    if (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getCount() > 0) {
                        ExtraOptionRequest extraOptionRequest = new ExtraOptionRequest();
                        extraOptionRequest.setExtra_option_type("1");
                        extraOptionRequest.setMain_service_name(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getMain_description());
                        extraOptionRequest.setDescription(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getDescription());
                        extraOptionRequest.setPrice(String.valueOf((booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getPrice())));
                        extraOptionRequest.setNet_price(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getNet_price()));
                        extraOptionRequest.setTax(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getTax()));
                        extraOptionRequest.setQuantity(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getCount()));
                        extraOptionRequest.setType(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptional()));
                        extraOptionRequest.setTicket_id(String.valueOf(booking.getTicket().getTicket_id()));
                        extraOptionRequest.setExtra_option_id(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getExtra_option_id()));
                        extraOptionRequest.setTicket_price_schedule_id(String.valueOf(booking.getBookingType().getBookingDetails().get(j).getTps_id()));
                        extraOptionRequest.setSelected_date(String.valueOf(booking.getSelectedDate()));
                        extraOptionRequest.setTo_time(String.valueOf(booking.getBookingType().getTo_date_time()));
                        extraOptionRequest.setFrom_time(String.valueOf(booking.getBookingType().getFrom_date_time()));
                        extraOptionRequest.setTimeslot(booking.getBookingType().getTypeSelcted());
                        extraOptionRequestArrayList.add(extraOptionRequest);
                        isAdded = true;

                    }
                }
            }

        }
        // The map gets an entry only when at least one option was added, so tickets without chosen
        // options are absent from extra_options_per_ticket.
        if (isAdded) {
            extraOptionRequest.put(String.valueOf(booking.getTicket().getTicket_id()), extraOptionRequestArrayList);
        }

    }

    /**
     * Sets the given format's time zone to the app time zone before formatting, so the shared
     * format object keeps that zone afterwards.
     */
    private String getDateForBookingOverView(long date, DateFormat date_format) {
        TimeZone tz = LocaleUtil.getTimeZone(true);
        date_format.setTimeZone(tz);

        Calendar resultCalendar = Calendar.getInstance();
        resultCalendar.setTimeInMillis(date);
        return date_format.format(resultCalendar
                .getTime());
    }

    /**
     * Returns true if any option has a positive count, either among details with a positive ticket
     * count or among the per-ticket options. The break leaves only the innermost loop, so the scan
     * continues but the result stays true.
     */
    private boolean checkExtraOptionExists(Booking booking) {
        boolean isExist = false;
        for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
            if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().get(j).getExtra_options().size(); i++) {
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().size(); k++) {
                        if (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getCount() > 0) {
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }


    /**
     * Sums count × price of every chosen option. Detail options count only on details with a
     * positive ticket count; for example 2 × 3.5 + 1 × 4 = 11.
     */
    private double checkExtraOptionAmount(Booking booking) {
        double exteraOptionPrice = 0;
        for (int j = 0; j < booking.getBookingType().getBookingDetails().size(); j++) {
            if (booking.getBookingType().getBookingDetails().get(j).getCount() > 0) {
                for (int i = 0; i < booking.getBookingType().getBookingDetails().get(j).getExtra_options().size(); i++) {
                    for (int k = 0; k < booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().size(); k++) {
                        if (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getCount() > 0) {
                            exteraOptionPrice = exteraOptionPrice + (booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getCount() * booking.getBookingType().getBookingDetails().get(j).getExtra_options().get(i).getOptions().get(k).getPrice());
                        }
                    }
                }
            }
        }
        for (int i = 0; i < booking.getPer_ticket_extra_options().size(); i++) {
            for (int j = 0; j < booking.getPer_ticket_extra_options().get(i).getOptions().size(); j++) {
                if (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() > 0) {
                    exteraOptionPrice = exteraOptionPrice + (booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getCount() * booking.getPer_ticket_extra_options().get(i).getOptions().get(j).getPrice());
                }
            }
        }

        return exteraOptionPrice;
    }

}
