/*
 * Signs in two kinds of cashier through LoginActivity and checks where each lands. The distributor
 * cashier reaches MainActivity and gets distributor ID 501; the supplier cashier reaches
 * PrioScanner and gets supplier ID 601. UserManager.getUser() is read only after signIn returns,
 * so it holds the user that sign-in stored. tearDown calls StandIns.stop, where the single-sign-in
 * classes stop only BackendServer.
 */
package com.pos.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.StandIns;
import com.pos.mpos.prioscanner.scanner.PrioScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = StandIns.openLogin();
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void distributorCashierSignsInAndTheDashboardOpens() throws Exception {
        Intent next = StandIns.signIn(activity, "cashier@distributor.test", "cashier123");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both accounts use the same password, so the different next screen and ID come from the
        // account alone.
        assertEquals("501", UserManager.getUser().getDistributorID());
    }

    @Test
    public void supplierCashierSignsInAndTheScannerOpens() throws Exception {
        Intent next = StandIns.signIn(activity, "cashier@supplier.test", "cashier123");
        assertNotNull(next);
        assertEquals(PrioScanner.class.getName(), next.getComponent().getClassName());
        // The supplier user is checked through getSupplierId, the distributor user through
        // getDistributorID.
        assertEquals("601", UserManager.getUser().getSupplierId());
    }
}
