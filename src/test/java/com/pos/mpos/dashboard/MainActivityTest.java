package com.pos.mpos.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mailserver.SmtpStandIn;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Signs the distributor cashier in and starts the shift on the first POS point the dashboard offers. */
    private MainActivity signInAndStartShift(int posPoint) throws Exception {
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((Spinner) find(R.id.spinLocation)).setSelection(posPoint);
        ((EditText) find(R.id.edBalance)).setText("50");
        find(R.id.btnSave).performClick();
        idle(1500);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("SHOWN " + d + " " + d.isShowing() + " " + texts(d.getWindow().getDecorView()));
        System.out.println("SHIFT " + UserManager.getUser().getCashierShiftReport());
        return main;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Waits up to 5 s for a view of a shown dialog. */
    private static View find(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.isShowing() ? d.findViewById(id) : null;
                if (v != null) return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shows " + id);
    }

    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void endShiftShowsTheSalesMailsTheReportAndLogsOut() throws Exception {
        try (SmtpStandIn smtp = new SmtpStandIn(0)) {
            System.setProperty("stubs.smtp.port", String.valueOf(smtp.getPort()));
            MainActivity main = signInAndStartShift(1);
            main.onBackPressed();
            idle(300);
            main.onDialogPositiveClick(null);
            TextView total = (TextView) find(com.priohub.mpos.R.id.tvTotalAmount);
            idle(1000);
            System.out.println("DIALOG " + texts(total.getRootView()));
            assertEquals("€ 37.00", total.getText().toString());
            find(R.id.btnEmail).performClick();
            for (int i = 0; i < 100 && smtp.getMails().isEmpty(); i++) idle(50);
            assertEquals("cashier@distributor.test", smtp.getMails().get(0).recipients.get(0));
            assertTrue(smtp.getMails().get(0).data.toString().contains("Canal cruise"));
            find(R.id.btnlogout).performClick();
            idle(500);
            assertEquals(null, UserManager.getUser());
        }
    }
}
