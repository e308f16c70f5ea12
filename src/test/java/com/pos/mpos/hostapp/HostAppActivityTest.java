package com.pos.mpos.hostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HostAppActivityTest {

    private HostAppActivity activity;

    @Before
    public void setUp() throws Exception {
        if (UserManager.getUser() == null) {
            assertNotNull(StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123"));
        } else {
            StandIns.start();
        }
        activity = Robolectric.buildActivity(HostAppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void findsAGuestByEMailAndShowsTheirOrders() throws Exception {
        ((Spinner) activity.findViewById(R.id.spnSearchType)).setSelection(1);
        ((EditText) activity.findViewById(R.id.edTextSearch)).setText("ann.smith@example.com");
        activity.findViewById(R.id.ivSearch).performClick();
        RecyclerView list = activity.findViewById(R.id.rvSearchedData);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.cvMain).performClick();
        waitFor(() -> shown() instanceof HostAppGuestOrderListingFragment);
        assertEquals("Ann Smith", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
    }

    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
