package com.pos.mpos.cpos.manualpayment.manager;

import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;

import java.util.ArrayList;

// Manual payments taken while offline, kept in the preferences (pref_manual_payment) until they are synced
public class ManualPaymentOfflineManager {

    /**
     * Starts empty and is never replaced. The getter returns this list itself, not a copy.
     */
    private ArrayList<ManualPaymentRequestModel> offlineManualPaymentRequest = new ArrayList<>();

    public ArrayList<ManualPaymentRequestModel> getOfflineManualPaymentRequest() {
        return offlineManualPaymentRequest;
    }
}
