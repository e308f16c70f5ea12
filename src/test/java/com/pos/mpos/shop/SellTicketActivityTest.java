package com.pos.mpos.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SellTicketActivityTest {

    private SellTicketActivity shop;

    @Before
    public void setUp() throws Exception {
        TicketManager.getShoppingCart().clearData();
        OrderHandler.finishOrder();
        MainActivity main = StandIns.dashboard();
        RecyclerView items = laidOut(main.findViewById(R.id.dashBoardItems));
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        shop = Robolectric.buildActivity(SellTicketActivity.class, next).setup().get();
        waitFor(() -> TicketManager.getTicketMap().size() >= 6 && TicketManager.getTicketMap().get(502L).getDetails() != null);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void ticketsAreListedPerCategorySearchedAndAClusterTicketOpensItsSubTickets() throws Exception {
        TabLayout tabs = shop.findViewById(R.id.tabCategories);
        assertEquals("Museums", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());

        ticket("City combo").performClick();
        idle();
        Dialog cluster = dialogWith(R.id.rvSubTicketList);
        assertEquals("City combo", ((TextView) cluster.findViewById(R.id.tvMainTicketTitle)).getText().toString());
        assertEquals(2, ((RecyclerView) cluster.findViewById(R.id.rvSubTicketList)).getAdapter().getItemCount());
        cluster.findViewById(R.id.ibClose).performClick();

        searchInput().setText("museum");
        idle();
        assertEquals("SEARCHRESULTS", String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getTag()));
        assertEquals(2, titlesShown());
    }

    @Test
    public void ticketGoesThroughTheCartAndACashPaymentToTheCompletedOrder() throws Exception {
        addToCart("City museum");
        assertEquals("€ 22.00", text(R.id.cartTotalPrice));
        shop.findViewById(R.id.sheetDirectPay).performClick();
        idle();
        Dialog calculator = dialogWith(R.id.calcPad);
        button(calculator, "+50").performClick();
        assertEquals("€ 28.00", ((TextView) calculator.findViewById(R.id.change)).getText().toString());
        calculator.findViewById(android.R.id.button1).performClick();

        Intent completed = waitFor(() -> shadowOf(shop).getNextStartedActivity());
        assertEquals(OrderCompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertTrue(completed.getBooleanExtra("isOnlineOrder", false));
        OrderCompletedActivity done = Robolectric.buildActivity(OrderCompletedActivity.class, completed).setup().get();
        assertEquals(completed.getStringExtra("orderId"), ((TextView) done.findViewById(R.id.orderId)).getText().toString());
    }

    // ---- helpers: the shop's own views, found and clicked as a cashier would ----

    private void addToCart(String title) throws Exception {
        ticket(title).performClick();
        idle();
        shop.findViewById(R.id.addAmount).performClick();
        shop.findViewById(R.id.addToCart).performClick();
        idle();
    }

    /** The row of the ticket list that shows the ticket's title. */
    private View ticket(String title) {
        RecyclerView list = laidOut(shop.findViewById(R.id.rvTicketsListing));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tvTicketTitle);
            if (shown != null && shown.getHeight() > 0 && shown.getText().toString().endsWith("\n" + title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no ticket " + title + " listed");
    }

    private int titlesShown() {
        RecyclerView list = laidOut(shop.findViewById(R.id.rvTicketsListing));
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i).findViewById(R.id.tvTicketTitle);
            if (shown != null && shown.getHeight() > 0) {
                n++;
            }
        }
        return n;
    }

    private EditText searchInput() {
        View bar = shop.findViewById(R.id.floating_search_view);
        while (!(bar instanceof EditText)) {
            bar = ((ViewGroup) bar).getChildAt(0);
        }
        return (EditText) bar;
    }

    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private String text(int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    private static Button button(Dialog dialog, String label) {
        return findButton(dialog.getWindow().getDecorView(), label);
    }

    private static Button findButton(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (true or non-null), up to 5 s. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
