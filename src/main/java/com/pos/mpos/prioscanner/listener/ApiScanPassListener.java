/*
 * Callbacks for a pass scan, one for each kind of answer. A success comes as a result without a
 * ticket list, as a ticket list, or as a PrioTicketListingModel listing. Otherwise the answer is a
 * failure message, a custom message with its switch value, an authorization error or a Volley
 * error. Every method is abstract, so an implementer must handle every kind.
 */
package com.pos.mpos.prioscanner.listener;

import com.android.volley.VolleyError;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.prioticket.PrioTicketListingModel;

public interface ApiScanPassListener {
    void onSuccessScanPassWithoutTicketListing(ScannerModalWithoutTicketsListingModal scannerModalWithoutTicketsListingModal);

    void onSuccessScanPassWithTicketListing(PrioScannerTicketListModal prioScannerTicketListModal);

    void onSuccessScanPassWithPrioTicketListing(PrioTicketListingModel prioTicketListingModel);

    void onFailureScannPass(String message);

    void onCustomMessage(String customMessage, int showScannerCustomMessageSwitch);

    void onAuthorizationError(String message);

    void onVolleyError(VolleyError error);
}
