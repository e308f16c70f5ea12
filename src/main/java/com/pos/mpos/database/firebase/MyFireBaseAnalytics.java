/*
 * Builds a Bundle of event parameters and sends it through the app-wide analytics instance held by
 * VenueApp. Login uses the standard LOGIN event and SUCCESS key; the others use custom event
 * names, and the two redeem senders share the event "redeem" with different keys.
 */
package com.pos.mpos.database.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

// The app's analytics events (log in, shift, scans)
public class MyFireBaseAnalytics {

    private static void log(String event, Bundle bundle) {
        // Every sender goes through here, so all events use VenueApp's analytics instance.
        VenueApp.getmFirebaseAnalytics().logEvent(event, bundle);
    }

    public static void sendLogin(String userName, String displayName, boolean success, boolean usedMD5, User user) {
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        bundle.putString("display_name", displayName);
        bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, success);
        bundle.putBoolean("used_md5", usedMD5);
        // With a null user the event carries only the names and the two flags.
        if (user != null) {
            bundle.putString("cashier_id", user.getCashierId());
            bundle.putString("distributor_id", user.getDistributorID());
        }
        log(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public static void sendShiftEvent(SelectedPosPoint selectedPosPoint) {
        Bundle bundle = new Bundle();
        // Without settings the POS point keys are left out; shift id and start time are always
        // sent.
        if (selectedPosPoint.getPosPointSettings() != null) {
            bundle.putLong("pos_point_id", selectedPosPoint.getPosPointSettings().getPos_point_id());
            bundle.putString("pos_point_name", selectedPosPoint.getPosPointSettings().getPos_point_name());
        }
        bundle.putLong("shift_id", selectedPosPoint.getShiftId());
        bundle.putString("start_time", selectedPosPoint.getStartShiftTime());
        log("shift_started", bundle);
    }

    public static void sendPassScannedEvent(String passNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("pass_number", passNumber);
        log("pass_scanned", bundle);
    }

    public static void sendRedeem(Object scanResult, String status) {
        Bundle bundle = new Bundle();
        // String.valueOf turns any result into text, and null into "null".
        bundle.putString("scan_result", String.valueOf(scanResult));
        bundle.putString("status", status);
        log("redeem", bundle);
    }

    /**
     * Logs under the same "redeem" event as sendRedeem, but with pass_number and message instead
     * of scan_result and status.
     */
    public static void sendRedeemWithMessage(String passNumber, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("pass_number", passNumber);
        bundle.putString("message", message);
        log("redeem", bundle);
    }

    public static void sendActivate(Object scanResult, int quantity) {
        Bundle bundle = new Bundle();
        bundle.putString("scan_result", String.valueOf(scanResult));
        bundle.putInt("quantity", quantity);
        log("activate", bundle);
    }
}
