/*
 * Drives one offline cash sale all the way to the backend. With no active network, the test pays
 * the sale through the cash dialog, and JsonRequest stores the confirmed order and its peak-hours
 * entry in Prefs. The test then sends connectivity broadcasts and runs the services the app
 * started. It polls Prefs until the queue drains. setUp fills the shared activity and
 * ConnectivityManager fields. The steps must run in order: BackendServer.stop comes before the
 * first network change, so SyncData stops itself and the order stays queued. StandIns.start comes
 * before the second change, so that one can send the order.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * A sale made offline is queued (Prefs) with its peak hours, and the queue goes to the backend's
 * checkout when the network returns and the backend is reachable again (NetworkChangeReceiver starts SyncData).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDataTest {

    /**
     * The dashboard that the sale starts from; it is also the context that reads Prefs and sends
     * the connectivity broadcasts.
     */
    private MainActivity activity;
    /**
     * Its shadow decides which active network the app sees: null means no connection, and a
     * CONNECTED NetworkInfo means online.
     */
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        activity = StandIns.dashboard(0);
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, whether the test passed or failed.
        StandIns.stop();
    }

    @Test
    public void offlineSaleIsQueuedAndSyncedWhenTheBackendIsReachableAgain() throws Exception {
        // With no active network info, the app must take the offline path for the whole sale.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandIns.startCashSale(activity, 502, 2);
        // Runs the main-looper work posted by the sale, so the cash dialog is showing before
        // getLatestDialog reads it.
        idle();
        AlertDialog cash = (AlertDialog) ShadowDialog.getLatestDialog();
        // Presses every Button in the dialog's view tree whose text is exactly "+50".
        click(cash.getWindow().getDecorView(), "+50");
        // The positive button confirms the cash payment; the idle that follows lets the work it
        // posts finish.
        cash.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // offline, the sale screen confirms the printed-ticket order through the queue (SellTicketActivity.PrepareOfflineJsoRequest)
        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
        // The two assertions below expect this call to leave exactly one queued order and exactly
        // one peak-hours entry.
        new JsonRequest(activity).convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId());
        assertEquals(1, queue().getSavedOrderList().size());
        // Keeps the visitor group number so the order can be looked up on BackendServer once it
        // has synced.
        String order = queue().getSavedOrderList().getFirst().getRequestModel().getVisitor_group_no();
        assertEquals(1, peakHours().getPeakHoursData().size());

        // the network returns while the backend cannot be reached: the order stays queued
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // From here the network reports CONNECTED but the backend cannot be reached.
        BackendServer.stop();
        Service sync = networkChanged();
        // The check below runs only after SyncData has called stopSelf, so the failed attempt is
        // over and the queue is not still being sent.
        waitFor(() -> shadowOf(sync).isStoppedBySelf());
        assertEquals(1, queue().getSavedOrderList().size());
        // reachable again (the backend back on this machine), the next network change sends it
        StandIns.start();
        // The returned service is not needed, but networkChanged still asserts that a SyncData was
        // started.
        networkChanged();
        // Both the order queue and the peak-hours data must be empty; one of them alone is not
        // enough.
        waitFor(() -> queue().getSavedOrderList().isEmpty() && peakHours().getPeakHoursData().isEmpty());
        JSONObject synced = BackendServer.order(order);
        // Fails the test if BackendServer holds no order under that visitor group number.
        assertNotNull(synced);
        assertEquals("City museum", synced.getJSONArray("prepaid_tickets").getJSONObject(0).getString("title"));
    }

    /** The system tells the app the network changed; the services the app starts run. Returns the SyncData started. */
    private Service networkChanged() throws Exception {
        // idle delivers the broadcast on the main looper to every receiver that is registered for
        // it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Service sync = null;
        // Robolectric only records startService calls. This loop takes each recorded intent until
        // the queue returns null and builds the service class named in it. create then
        // startCommand(0, 1) run it with flags 0 and start id 1.
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                    .create().startCommand(0, 1).get();
            // If several services start, all of them run, but only the last SyncData is returned.
            sync = service instanceof SyncData ? service : sync;
        }
        // Fails if the broadcast led to no SyncData start.
        assertNotNull(sync);
        return sync;
    }

    private ConfirmedOrderOfflineRequest queue() {
        // The default is null, so when nothing is stored under this key the method returns null
        // and not an empty queue.
        return Prefs.with(activity).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class, null);
    }

    private PeakHoursOfflineAmountManagement peakHours() {
        // When the key is absent this returns a new PeakHoursOfflineAmountManagement rather than
        // null.
        return Prefs.with(activity).getObject(activity.getString(R.string.pref_key_sync_firebase_peak_hours),
                PeakHoursOfflineAmountManagement.class, new PeakHoursOfflineAmountManagement());
    }

    /**
     * Searches the view tree depth first and clicks every matching Button, not only the first.
     * Views that are neither a Button nor a ViewGroup are ignored.
     */
    private static void click(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void idle() {
        // Runs the tasks that are queued on the main looper and due now; background threads are
        // not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of idle plus a 50 ms sleep, about 5 s, give background work time to
        // post its results.
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        // If the condition is still false after the last round, the test fails here.
        assertTrue(done.call());
    }
}
