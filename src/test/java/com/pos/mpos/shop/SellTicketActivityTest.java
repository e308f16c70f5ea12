package com.pos.mpos.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.library.AdyenJobsTest;
import com.pos.mpos.utils.AdyenUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassCompletedActivity;
import com.pos.mpos.shop.payment.priopass.activate.CollectiveActivatePassData;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.starmicronics.standin.StarPrinterStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import standin.backend.BackendServer;


@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = StandIns.StarBluetoothDevice.class)
public class SellTicketActivityTest {

    private SellTicketActivity shop;
    private ActivityController<SellTicketActivity> shopScreen;

    /** Signs in, starts the shift at the POS point (0 Main entrance with a cloud terminal, 1 Harbour kiosk without) and taps Shop. */
    private void openShop(int posPoint) throws Exception {
        TicketManager.getShoppingCart().clearData();
        OrderHandler.finishOrder();
        MainActivity main = StandIns.openDashboard();
        Dialog dialog = StandIns.posPointDialog();
        ((Spinner) dialog.findViewById(R.id.spinLocation)).setSelection(posPoint);
        dialog.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !dialog.isShowing());
        RecyclerView items = laidOut(main.findViewById(R.id.dashBoardItems));
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("Shop".contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.tvDashboardTitle)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        shopScreen = StandIns.open(SellTicketActivity.class, started(main, SellTicketActivity.class));
        shop = shopScreen.get();
        waitFor(() -> TicketManager.getTicketMap().size() >= 6 && TicketManager.getTicketMap().get(502L).getDetails() != null);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void ticketsAreListedPerCategorySearchedAndAClusterTicketOpensItsSubTickets() throws Exception {
        openShop(0);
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
        openShop(0);
        addToCart("City museum");
        assertEquals("€ 22.00", text(R.id.cartTotalPrice));
        shop.findViewById(R.id.sheetDirectPay).performClick();
        idle();
        Dialog calculator = dialogWith(R.id.calcPad);
        button(calculator, "+50").performClick();
        assertEquals("€ 28.00", ((TextView) calculator.findViewById(R.id.change)).getText().toString());
        calculator.findViewById(android.R.id.button1).performClick();

        Intent completed = started(shop, OrderCompletedActivity.class);
        assertTrue(completed.getBooleanExtra("isOnlineOrder", false));
        OrderCompletedActivity done = StandIns.open(OrderCompletedActivity.class, completed).get();
        assertEquals(completed.getStringExtra("orderId"), ((TextView) done.findViewById(R.id.orderId)).getText().toString());
    }

    @Test
    public void cardPaymentOnTheCloudTerminalIsApprovedAndOnARepeatedSaleDeclinedForTheRefusedAmount() throws Exception {
        openShop(0);
        chooseAdyenAppPaymentProvider();
        addToCart("City museum");
        shop.findViewById(R.id.sheetPayCardDebit).performClick();
        Intent completed = started(shop, OrderCompletedActivity.class);
        assertEquals(Order.OrderState.APPROVED, OrderHandler.getCurrentOrder().getOrderState());

        OrderCompletedActivity done = StandIns.open(OrderCompletedActivity.class, completed).get();
        repeatSaleWithAFixedDiscountOf887(done);
        assertEquals("€ 13.13", text(R.id.cartTotalPrice));
        shop.findViewById(R.id.sheetPayCardDebit).performClick();
        assertEquals("Refusal", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(Order.OrderState.IN_PROGRESS, OrderHandler.getCurrentOrder().getOrderState());
    }

    @Test
    public void cardPaymentThroughTheInAppLibraryIsApprovedWithItsReceiptPrintedAndDeclinedForTheRefusedAmount() throws Exception {
        openShop(0);
        StandIns.starPaired();
        // Settings, payment: the terminal added by its IP once the app has registered with the back office at sign-in
        AdyenJobsTest.await(() -> AdyenUtil.getAdyenLibrary().isAppRegistered(), 30);
        AdyenJobsTest.addTerminal();
        addToCart("City museum");
        shop.findViewById(R.id.sheetPayCardDebit).performClick();
        Intent completed = nextStart(OrderCompletedActivity.class);  // after the card receipt, the tickets and the receipt are printed on the Star
        assertTrue(StarPrinterStandIn.getReceived(), StarPrinterStandIn.getReceived().contains("EUR 22.00"));
        OrderCompletedActivity done = StandIns.open(OrderCompletedActivity.class, completed).get();
        assertEquals("€ 22.00", ((TextView) done.findViewById(R.id.tvOrderTotalPrice)).getText().toString());

        repeatSaleWithAFixedDiscountOf887(done);
        shop.findViewById(R.id.sheetPayCardDebit).performClick();
        AdyenJobsTest.await(() -> OrderHandler.getCurrentOrder().getOrderState() == Order.OrderState.DECLINED, 30);
        assertEquals("€ 13.13", text(R.id.cartTotalPrice));
    }

    @Test
    public void cardPaymentThroughTheAdyenAppGoesOnWhenApprovedAndTheTicketsAreMailed() throws Exception {
        openShop(1);
        chooseAdyenAppPaymentProvider();
        addToCart("City museum");
        ShadowActivity.IntentForResult payment = payInTheAdyenApp();
        assertEquals(5821, payment.requestCode);
        assertEquals("2200", payment.intent.getStringExtra("amount"));
        idle();
        shop.getSupportFragmentManager().executePendingTransactions();
        for (Fragment sheet : shop.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof ChooseTicketTypeBottomSheet) {
                ((ChooseTicketTypeBottomSheet) sheet).getDialog().findViewById(R.id.emailTicketBtn).performClick();
            }
        }
        Intent completed = started(shop, OrderCompletedActivity.class);
        assertEquals(TicketTypeChooser.TicketType.EMAIL_TICKET, OrderHandler.getCurrentOrder().getTicketType());
    }

