/*
 * Writes offline sales and refunds, queued in Prefs, into lists of payment totals in the Firebase
 * Realtime Database, one queued entry per transaction. syncNext reads the queue and handles its
 * first entry. While offline, or after a failed transaction, it waits 30 seconds and tries again;
 * on success it drops that entry and moves to the next. apply does the arithmetic inside the
 * transaction. The running flag and the main-thread handler are the state shared by start
 * commands, retries and onDestroy, and the service stops itself once the queue is empty.
 */
package com.pos.mpos.shop.ordercompleted.offlinemanagment.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds the offline sales/refunds kept in Prefs to the shift reports' peak hours, one at a time,
 * once the device is online; retries every 30 seconds while offline and stops when all are written.
 */
public class SyncOfflinePeakHours extends Service {
    /**
     * Delay before the next try, used both while the device is offline and after a transaction
     * fails or is not committed.
     */
    private static final long RETRY_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a chain of syncNext calls is under way, so a second start command does not begin
     * a second chain that would write the same first entry twice.
     */
    private boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            syncNext();
        }
        // START_STICKY asks the system to start the service again if it is killed.
        return START_STICKY;
    }

    private PeakHoursOfflineAmountManagement stored() {
        return Prefs.with(this).getObject(getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class, null);
    }

    /**
     * Handles only the first queued entry; the next one is reached through the call to syncNext in
     * onComplete, so entries are written strictly one after another.
     */
    void syncNext() {
        final PeakHoursOfflineAmountManagement management = stored();
        // An absent or empty queue ends the chain; running is cleared so that a later start
        // command can begin a new one.
        if (management == null || management.getPeakHoursData().isEmpty()) {
            running = false;
            stopSelf();
            return;
        }
        if (!NetworkUtil.getConnectivityStatusString(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncNext();
                }
            }, RETRY_MS);
            return;
        }
        // The entry's path names the database node whose list receives it.
        final PeakHoursOfflineAmountManagement.PeakHoursData data = management.getPeakHoursData().get(0);
        final DatabaseReference reference = MyFireBaseRealTimeDatabase.getDatabase().getReference(data.getPath());
        reference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                // Firebase may run doTransaction more than once, for example first with no cached
                // value and then with the server's value, so the sum is rebuilt from whatever
                // value this call gets; a null value becomes an empty list.
                List<PaymentShiftModal> list = currentData.getValue(new GenericTypeIndicator<List<PaymentShiftModal>>() {
                });
                currentData.setValue(apply(list == null ? new ArrayList<PaymentShiftModal>() : new ArrayList<>(list), data));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // A failed or uncommitted transaction leaves the queue as it is, so the same entry
                // is tried again after the delay.
                if (error != null || !committed) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncNext();
                        }
                    }, RETRY_MS);
                    return;
                }
                // Prefs is read again instead of reusing management, so entries saved while the
                // transaction ran are kept when the first entry, taken to be the one just written,
                // is removed.
                PeakHoursOfflineAmountManagement latest = stored();
                if (latest != null && !latest.getPeakHoursData().isEmpty()) {
                    latest.getPeakHoursData().remove(0);
                    Prefs.with(SyncOfflinePeakHours.this).save(getString(R.string.pref_key_sync_firebase_peak_hours), latest);
                }
                syncNext();
            }
        });
    }

    /**
     * Adds the amount (or refund) to the entry of its payment type, and the split parts to its payments
     */
    static List<PaymentShiftModal> apply(List<PaymentShiftModal> list, PeakHoursOfflineAmountManagement.PeakHoursData data) {
        // Finds the list's entry for the payment type. If several entries share the type, the last
        // one in the list wins; if none has it, a new entry starting at zero is appended.
        PaymentShiftModal entry = null;
        for (PaymentShiftModal modal : list) {
            if (modal.getPaymentType() == data.getPaymentType()) {
                entry = modal;
            }
        }
        if (entry == null) {
            entry = new PaymentShiftModal(data.getPaymentType(), 0, 0);
            list.add(entry);
        }
        // Example: an entry amount of 40 and a sale of 15 give 55; a refund of 15 instead raises
        // only the refunded amount by 15 and leaves the amount at 40.
        if (data.isRefunded()) {
            entry.setRefundedAmount(entry.getRefundedAmount() + data.getAmount());
        } else {
            entry.setAmount(entry.getAmount() + data.getAmount());
        }
        if (data.getPayments() != null) {
            // Split parts are summed into the entry's payments map under the part's payment type
            // as a string. A part of type 2 adds to key "2", which is created at zero when absent.
            // The refund flag of the whole entry decides which total each part adds to.
            HashMap<String, PaymentShiftModal> payments = entry.getPayments() != null ? entry.getPayments() : new HashMap<String, PaymentShiftModal>();
            for (PeakHoursOfflineAmountManagement.ManualSplitPayments part : data.getPayments().values()) {
                String key = String.valueOf(part.getPaymentType());
                PaymentShiftModal payment = payments.containsKey(key) ? payments.get(key) : new PaymentShiftModal(part.getPaymentType(), 0, 0);
                if (data.isRefunded()) {
                    payment.setRefundedAmount(payment.getRefundedAmount() + part.getAmount());
                } else {
                    payment.setAmount(payment.getAmount() + part.getAmount());
                }
                payments.put(key, payment);
            }
            entry.setPayments(payments);
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // Drops pending retries so that no syncNext runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
