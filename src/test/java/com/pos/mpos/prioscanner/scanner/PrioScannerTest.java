package com.pos.mpos.prioscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pos.mpos.StandIns;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

// the supplier cashier signs in and lands on the scanner; codes come as the ITOS scanner's broadcast
@RunWith(RobolectricTestRunner.class)
public class PrioScannerTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void scannedTicketIsRedeemedOnceAndRefusedWhenScannedAgain() throws Exception {
        Intent next = scan(openScanner(), "2026121100001-1");
        assertEquals(PrioScannerConfirmedActivity.class.getName(), next.getComponent().getClassName());
        next = scan(Robolectric.buildActivity(PrioScanner.class).setup().get(), "2026121100001-1");
        assertEquals(MuseumExpiredTicketAfterScanActivity.class.getName(), next.getComponent().getClassName());
    }

    private static PrioScanner openScanner() throws Exception {
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@supplier.test", "cashier123");
        assertEquals(PrioScanner.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrioScanner.class, next).setup().get();
    }

    /** Sends the code as the handheld's scanner does and waits up to 5 s for the screen the scanner opens. */
    private static Intent scan(Activity activity, String code) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.barcode.sendBroadcast").putExtra("BARCODE", code));
        return nextScreen(activity);
    }

    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName()))
                return next;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }
}
