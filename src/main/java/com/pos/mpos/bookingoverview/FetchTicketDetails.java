/*
 * Overrides three slot-reading methods of the scanner database class and passes their arguments to
 * the parent unchanged. Only the caller's listener is swapped for a wrapper. On success, error or
 * empty result, the wrapper closes the progress dialog if it is showing and then forwards the same
 * callback. The dialog is therefore gone before the caller's code runs.
 */
package com.pos.mpos.bookingoverview;

import android.app.Activity;

import com.pos.mpos.prioscanner.ScannerFirebaseDatabse;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.List;

/**
 * Reads the time slots a booking can be moved to (same reading as the scanner's) and closes the caller's
 * progress dialog before answering.
 */
public class FetchTicketDetails extends ScannerFirebaseDatabse {

    @Override
    public void readTicketLiveTimeslots(long ticketId, TimeSlotListener listener, Activity activity, ProgressBarDialog progressBarDialog) {
        // Only the listener is replaced; the progress dialog still reaches the parent as well.
        super.readTicketLiveTimeslots(ticketId, dismissing(listener, progressBarDialog), activity, progressBarDialog);
    }

    @Override
    public void readTicketTimeslots(long ticketId, TimeSlotListener listener, Activity activity, long capacityId, ProgressBarDialog progressBarDialog) {
        super.readTicketTimeslots(ticketId, dismissing(listener, progressBarDialog), activity, capacityId, progressBarDialog);
    }

    @Override
    public void readTicketTimeSlotsForShareCapacity(long ticketId, long sharedCapacityId, long ownCapacityId, TimeSlotListener listener, ProgressBarDialog progressBarDialog) {
        super.readTicketTimeSlotsForShareCapacity(ticketId, sharedCapacityId, ownCapacityId, dismissing(listener, progressBarDialog), progressBarDialog);
    }

    /**
     * A new wrapper per call; the wrapped listener must be non-null, since each callback invokes
     * it without a check.
     */
    private TimeSlotListener dismissing(final TimeSlotListener listener, final ProgressBarDialog progressBarDialog) {
        return new TimeSlotListener() {
            @Override
            public void onSuccess(List<SlotsPerDate> slotsPerDates) {
                // The dialog closes before the listener runs, so the caller's reaction never sees
                // it still open.
                dismiss(progressBarDialog);
                listener.onSuccess(slotsPerDates);
            }

            @Override
            public void onError() {
                dismiss(progressBarDialog);
                listener.onError();
            }

            @Override
            public void emptyData() {
                dismiss(progressBarDialog);
                listener.emptyData();
            }
        };
    }

    /**
     * Null-safe and only acts on a showing dialog, so a missing dialog or one already closed is
     * left alone.
     */
    private static void dismiss(ProgressBarDialog progressBarDialog) {
        if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
            progressBarDialog.dismissDialog();
        }
    }
}
