/*
 * Drives the dashboard's end of shift, the cash POS close-shift screen with a manual card payment,
 * and ticket opening from a dynamic link or a push broadcast, all under Robolectric. Each test
 * builds its screens through StandIns helpers and checks views, the mail received and the
 * activities started. Asynchronous results are awaited with bounded loops that advance the main
 * looper through StandIns.idle. After each test the Firebase flag set by the cash POS test is
 * removed and StandIns.stop runs, so no test's state leaks into the next.
 */
package com.pos.mpos.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity;
import com.pos.mpos.cpos.manualpayment.activity.ShowManualPaymentReceiptActivity;
import com.pos.mpos.cpos.manualpayment.callbacks.PaymentDeclinedInterface;
import com.pos.mpos.cpos.manualpayment.model.ManualPaymentRequestModel;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.checkout.methods.AdyenPayment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mailserver.SmtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityShiftTest {

    /**
     * Runs after every test, including failed ones. FirebaseDatabase.getInstance returns one
     * shared instance, so the enable_inApp_pos value written by the cash POS test would otherwise
     * still be set for later tests.
     */
    @After
    public void tearDown() {
        FirebaseDatabase.getInstance().getReference("distributor/settings/501/enable_inApp_pos").removeValue();
        StandIns.stop();
    }

    @Test
    public void endShiftShowsTheSalesMailsTheReportAndLogsOut() throws Exception {
        MainActivity main = StandIns.dashboard(1);
        // Pressing back on this dashboard starts the end of shift; the latest dialog is then
        // confirmed through its positive button.
        main.onBackPressed();
        StandIns.idle(100);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView total = (TextView) StandIns.dialogView(R.id.tvTotalAmount);
        // Polls up to 100 times at 50 ms each, about 5 s of looper time, until the total shows.
        // The assert that follows reports the text if it never arrives.
        for (int i = 0; i < 100 && !total.getText().toString().equals("€ 37.00"); i++) StandIns.idle(50);
        assertEquals("€ 37.00", total.getText().toString());
        StandIns.dialogView(R.id.btnEmail).performClick();
        // The same bounded wait, this time for a mail. If none arrives, get(0) fails with an index
        // error rather than an assertion.
        for (int i = 0; i < 100 && StandIns.mail().getMails().isEmpty(); i++) StandIns.idle(50);
        SmtpStandIn.Mail mail = StandIns.mail().getMails().get(0);
        assertEquals("cashier@distributor.test", mail.recipients.get(0));
        assertTrue(mail.data.toString().contains("Canal cruise"));
        // a manual payment not yet synced keeps the cashier signed in
        Prefs.with(main).save(main.getString(R.string.pref_manual_payment), "{offlineManualPaymentRequest: [{manual_amount: 5}]}");
        // The saved JSON holds one entry under offlineManualPaymentRequest, so this first logout
        // tap must leave the user signed in.
        StandIns.dialogView(R.id.btnlogout).performClick();
        StandIns.idle(100);
        assertNotNull(UserManager.getUser());
        // Removing the preference clears the pending entry, so the second tap signs out. The
        // longer 300 ms idle gives the logout time to complete.
        Prefs.with(main).remove(main.getString(R.string.pref_manual_payment));
        StandIns.dialogView(R.id.btnlogout).performClick();
        StandIns.idle(300);
        assertNull(UserManager.getUser());
    }

    @Test
    public void cashPosCountsTheDrawerAndTakesAManualCardPayment() throws Exception {
        // Both values are written before the dashboard is built, so they are already in the
        // database when it starts.
        FirebaseDatabase.getInstance().getReference("distributor/settings/501/enable_inApp_pos").setValue(true);
        FirebaseDatabase.getInstance().getReference("distributor/settings/501/adyen_details/adyen_merchant_account").setValue("DemoPOS");
        MainActivity main = StandIns.dashboard(0);
        main.onBackPressed();
        // With inApp POS enabled, back starts an activity instead of showing a dialog. Its intent
        // is taken from the application shadow and used to build CPosCloseShiftActivity, so that
        // screen receives whatever extras the dashboard put in it.
        Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CPosCloseShiftActivity cpos = Robolectric.buildActivity(CPosCloseShiftActivity.class, close).setup().get();
        ((EditText) cpos.findViewById(R.id.edCash)).setText("20");
        ((EditText) cpos.findViewById(R.id.edCount)).setText("3");
        // Worked numbers: cash 20 with count 3 adds 60. Entering 15 as the safety deposit leaves
        // 60 − 15 = 45 for the next shift, while the final total stays 60.
        cpos.findViewById(R.id.btnAddCash).performClick();
        cpos.findViewById(R.id.edQ1SafetyDeposit).performClick();
        // The amount dialog's input has no id to look up, so first() finds it by walking the
        // dialog's decor view.
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) first(amount.getWindow().getDecorView(), EditText.class)).setText("15");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.idle(50);
        assertEquals("€ 45.00", ((TextView) cpos.findViewById(R.id.edQ3NextShiftDeposit)).getText().toString());
        assertEquals("€ 60.00", ((TextView) cpos.findViewById(R.id.tvFinalTotal)).getText().toString());

        // the manual card payment on the POS point's terminal (through the backend's cloud terminal call), then its receipt
        ManualPaymentRequestModel[] accepted = new ManualPaymentRequestModel[1];
        // The callback writes the accepted model into a one-element array. A captured local must
        // be effectively final, so the array slot is what the anonymous class can change.
        new AdyenPayment.DebitCard().startManualPayment(cpos, new Gson().fromJson("{visitor_group_no: '2026121100042', manual_amount: 12.5}",
                ManualPaymentRequestModel.class), new PaymentDeclinedInterface() {
            @Override
            public void onPaymentAccepted(ManualPaymentRequestModel model) {
                accepted[0] = model;
            }

            // A decline does nothing, so accepted[0] stays null and the wait below runs out.
            @Override
            public void onPaymentDeclined(String message) {
            }
        });
        for (int i = 0; i < 100 && accepted[0] == null; i++) StandIns.idle(50);
        // The accepted model goes back to JSON in EXTRA_MANUAL_PAYMENT. Its amount of 12.5 must
        // render as € 12.50.
        ShowManualPaymentReceiptActivity receipt = Robolectric.buildActivity(ShowManualPaymentReceiptActivity.class, new Intent()
                .putExtra(ShowManualPaymentReceiptActivity.EXTRA_MANUAL_PAYMENT, new Gson().toJson(accepted[0]))).setup().get();
        assertEquals("2026121100042", ((TextView) receipt.findViewById(R.id.tvOrderNumber)).getText().toString());
        assertEquals("€ 12.50", ((TextView) receipt.findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void dynamicLinkAndPushOpenTheTicket() throws Exception {
        // signIn returns the intent the login screen starts next; it is reused as the dashboard's
        // launch intent.
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123");
        // a shared ticket link (distributor 501, ticket 501) opens the dashboard, which Play services hands it with the link
        String link = "https://live.backend.invalid/hotel_dashboard/501/501";
        // Checks the manifest routes a browsable VIEW intent for this link to MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(
                Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Puts a DynamicLinkData under the extra key the Dynamic Links library reads, so the
        // dashboard finds the link in its launch intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://mpos.page.link/x", link,
                0, 0, null, null), next, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIns.idle(100);
        // The link's last segment, 501, must arrive as a long openTicket extra on
        // SellTicketActivity.
        assertEquals(501L, opened(main).getLongExtra("openTicket", 0));
        // The ticketID is sent as the string "502" and must come out as 502L. Because opened() has
        // already consumed the first start, only starts made after the broadcast are seen.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("MyFireBaseMessageService").putExtra("ticketID", "502"));
        StandIns.idle(100);
        assertEquals(502L, opened(main).getLongExtra("openTicket", 0));
    }

    /**
     * The link ends in "abc" rather than a number. The dashboard must stay open and must not start
     * SellTicketActivity.
     */
    @Test
    public void aDynamicLinkWithoutATicketNumberLeavesTheDashboardOpen() throws Exception {
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123");
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://mpos.page.link/x",
                "https://live.backend.invalid/hotel_dashboard/501/abc", 0, 0, null, null), next, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIns.idle(100);
        assertFalse(main.isFinishing());
        // Drains every started intent, so no SellTicketActivity start can hide behind another one.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(new ComponentName(main, SellTicketActivity.class), i.getComponent());
    }

    /**
     * Pops started intents until it finds SellTicketActivity. Every intent it skips is consumed,
     * so the next call only sees later starts.
     */
    private static Intent opened(MainActivity main) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (SellTicketActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        throw new AssertionError("SellTicketActivity not opened");
    }

    /**
     * Depth-first pre-order search: it returns v itself if v matches, otherwise the first match
     * among its children in index order, or null. The loop condition also stops at views that are
     * not ViewGroups.
     */
    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
