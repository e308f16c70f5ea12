/*
 * Factory for backend API client objects: every method constructs and returns a new instance, and
 * nothing is cached or shared between calls. Instance methods hand the Context given to the
 * constructor to the clients whose constructors take one, while the rest are built without any
 * context. The two static methods take an Activity instead, so they can be used without creating
 * an ApiHandler, and the scan-pass client receives that activity.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;

import com.pos.mpos.api.AdyenPaymentApi;
import com.pos.mpos.api.BookingDetailsApi;
import com.pos.mpos.api.LoginApi;
import com.pos.mpos.api.SalesDetailsApi;
import com.pos.mpos.api.ScanDetailsApi;
import com.pos.mpos.api.SearchBookingApi;
import com.pos.mpos.api.cancelorder.CancelOrderApi;
import com.pos.mpos.api.cancelorder.PartiallyCancelTicketApi;
import com.pos.mpos.api.cancelorder.ScanPassApi;
import com.pos.mpos.api.gmtimeslotdetails.GMBookingTimeSlotsDetailsApi;
import com.pos.mpos.api.gmtimeslotdetails.GMbookingTimeSlotsUpdate;
import com.pos.mpos.api.hostapp.HostAppSearchApi;
import com.pos.mpos.api.hostapp.activation.HostAppActivationApi;
import com.pos.mpos.api.hostapp.activation.HostAppGuestDetailsApi;
import com.pos.mpos.api.hostapp.activation.HostAppRemovePassApi;
import com.pos.mpos.api.hostapp.activation.HostAppUpdateGuestDetailsApi;
import com.pos.mpos.api.prioscanner.PrioScannerCheckBleepPassValid;
import com.pos.mpos.api.prioscanner.PrioScannerConfirmPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerConfirmPostPaid;
import com.pos.mpos.api.prioscanner.PrioScannerPassApi;
import com.pos.mpos.api.prioscanner.PrioScannerPostPaidListing;

// Hands out the backend API objects, bound to the screen that calls them
public class ApiHandler {

    /**
     * Held for the handler's lifetime and passed to each context-taking client it creates; if an
     * Activity is given, it stays referenced as long as the handler does.
     */
    private final Context mContext;

    public ApiHandler(Context context) {
        mContext = context;
    }

    public static AdyenPaymentApi provideAdyenPaymentApi(Activity activity) {
        return new AdyenPaymentApi();
    }

    /**
     * Unlike the instance methods, the client here is bound to the caller's activity, not to a
     * stored context.
     */
    public static ScanPassApi provideScanPassApi(Activity activity) {
        return new ScanPassApi(activity);
    }

    /**
     * Built without the handler's context.
     */
    public LoginApi provideLoginApiInstance() {
        return new LoginApi();
    }

    public BookingDetailsApi provideBookingDetailsApi() {
        return new BookingDetailsApi(mContext);
    }

    public SalesDetailsApi provideSalesDetailsApi() {
        return new SalesDetailsApi(mContext);
    }

    public ScanDetailsApi provideScanDetailsApi() {
        return new ScanDetailsApi(mContext);
    }

    public SearchBookingApi provideSearchBookingApi() {
        return new SearchBookingApi(mContext);
    }

    /**
     * Cancel and partial-cancel clients are separate objects; creating one does not create the
     * other.
     */
    public CancelOrderApi provideCancelOrderApi() {
        return new CancelOrderApi(mContext);
    }

    public PartiallyCancelTicketApi providePartiallyCancelTicketApi() {
        return new PartiallyCancelTicketApi(mContext);
    }

    /**
     * Each scanner call returns a fresh client bound to the handler's context, so two calls never
     * share state.
     */
    public PrioScannerPassApi providePrioScannerPassApi() {
        return new PrioScannerPassApi(mContext);
    }

    public PrioScannerCheckBleepPassValid providePrioScannerCheckBleepPassValid() {
        return new PrioScannerCheckBleepPassValid(mContext);
    }

    public PrioScannerConfirmPassApi providePrioScannerConfirmPassApi() {
        return new PrioScannerConfirmPassApi(mContext);
    }

    public PrioScannerConfirmPostPaid providePrioScannerConfirmPostPaid() {
        return new PrioScannerConfirmPostPaid(mContext);
    }

    public PrioScannerPostPaidListing providePrioScannerPostPaidListing() {
        return new PrioScannerPostPaidListing(mContext);
    }

    /**
     * From here on every getter builds its client with no context argument.
     */
    public GMBookingTimeSlotsDetailsApi getGMBookingTimeSlotsDetailsApi() {
        return new GMBookingTimeSlotsDetailsApi();
    }

    public GMbookingTimeSlotsUpdate getGmBookingTimeSlotsUpdateApi() {
        return new GMbookingTimeSlotsUpdate();
    }

    public HostAppSearchApi getHostAppSearchApi() {
        return new HostAppSearchApi();
    }

    public HostAppActivationApi getHostAppActivateApi() {
        return new HostAppActivationApi();
    }

    public HostAppGuestDetailsApi getHostAppGuestDetailsApi() {
        return new HostAppGuestDetailsApi();
    }

    public HostAppRemovePassApi getHostAppRemovePassApi() {
        return new HostAppRemovePassApi();
    }

    public HostAppUpdateGuestDetailsApi getHostAppUpdateGuestDetailsApi() {
        return new HostAppUpdateGuestDetailsApi();
    }
}
