/*
 * One-shot service that loads the pending cancellations from Prefs. If there are any and the
 * device is online, it writes each one for the stored user to the realtime database, then empties
 * the list and saves it back. It stops itself after every start and returns START_NOT_STICKY, so
 * the system does not restart it if it is killed.
 */
package com.pos.mpos.shop.ordercompleted.cancelorders.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.ordercompleted.CancelCompleteOrderModal;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;

/**
 * Writes the orders cancelled while offline (kept in Prefs) to cancelled_orders once online
 */
public class SyncOfflineCancelOrders extends Service {

    /**
     * Orders cancelled offline, per user
     */
    public static class PendingCancelOrders {
        private String userId;
        /**
         * Initialised so a new holder starts empty; getOrders returns this same list, so callers
         * change it in place.
         */
        private ArrayList<CancelCompleteOrderModal> orders = new ArrayList<>();

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public ArrayList<CancelCompleteOrderModal> getOrders() {
            return orders;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingCancelOrders pending = Prefs.with(this).getObject(getString(R.string.pref_key_sync_cancel_orders), PendingCancelOrders.class, null);
        if (pending != null && !pending.getOrders().isEmpty() && NetworkUtil.getConnectivityStatusString(this)) {
            for (CancelCompleteOrderModal order : pending.getOrders()) {
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateCancelOrder(pending.getUserId(), order.getOrder_id(), order.getCashier_id());
            }
            // Cleared only after a write has been issued for every entry, and saved back so the
            // next start does not send the same cancellations again.
            pending.getOrders().clear();
            Prefs.with(this).save(getString(R.string.pref_key_sync_cancel_orders), pending);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
