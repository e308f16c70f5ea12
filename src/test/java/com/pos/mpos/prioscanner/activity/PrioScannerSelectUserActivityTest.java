/*
 * Tests that a distributor cashier's dashboard Scan entry leads to the scanner. The test first
 * clears selectedSupplier in Firebase so the user-pick screen opens. It clicks the dashboard row,
 * builds PrioScannerSelectUserActivity from the recorded intent and picks the supplier cashier's
 * row. It then polls the started activities until PrioScanner appears and checks the supplier
 * cashier's user id in UserManager. row lays out the RecyclerView itself so that its rows exist,
 * and hasText finds the row by its text. BackendServer is stopped after each test.
 */
package com.pos.mpos.prioscanner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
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

// a distributor cashier scans as one of the own supplier's cashiers: the dashboard's Scan, pick the user, merchant login
@RunWith(RobolectricTestRunner.class)
public class PrioScannerSelectUserActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void dashboardScanLogsInAsThePickedSupplierCashierAndOpensTheScanner() throws Exception {
        StandIns.start();
        // no supplier cashier picked on an earlier run
        FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/general/selectedSupplier").removeValue();
        MainActivity main = StandIns.dashboard();
        // Clicking the row starts the next activity; Robolectric records the start and does not
        // run it.
        click(row(main.findViewById(R.id.dashBoardItems), main.getString(R.string.dashboard_scan_tickets_title)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrioScannerSelectUserActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, with the recorded
        // intent as its starting intent.
        PrioScannerSelectUserActivity select = Robolectric.buildActivity(PrioScannerSelectUserActivity.class, next).setup().get();
        click(row(select.findViewById(R.id.rvUsers), "cashier@supplier.test"));
        // The merchant login runs before the scanner opens. Started activities other than
        // PrioScanner are taken and skipped, over up to 300 idles of 50 ms, about 15 s.
        for (int i = 0; i < 300 && ((next = shadowOf(select).getNextStartedActivity()) == null || !next.getComponent().getClassName().equals(PrioScanner.class.getName())); i++) {
            StandIns.idle(50);
        }
        assertEquals(PrioScanner.class.getName(), next.getComponent().getClassName());
        // The supplier cashier now stored on the user must be the picked one.
        assertEquals(201, UserManager.getUser().getSupplierCashier().getUser_id());
    }

    /** The laid-out row of the list that shows the text. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        // The list is measured and laid out by hand, exactly 1080 wide and at most 1920 high, so
        // the RecyclerView creates its child rows. Rows below that height are never created. The
        // loop retries up to 300 times with a 50 ms idle each time, in case the list data arrives
        // later.
        for (int i = 0; i < 300; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++)
                if (hasText(list.getChildAt(c), text)) return list.getChildAt(c);
            StandIns.idle(50);
        }
        // Reached after about 15 s with no row showing the text.
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        // The whole text must match. A Button is a TextView, so button labels count too.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        // Views that are neither TextViews nor groups cannot show the text; groups are searched
        // through their children recursively.
        if (!(view instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static void click(View view) {
        // The row's click listener runs at once, on this thread.
        view.performClick();
    }
}