    @Test
    public void soldCityCardGoesOnANewSixteenCharacterPassAndAWrongLengthOrUsedPassIsRefused() throws Exception {
        StandIns.starPaired();
        openShop(1);
        chooseAdyenAppPaymentProvider();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        addToCart("Maritime museum");
        payInTheAdyenApp();
        idle();
        View addToPass = sheetView(R.id.addToPrioPass);
        assertEquals("the Harbour kiosk's scan setting shows it", View.VISIBLE, addToPass.getVisibility());
        addToPass.performClick();
        shop.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment scanAsk = (android.app.DialogFragment) shop.getFragmentManager().findFragmentByTag(shop.getString(R.string.tag_add_to_existing_pass_dialog));
        ((android.app.AlertDialog) scanAsk.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        shop.getFragmentManager().executePendingTransactions();

        shop.onCodeRetrieved("BP0000000001", NFCUtil.CodeType.QR);
        assertEquals(shop.getString(R.string.pass_must_be_of_16_characters), ShadowToast.getTextOfLatestToast());
        shop.onCodeRetrieved("BP00000000000003", NFCUtil.CodeType.QR); // already on a sold ticket
        waitFor(() -> "This pass is already in use".equals(ShadowToast.getTextOfLatestToast()));
        shop.onCodeRetrieved("BP00000000000001", NFCUtil.CodeType.QR);
        assertNotNull("the kiosk prints the pass's ticket and opens the shop again", nextStart(SellTicketActivity.class));
        assertTrue(StarPrinterStandIn.getReceived(), StarPrinterStandIn.getReceived().contains("BP00000000000001"));
        assertEquals(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS, OrderHandler.getCurrentOrder().getTicketType());
        assertEquals("BP00000000000001", OrderHandler.getCurrentOrder().getPrioPasses().get(0).getCode());
        // the order the backend keeps names the pass
        JSONObject kept = BackendServer.order(OrderHandler.getCurrentOrder().getOrderId());
        assertEquals("BP00000000000001", kept.getJSONArray("prepaid_tickets").getJSONObject(0).getString("passNo"));
    }

    @Test
    public void kiosksFirstSalePrintsItsTicketOnPrintAndOpensTheShopAgainOnItsTab() throws Exception {
        StandIns.starPaired();
        openShop(1); // the shift's start connects the kiosk's printers: it prints tickets only, and shows no "Order completed"
        waitFor(PrinterUtil.getSupportingPrinter(shop, 1)::isConnected);
        TabLayout tabs = shop.findViewById(R.id.tabCategories);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Museums".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        addToCart("City museum");
        shop.findViewById(R.id.sheetDirectPay).performClick();
        idle();
        Dialog calculator = dialogWith(R.id.calcPad);
        button(calculator, "+50").performClick();
        calculator.findViewById(android.R.id.button1).performClick();
        idle();
        int before = StarPrinterStandIn.getReceived().length();
        sheetView(R.id.printTicketBtn).performClick();
        Intent again = nextStart(SellTicketActivity.class);
        assertTrue(StarPrinterStandIn.getReceived(), StarPrinterStandIn.getReceived().substring(before).contains("City museum"));
        shopScreen.pause(); // as Android: the finished shop is paused before the next is made, then stopped and destroyed
        shop = StandIns.open(SellTicketActivity.class, again).get();
        shopScreen.stop().destroy();
        TabLayout shown = shop.findViewById(R.id.tabCategories);
        assertEquals("Museums", shown.getTabAt(shown.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void voucherExceptionSaleOfflineKeepsTheVoucherImageAndQueuesTheOrder() throws Exception {
        openShop(0);
        // what the scanner hands over for a refused voucher that the cashier sells anyway
        PrioScannerFragment.VoucherException.voucherException = true;
        PrioScannerFragment.VoucherException.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ConnectivityManager network = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        addToCart("City museum");
        Intent completed = started(shop, OrderCompletedActivity.class);
        assertEquals(false, completed.getBooleanExtra("isOnlineOrder", true));
        assertEquals(OrderHandler.METHOD_INVOICE, OrderHandler.getPaymentMethod());
        VoucherExceptionOfflineList kept = Prefs.with(shop).getObject(shop.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);
        assertEquals(1, kept.getVoucherExceptionOfflineDetails().size());
        assertNotNull(Prefs.with(shop).getObject(shop.getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null));
        PrioScannerFragment.VoucherException.clearExceptionData();
    }

    @Test
    public void prioPassesHandedOutByTheServerAreActivatedWithoutACart() throws Exception {
        openShop(0);
        shop = StandIns.open(SellTicketActivity.class, new Intent(shop, SellTicketActivity.class).putExtra("startActivatePass", true)).get();
        idle();
        ViewGroup step = (ViewGroup) shop.findViewById(R.id.activateNext).getParent();
        ((EditText) step.getChildAt(0)).setText("2");
        ((CheckBox) step.getChildAt(2)).setChecked(false);
        shop.findViewById(R.id.activateNext).performClick();
        shop.getFragmentManager().executePendingTransactions();
        ViewGroup details = (ViewGroup) shop.findViewById(R.id.activatePrint).getParent();
        ((EditText) details.getChildAt(0)).setText("Ann Smith");
        ((EditText) details.getChildAt(1)).setText("ann.smith@example.com");
        shop.findViewById(R.id.activatePrint).performClick();

        Intent completed = started(shop, ActivatePrioPassCompletedActivity.class);
        CollectiveActivatePassData activated = new Gson().fromJson(completed.getStringExtra("activationData"), CollectiveActivatePassData.class);
        assertEquals(2, activated.getPass_details().size());
        assertEquals(16, activated.getPass_details().get(1).getPass().length());
    }

    @Test
    public void aTimeSlotCountsTheBookingBeingPaidWhenItsAvailabilityChanges() throws Exception {
        openShop(0);
        addToCart("Canal cruise");  // the first bookable date and its first free slot, one adult
        Booking booked = TicketManager.getShoppingCart().getShoppingCartList().values().iterator().next();
        String date = booked.getSelectedDate();
        long slotId = booked.getTimeSlot().getID();
        shop.findViewById(R.id.sheetDirectPay).performClick();  // the cash payment is taken
        idle();
        // meanwhile another till books 3 places in that slot
        FirebaseDatabase.getInstance().getReference("ticket/availabilities/9501/" + date + "/timeslots/" + slotId + "/bookings").setValue(3);
        waitFor(() -> slot(date, slotId) != null && slot(date, slotId).getBookings() == 3);
        assertEquals(1, slot(date, slotId).getOffline_bookings());
        TicketManager.getShoppingCart().clearData();
    }

    @Test
    public void prioPassesScannedForAnAdultAndAChildAreActivatedInTheirAgeGroups() throws Exception {
        openShop(0);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shop = StandIns.open(SellTicketActivity.class, new Intent(shop, SellTicketActivity.class).putExtra("startActivatePass", true)).get();
        idle();
        ViewGroup step = (ViewGroup) shop.findViewById(R.id.activateNext).getParent();
        ((EditText) step.getChildAt(0)).setText("1");
        ((EditText) step.getChildAt(1)).setText("1");
        shop.findViewById(R.id.activateNext).performClick();
        for (String pass : new String[]{"7700000000000101", "7700000000000102"}) {  // one scan step a pass
            shop.getFragmentManager().executePendingTransactions();
            shop.onCodeRetrieved(pass, NFCUtil.CodeType.QR);
        }
        shop.getFragmentManager().executePendingTransactions();
        ViewGroup details = (ViewGroup) shop.findViewById(R.id.activatePrint).getParent();
        ((EditText) details.getChildAt(0)).setText("Ann Smith");
        shop.findViewById(R.id.activatePrint).performClick();

        Intent completed = started(shop, ActivatePrioPassCompletedActivity.class);
        CollectiveActivatePassData activated = new Gson().fromJson(completed.getStringExtra("activationData"), CollectiveActivatePassData.class);
        assertEquals("Adult", activated.getPass_details().get(0).getAge());
        assertEquals("Child", activated.getPass_details().get(1).getAge());
    }

    // ---- helpers: the shop's own views, found and clicked as a cashier would ----

    /** Canal cruise's time slot of that date, as the shop holds it. */
    private static TimeSlot slot(String date, long id) {
        for (SlotsPerDate day : TicketManager.getTicketMap().get(501L).getTime_slots_all_days()) {
            for (TimeSlot slot : date.equals(day.getDate()) ? day.getTimeslots() : new ArrayList<TimeSlot>()) {
                if (slot.getID() == id) return slot;
            }
        }
        return null;
    }

    /** Settings, payment: the cashier picks the Adyen payment provider (the cloud terminal or the Adyen app) over the in-app library. */
    private static void chooseAdyenAppPaymentProvider() {
        ((SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_payment_provider_selected), "1").commit();
    }

    /** Card payment through the Adyen app (the cashier's choice), approved by the app. */
    private ShadowActivity.IntentForResult payInTheAdyenApp() {
        Intent adyenApp = new Intent("com.adyen.posregister.payment");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.adyen.posregister";
        app.activityInfo.name = "PaymentActivity";
        shadowOf(shop.getPackageManager()).addResolveInfoForIntent(adyenApp, app);
        shop.findViewById(R.id.sheetPayCardDebit).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(shop).getNextStartedActivityForResult();
        shadowOf(shop).receiveResult(payment.intent, Activity.RESULT_OK, new Intent().putExtra("result", "APPROVED")
                .putExtra("shopperReference", payment.intent.getStringExtra("shopperReference"))
                .putExtra("merchantReference", payment.intent.getStringExtra("merchantReference")).putExtra("pspReference", "8816000000000001"));
        return payment;
    }

    private void addToCart(String title) throws Exception {
        ticket(title).performClick();
        idle();
        shop.findViewById(R.id.addAmount).performClick();
        shop.findViewById(R.id.addToCart).performClick();
        idle();
    }

    /** A view of the ticket-type sheet shown after the payment. */
    private View sheetView(int id) {
        shop.getSupportFragmentManager().executePendingTransactions();
        for (Fragment sheet : shop.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof ChooseTicketTypeBottomSheet) {
                return ((ChooseTicketTypeBottomSheet) sheet).getDialog().findViewById(id);
            }
        }
        throw new AssertionError("no ticket-type sheet");
    }

    /** The shop's next start of the activity, after the printers' work (up to 30 s); null when it started none. */
    private Intent nextStart(Class<?> activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            StandIns.idle(100);
            Intent next = shadowOf(shop).getNextStartedActivity();
            if (next != null && new ComponentName(shop, activity).equals(next.getComponent())) {
                return next;
            }
        }
        return null;
    }

    /** The row of the ticket list that shows the ticket's title. */
    private View ticket(String title) {
        RecyclerView list = laidOut(shop.findViewById(R.id.rvTicketsListing));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = title(list.getChildAt(i));
            if (shown != null && shown.getHeight() > 0 && shown.getText().toString().matches("(?s)(.*\\s)?" + title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no ticket " + title + " listed");
    }

    /** The title of a ticket row, in the tile or the matrix style of the POS point. */
    private static TextView title(View row) {
        TextView tile = row.findViewById(R.id.tvTicketTitle);
        return tile != null ? tile : row.findViewById(R.id.ticketTitle);
    }

    private int titlesShown() {
        RecyclerView list = laidOut(shop.findViewById(R.id.rvTicketsListing));
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = title(list.getChildAt(i));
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

    /** Repeat sale of the completed order, EUR 8.87 off (EUR 13.13: the amount the terminal stand-ins decline). */
    private void repeatSaleWithAFixedDiscountOf887(OrderCompletedActivity done) throws Exception {
        done.findViewById(R.id.repeatSale).performClick();
        shop = StandIns.open(SellTicketActivity.class, started(done, SellTicketActivity.class)).get();
        idle();
        shop.findViewById(R.id.fabDiscount).performClick();
        ((Spinner) shop.findViewById(R.id.spinnerDiscountLabelType)).setSelection(1);
        ((EditText) shop.findViewById(R.id.edDiscountAmount)).setText("8.87");
        shop.findViewById(R.id.tvApplyDiscount).performClick();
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

    /** The app's next start of the activity (earlier starts of others are passed over), waited for up to 5 s. */
    private static Intent started(Activity from, Class<?> activity) throws Exception {
        return waitFor(() -> {
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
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
