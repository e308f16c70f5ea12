/*
 * Checks that a wrong password for the distributor cashier is refused. StandIns.signIn then
 * returns no next intent, and the password field's TextInputLayout carries an error. Like
 * BackendLoginTest, it runs a single sign-in and stops BackendServer afterwards.
 */
package com.pos.mpos.auth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.material.textfield.TextInputLayout;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

// one sign-in a class: the Firebase stand-in is a per-process singleton (surefire forks a JVM per class)
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {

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
    public void wrongPasswordIsRefusedWithAnError() throws Exception {
        assertNull(StandIns.signIn(activity, "cashier@distributor.test", "wrong"));
        // The error is read from the layout that wraps the password field, not from the field
        // itself; any non-null error passes.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.passwordInputLayout)).getError());
    }
}
