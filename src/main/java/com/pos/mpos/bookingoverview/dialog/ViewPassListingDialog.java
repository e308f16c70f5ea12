/*
 * Shows a list of pass numbers in an alert dialog whose title is chosen by the type number; every
 * colon is removed from that title.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.pos.mpos.R;

import java.util.ArrayList;

/**
 * Lists the pass numbers of a booking of one kind: 1 booked, 2 used, 3 activated, 4 bleep passes, 5 refunded.
 */
public class ViewPassListingDialog {
    private final Activity activity;

    public ViewPassListingDialog(Activity activity) {
        this.activity = activity;
    }

    public void ViewPassDialog(ArrayList<String> passes, int type, long supplierId) {
        int title;
        // Types 2 to 5 pick their own title; 1 and any other value, such as 0 or 9, fall to the
        // booked-passes title.
        switch (type) {
            case 2:
                title = R.string.used_tickets;
                break;
            case 3:
                title = R.string.bookings_activated_passes;
                break;
            case 4:
                title = R.string.bookings_bleep_passes;
                break;
            case 5:
                title = R.string.refunded;
                break;
            default:
                title = R.string.bookings_booked_passes;
                break;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(title).replace(":", ""))
                .setItems(passes.toArray(new String[0]), null)
                .setPositiveButton(R.string.alert_btn_positive, null)
                .show();
    }
}
