package com.pos.mpos.auth;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

// one sign-in a class: the Firebase stand-in is a per-process singleton (surefire forks a JVM per class)
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Intent signIn(String user, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void wrongPasswordIsRefusedWithAnError() throws Exception {
        assertNull(signIn("cashier@distributor.test", "wrong"));
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.passwordInputLayout)).getError());
    }
}
