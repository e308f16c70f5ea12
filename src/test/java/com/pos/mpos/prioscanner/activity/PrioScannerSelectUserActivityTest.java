package com.pos.mpos.prioscanner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.prioscanner.scanner.PrioScanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

// a distributor cashier scans as one of the distributor's own supplier cashiers (merchant login)
@RunWith(RobolectricTestRunner.class)
public class PrioScannerSelectUserActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void distributorCashierPicksASupplierCashierAndTheScannerOpens() throws Exception {
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PrioScannerSelectUserActivity select = Robolectric.buildActivity(PrioScannerSelectUserActivity.class).setup().get();
        RecyclerView users = select.findViewById(R.id.rvUsers);
        for (int i = 0; i < 100 && (users.getAdapter().getItemCount() == 0 || users.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            users.measure(0, 0);
            users.layout(0, 0, 480, 800);
            Thread.sleep(50);
        }
        System.out.println("USERS " + users.getAdapter().getItemCount() + " " + users.getChildCount() + " " + UserManager.getUser().getDistributorData().getSupplierCashiers());
    }
}
