package com.pos.mpos.common;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

// Every backend URL, built from the base URL of the server mode the app runs in (VenueApp.getServerMode()).
public final class Endpoints {

    public static final String SUPPORT_PRIOTICKET_COM = "https://support.prioticket.com";

    private Endpoints() {
    }

    private static String getBaseUrl() {
        switch (VenueApp.getServerMode()) {
            case LOCAL:
                return VenueApp.getBaseUrlLocalServer();
            case WITHOUTTEST:
                return VenueApp.getAppContext().getString(R.string.server_url_test);
            default:
                return VenueApp.getAppContext().getString(R.string.server_url_live);
        }
    }

    public static String getAdyenPaymentTerminal() {
        return getBaseUrl() + "adyen_payment_terminal";
    }

    public static String getSalesDetails() {
        return getBaseUrl() + "sales_details";
    }

    public static String getScanDetails() {
        return getBaseUrl() + "scan_details";
    }

    public static String getBookingOverviewCancelCityCard() {
        return getBaseUrl() + "booking_overview_cancel_city_card";
    }

    public static String getBookingOverviewCancelTicket() {
        return getBaseUrl() + "booking_overview_cancel_ticket";
    }

    public static String getBookingOverviewConfirmDayTimeUpdate() {
        return getBaseUrl() + "booking_overview_confirm_day_time_update";
    }

    public static String getBookingOverviewDetailsApi() {
        return getBaseUrl() + "booking_overview_details";
    }

    public static String getBookingOverviewUpdateNotes() {
        return getBaseUrl() + "booking_overview_update_notes";
    }

    public static String getGetPostPaidListingApi() {
        return getBaseUrl() + "get_post_paid_listing";
    }

    public static String getGmGetTimeslot() {
        return getBaseUrl() + "gm_get_timeslot";
    }

    public static String getGmGetTimeslotBookings() {
        return getBaseUrl() + "gm_get_timeslot_bookings";
    }

    public static String getGmUpdateTimeslot() {
        return getBaseUrl() + "gm_update_timeslot";
    }

    public static String getHostAppAUpdateGuestDetails() {
        return getBaseUrl() + "host_app_update_guest_details";
    }

    public static String getHostappActivate() {
        return getBaseUrl() + "hostapp_activate";
    }

    public static String getHostappGuestDetails() {
        return getBaseUrl() + "hostapp_guest_details";
    }

    public static String getHostappRemovePass() {
        return getBaseUrl() + "hostapp_remove_pass";
    }

    public static String getHostappSearch() {
        return getBaseUrl() + "hostapp_search";
    }

    public static String getHotelDashboard() {
        return getBaseUrl() + "hotel_dashboard/";
    }

    public static String getLogin() {
        return getBaseUrl() + "login";
    }

    public static String getPARTIALLY_CANCEl_ORDER() {
        return getBaseUrl() + "partially_cancel_order";
    }

    public static String getPosCheckout() {
        return getBaseUrl() + "pos_checkout";
    }

    public static String getPrioscannerCheckBleepPass() {
        return getBaseUrl() + "prioscanner_check_bleep_pass";
    }

    public static String getPrioscannerScanPass() {
        return getBaseUrl() + "prioscanner_scan_pass";
    }

    public static String getPrioscannerConfirmPostPaidTickets() {
        return getBaseUrl() + "prioscanner_confirm_post_paid_tickets";
    }

    public static String getPrioscannerConfirmedPass() {
        return getBaseUrl() + "prioscanner_confirmed_pass";
    }

    public static String getPrioscannerConfirmedPassPreAssigned() {
        return getBaseUrl() + "prioscanner_confirmed_pass_pre_assigned";
    }

    public static String getPrioscannerDeactivateVisitorPass() {
        return getBaseUrl() + "prioscanner_deactivate_visitor_pass";
    }

    public static String getPrioscannerMerchantLogin() {
        return getBaseUrl() + "prioscanner_merchant_login";
    }

    public static String getPrioscannerPrepaidActivatePrepaidBleepPass() {
        return getBaseUrl() + "prioscanner_prepaid_activate_prepaid_bleep_pass";
    }

    public static String getThirdPartyTicketSlotsAvailability() {
        return getBaseUrl() + "third_party_ticket_slots_availability";
    }

    public static String getUpdateCashierRegister() {
        return getBaseUrl() + "update_cashier_register";
    }

    public static String getValidatePass() {
        return getBaseUrl() + "validate_pass";
    }

    public static String getBookingOverviewSearch() {
        return getBaseUrl() + "booking_overview_search";
    }

    public static String getCancelOrder() {
        return getBaseUrl() + "cancel_order";
    }

    public static String getFullOrderDetails() {
        return getBaseUrl() + "get_full_order_details";
    }
}
