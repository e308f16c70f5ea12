/*
 * Works through the queue one order at a time. syncNext reads the queue from Prefs, fetches a
 * token and posts the head order; on success it removes that order from Prefs and calls itself for
 * the next one. Any failure stops the service and leaves the failed order at the head, so the next
 * start retries it first and nothing behind it is sent before then. The syncing flag keeps
 * repeated start commands from running two chains at once.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.printing.formats.syncingrequest.SyncingManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineListData;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the orders queued offline (Prefs "ConfirmedOrderOfflineRequest") to getPosCheckout, oldest first,
 * and stops when the queue is empty or the network is gone (NetworkChangeReceiver starts it again).
 */
public class SyncData extends Service {

    private static final String TAG = SyncData.class.getSimpleName();
    private static final String KEY = "ConfirmedOrderOfflineRequest";
    /**
     * True from the first start until the chain ends. It is reset before each stopSelf so that a
     * later start begins a new chain.
     */
    private boolean syncing = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!syncing) {
            syncing = true;
            syncNext();
        }
        // Not sticky, so the system does not restart a killed service; NetworkChangeReceiver
        // starts it again when the network returns.
        return START_NOT_STICKY;
    }

    private void syncNext() {
        // Read fresh each round, so orders queued while a sync is running are picked up by the
        // same chain.
        final ConfirmedOrderOfflineRequest queue = Prefs.with(this).getObject(KEY, ConfirmedOrderOfflineRequest.class, null);
        if (queue == null || queue.getSavedOrderList() == null || queue.getSavedOrderList().isEmpty()
                || !NetworkUtil.getConnectivityStatusString(this)) {
            syncing = false;
            stopSelf();
            return;
        }
        final OfflineListData order = queue.getSavedOrderList().getFirst();
        SyncingManager.checkToken(false, new SyncingManager.GetTokenCallBack() {
            @Override
            public void onTokenSuccess(String token, String CashierID, Task<GetTokenResult> task) {
                try {
                    JSONObject request = new JSONObject(new Gson().toJson(order.getRequestModel()));
                    new BaseAPI() {
                    }.callAPI(SyncData.this, Endpoints.getPosCheckout(), request, response -> {
                        // A status of "1", or "SUCCESS" in any case, counts as synced. Any other
                        // status keeps the order queued and ends the chain.
                        if ("1".equals(response.optString("status")) || "SUCCESS".equalsIgnoreCase(response.optString("status"))) {
                            removeSynced(order.getRequestModel().getVisitor_group_no());
                            syncNext();
                        } else {
                            Log.e(TAG, "Order " + order.getRequestModel().getVisitor_group_no() + " not synced: " + response);
                            stopSyncing();
                        }
                    }, error -> stopSyncing(), new HashMap<>());
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopSyncing();
                }
            }

            @Override
            public void onTokenError(String error) {
                stopSyncing();
            }
        });
    }

    private void removeSynced(String visitorGroupNo) {
        ConfirmedOrderOfflineRequest queue = Prefs.with(this).getObject(KEY, ConfirmedOrderOfflineRequest.class, null);
        if (queue != null && queue.getSavedOrderList() != null) {
            // Removes every queued order with this visitor group number, duplicates included, then
            // saves the shortened queue. The next syncNext reads this saved copy.
            queue.getSavedOrderList().removeIf(data -> visitorGroupNo.equals(data.getRequestModel().getVisitor_group_no()));
            Prefs.with(this).save(KEY, queue);
        }
    }

    private void stopSyncing() {
        syncing = false;
        stopSelf();
    }
}
