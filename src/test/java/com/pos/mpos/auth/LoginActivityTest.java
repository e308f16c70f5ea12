package com.pos.mpos.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = StandIns.openLogin();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void distributorCashierSignsInAndTheDashboardOpens() throws Exception {
        Intent next = StandIns.signIn(activity, "cashier@distributor.test", "cashier123");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", UserManager.getUser().getDistributorID());
    }
}
