/*
 * Runs the ticket-selling screen, swapping the listing, detail, cart, search and pass-scanning
 * fragments in and out of mainContainer by tag, and onBackPressed branches on that tag. Ticket
 * detail opens only after suspension checks on the distributor and on the ticket's reseller.
 * Cluster tickets open a dialog once all their sub-tickets resolve. After payment, the static
 * checkTicketType helpers pick a delivery type from the selected POS point's printer flags, and
 * OfflineOrderRequest starts PrepareOfflineJsoRequest, which builds the order JSON off the UI
 * thread and then calls startOrderActivityWithTicketType. Results from card scanning, payment
 * terminals and printers arrive through onActivityResult; a terminal decline is reported later, in
 * onPostResume.
 */
package com.pos.mpos.shop;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.DeviceInfo;
import com.adyen.library.callbacks.TerminalConnectionListener;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.StorageReference;
import com.gordonwong.materialsheetfab.MaterialSheetFab;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.common.imagepicker.utils.FileUtils;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.AdyenDetails;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.NIPaymentDetails;
import com.pos.mpos.printing.rongta.RongtaPrinter;
import com.pos.mpos.prioscanner.activity.PrioScannerSelectUserActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.OrderCompletedActivity;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToExistingPassScanFragment;
import com.pos.mpos.shop.ordercompleted.addtopriopass.AddToNewPassScanFragment;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.ChooseTicketTypeBottomSheet;
import com.pos.mpos.shop.payment.checkout.callback.PrinterCallBack;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.BaseCheckoutFragment;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.checkout.methods.AdyenPayment;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassFragment;
import com.pos.mpos.shop.payment.priopass.activate.ActivatePrioPassScanFragment;
import com.pos.mpos.shop.payment.priopass.activate.EnterDetailsFragment;
import com.pos.mpos.shop.ticketlisting.BaseTicketFragment;
import com.pos.mpos.shop.ticketlisting.ClusterTicketListingDialog;
import com.pos.mpos.shop.ticketlisting.SearchOptionsDialogFragment;
import com.pos.mpos.shop.ticketlisting.TicketListingBaseFragment;
import com.pos.mpos.shop.ticketlisting.TicketListingFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.search.SearchFragment;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.NotificationUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Besides the detail and listing-options listeners, it is the payment library's terminal
 * connection listener. It is registered in onResume and unregistered in onPause, so the
 * onConnecting, onConnected and onDisconnected callbacks arrive only while the activity is
 * resumed.
 */
public final class SellTicketActivity extends SuperActivity implements TicketDetailFragment.TicketDetailListener, TerminalConnectionListener, SearchOptionsDialogFragment.ListingOptionsListener {
    /**
     * Used as the detail page's fragment tag and its back-stack name. onBackPressed and
     * onDistributorSettingsLoaded compare the current tag against it to recognise the detail page.
     */
    public static final String TAG_TICKETDETAIL = TicketDetailFragment.class.getSimpleName();
    private static final String TAG = SellTicketActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult, where the scan result is handed to a visible
     * EnterDetailsFragment.
     */
    public static final int SCAN_CREDIT_CARD = 1221;
    // store the flag if the tickets are loaded or not.
    public static boolean areTicketsLoaded;
    /**
     * Milliseconds the ticket loader stays up on the first call to ticketLoadingDialog. Once
     * areTicketsLoaded is true the delay becomes 0, so later loaders close on the next
     * message-loop pass.
     */
    private static final int LOAD_TICKET_DIALOG_DURATION = 2000;
    private static final int RIGHT_DRAWER_GRAVITY = 8388613;
    /**
     * Public and static, so it outlives any one instance and can be set from outside. onResume
     * re-runs setView when it is true and then resets it, so one change causes one rebuild.
     */
    public static boolean ticketSizeChanged;
    /**
     * Static, so one callback is held across activity instances. onActivityResult notifies it for
     * request code 141 when it is non-null.
     */
    private static PrinterCallBack printerCallBack;
    public AppBarLayout appbar;
    public CoordinatorLayout shopClayout;
    /**
     * Held through setMaterialSheetFab. When its sheet is visible, back on the cart hides the
     * sheet instead of popping the fragment.
     */
    public MaterialSheetFab materialSheetFab;
    /**
     * onDestroy dismisses this dialog if it is still showing when the activity goes away.
     */
    public ProgressBarDialog offlineProgressBarDialog;
    Toolbar toolbar;
    /**
     * A new dialog is created on each ticketLoadingDialog call, and the delayed runnable dismisses
     * whichever dialog this field points to when it runs.
     */
    ProgressBarDialog loadTicketDialog;
    /**
     * Keeps the last started task so onDestroy can cancel it. Each path of OfflineOrderRequest
     * overwrites it with a new task.
     */
    PrepareOfflineJsoRequest prepareOfflineJsoRequest;

    /**
     * The same id is passed to NotificationUtil for every terminal status notice: connecting,
     * failed, connected and disconnected.
     */
    static int NOTIFICATION_TERMINAL_ID = 4352342;

    private TabLayout mTabCategories;
    private FloatingSearchView mSearchView;
    private DrawerLayout mDrawerLayout;
    /**
     * Both flags come from the launch intent in setView. When both are set, activate-pass is
     * handled and scan-voucher is skipped.
     */
    private boolean startActivatePass;
    private boolean startScanVoucher;
    /**
     * Created with the activity. Its openCart pushes a cart fragment and resizes shopClayout, so
     * it needs the views that setView assigns.
     */
    private MultiPane multiPane = new MultiPane();
    private FrameLayout shopContainer;
    private TextView versionName;
    /**
     * Set when a terminal payment result is not approved. onPostResume reports the decline to the
     * order's payment listener and then clears it, so each decline is reported once.
     */
    private boolean mReturningWithResult = false;
    /**
     * Saved in onSaveInstanceState and restored in onCreate. setView uses it to put the cart back
     * after recreation, and onProductAddedToShoppingCart uses it to choose between opening the
     * pane and replacing the cart.
     */
    private boolean isCartOpen = false;
    /**
     * Kept so that a later openTicketDetail call can dismiss the previous cluster dialog before
     * showing a new one.
     */
    ClusterTicketListingDialog clusterTicketListingDialog;
    /**
     * Registered in onCreate for the local "pos_point_loaded" broadcast and unregistered in
     * onDestroy, so it fires only during that span.
     */
    private BroadcastReceiver mPosPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
            // The POS point dialog is always shown. The cart tab layouts are rebuilt only when the
            // visible fragment in mainContainer is the cart.
            showPosPointDialog();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment != null && fragment instanceof ShoppingCartFragment && fragment.isVisible()) {
                ((ShoppingCartFragment) fragment).clearAndSetTabLayouts();
            }
        }
    };

    public static PrinterCallBack getPrinterCallBack() {
        return printerCallBack;
    }

    /**
     * Replaces the single shared callback, so the last caller to set it is the one
     * onActivityResult notifies.
     */
    public static void setPrinterCallBack(PrinterCallBack printCallBack) {
        SellTicketActivity.printerCallBack = printCallBack;
    }

    /*
        single method for launching Order completed activity
     */
    public static void startOrderActivityWithTicketType(TicketTypeChooser.TicketType
                                                                type, boolean status, Activity activity) {
        // Prepares the completed-order screen: it resets the OrderHandler flags, records the
        // ticket count with LocationUtil and builds an intent carrying orderId and isOnlineOrder.
        // The current order must be non-null, because it is read for the count and the id.
        Log.e("dismiss progress bar", "step 2" + System.currentTimeMillis());
        // Both OrderHandler flags are cleared before any early return below, so the next order
        // starts with them false whichever branch is taken.
        OrderHandler.setIsMethodCalled(false);
        OrderHandler.setCheckoutCalled(false);
        LocationUtil.getInstance().registerBookingOnLocation(OrderHandler.getCurrentOrder().getTotalTicketCount(), 1);
        Intent intent = new Intent(activity, OrderCompletedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", OrderHandler.getCurrentOrder().getOrderId());
        bundle.putBoolean("isOnlineOrder", status);
        intent.putExtras(bundle);
        // The host app always opens the completed screen and finishes this activity, whatever the
        // ticket type.
        if (AppUtil.isHostApp()) {
            activity.startActivity(intent);
            activity.finish();
            return;
        }
        // For the pass and print types, the completed screen opens only when auto-print is off.
        // E-mail always opens it, and any other type returns without opening it. Example:
        // PRINT_TICKET with auto-print on returns here, and this activity keeps running.
        if (type == TicketTypeChooser.TicketType.ADD_TO_EXISTING_PRIOPASS
                || type == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS
                || type == TicketTypeChooser.TicketType.PRINT_TICKET) {
            if (PrinterUtil.checkAutoPrint(activity).isShouldAutoPrint())
                return;
        } else if (type != TicketTypeChooser.TicketType.EMAIL_TICKET) {
            return;
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Clears the fragment back stack of the activity.
     *
     * @param activity
     */
    public static void clearFragmentBackStack(Activity activity) {
        // The count is read once before the loop. popBackStack is asynchronous, so the loop queues
        // one pop per entry, and the stack is empty once those queued pops have run. An empty
        // stack queues nothing.
        FragmentManager fragmentManager = activity.getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Uses the print ticket type when a ticket printer is selected, otherwise shows the ticket type chooser
     *
     * @param activity
     * @param chooseTicketTypeBottomSheet
     */
    public static void checkTicketTypeOffline(AppCompatActivity activity, BottomSheetDialogFragment chooseTicketTypeBottomSheet) {
        // In the host app no chooser is shown: the new-pass dialog opens and the order type is set
        // to ADD_TO_NEW_PRIOPASS.
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            // Reads the selected ticket printer id from the user's local preferences, with
            // "ticket_3" as the default when none is saved.
            String printerId = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)
                    .getString(activity.getString(R.string.pref_key_printer_ticket_selected), "ticket_3");
            Printer printer = Printers.getPrinters().get(printerId);
            // Print is chosen only when at least one printer is registered, the id maps to a
            // printer and that printer's model is not NONE. Checkout then finishes at once through
            // the order's payment listener. In every other case the cashier picks a type.
            if (Printers.getPrinters().size() != 0 && printer != null && (printer == null || !Printer.PrinterModel.NONE.equals(printer.getPrinterModel()))) {
                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
            } else {
                // With a bottom sheet passed in, it is shown on the support fragment manager.
                // Otherwise the dual-pane ChooseTicketTypeDialog is shown on the framework
                // manager.
                if (chooseTicketTypeBottomSheet != null)
                    chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                else
                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
            }
        }
    }

    /**
     * Check the selected ticket type and show correct dialog for continue order
     *
     * @param activity
     * @param chooseTicketTypeBottomSheet
     */
    public static void checkTicketType(AppCompatActivity activity, BottomSheetDialogFragment chooseTicketTypeBottomSheet) {
        if (AppUtil.isHostApp()) {
            PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
            OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
        } else {
            // Reads the selected POS point from prefs with a null default. The branches below read
            // its settings without a null check, so a POS point must already be saved when this
            // runs outside the host app.
            SelectedPosPoint selectedPosPoint = Prefs.with(activity).getObject(activity.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // All four delivery flags at 0 means nothing is preset, so the cashier chooses the
            // ticket type.
            if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 &&
                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                if (chooseTicketTypeBottomSheet != null)
                    chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                else
                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
            } else {
                // count is the number of enabled delivery modes, with ticket printing and receipt
                // printing counted as one. Example: auto_print_receipt=1, email=0, scan=1 gives
                // count 2, and auto_print_ticket=1 with auto_print_receipt=1 still adds only 1.
                int count = 0;
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1
                        || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                    count++;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                    count++;
                }
                if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                    count++;
                }
                // With more than one mode enabled, the scan combinations below try a pass when the
                // cart allows it, and the remaining mixes fall back to the chooser.
                if (count > 1) {
                    // Email off with scan on. The example above (receipt plus scan, count 2) lands
                    // here.
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // When the cart holds barcode or third-party tickets, a toast says only
                        // e-tickets are available and the chooser opens instead of the pass
                        // dialog.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (chooseTicketTypeBottomSheet != null)
                                chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                            else
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                        } else {
                            // When the city-card check returns ALLTICKETSWITHOUTCITYCARD, the
                            // chooser opens. Otherwise the new-pass dialog opens and the order
                            // type is set to ADD_TO_NEW_PRIOPASS.
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketTypeBottomSheet != null)
                                    chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                else
                                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 && selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                            selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0) {
                        // Reached for email and scan both on with both print flags off, and
                        // handled exactly like the scan-without-email case above.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (chooseTicketTypeBottomSheet != null)
                                chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                            else
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                        } else {
                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketTypeBottomSheet != null)
                                    chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                else
                                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    } else {
                        // Any other multi-mode mix, for example printing plus email (count 2),
                        // leaves the choice to the cashier.
                        if (chooseTicketTypeBottomSheet != null)
                            chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                        else
                            ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                    }
                } else {
                    // Exactly one mode is enabled here. Printing wins over email, and both finish
                    // checkout directly through the payment listener after setting the matching
                    // type.
                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 1 || selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
                        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 1) {
                        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.EMAIL_TICKET);
                        OrderHandler.getCurrentOrder().getPaymentListener().onCheckoutFinished(activity);
                    } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                        // Scan alone goes through the same cart checks as the multi-mode scan
                        // cases: barcode or third-party tickets lead to the chooser, otherwise
                        // city-card status decides between the chooser and the new-pass dialog.
                        if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                            Toast.makeText(activity, activity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                            if (chooseTicketTypeBottomSheet != null)
                                chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                            else
                                ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                        } else {

                            if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
                                if (chooseTicketTypeBottomSheet != null)
                                    chooseTicketTypeBottomSheet.show(activity.getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                else
                                    ChooseTicketTypeDialog.newInstance().show(activity.getFragmentManager(), null);
                            } else {
                                PrioPassHandler.getInstance().showAddToNewPassDialog(activity);
                                OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the offline order request. For voucher exceptions the scanned image is uploaded first,
     * or stored for a later upload when the device is offline.
     *
     * @param jsonRequest json request to show
     * @param status      status of kind of order
     * @param activity
     */
    public void OfflineOrderRequest(JsonRequest jsonRequest, boolean status, final Activity activity) {
        //// for exception vouchers
        if (PrioScannerFragment.VoucherException.voucherException) {
            // For a voucher exception, the scanned bitmap from
            // PrioScannerFragment.VoucherException must be stored before the order JSON is
            // prepared.
            final StorageReference storageReference;
            // The path is images/scan_exceptions/distributorId/cashierId/orderId. For example,
            // distributor 12, cashier 7 and order 99 give images/scan_exceptions/12/7/99.
            final String storagePath = "images/scan_exceptions/" + UserManager.getUser().getDistributorID() + "/".concat(UserManager.getUser().getCashierId() + "/") + OrderHandler.getCurrentOrder().getOrderId();
            storageReference = MyFireBaseStorage.getMainRef().child(storagePath);

            // Offline: the bitmap is base64-encoded and queued in prefs with its storage path for
            // a later upload. The order JSON is then prepared at once, without waiting for any
            // upload.
            if (!NetworkUtil.getConnectivityStatusString(activity)) {
                VoucherExceptionOfflineList rejectedData = Prefs.with(activity).getObject(activity.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class, null);
                // On first use the saved list may be missing, and so may its inner list, so each
                // is created before the new entry is appended.
                if (rejectedData == null) {
                    rejectedData = new VoucherExceptionOfflineList();
                }
                if (rejectedData.getVoucherExceptionOfflineDetails() == null) {
                    rejectedData.setVoucherExceptionOfflineDetails(new ArrayList<VoucherExceptionOfflineList.VoucherExceptionOfflineDetails>());
                }
                VoucherExceptionOfflineList.VoucherExceptionOfflineDetails details = new VoucherExceptionOfflineList.VoucherExceptionOfflineDetails();
                details.setBase64(FileUtils.encodeTobase64(PrioScannerFragment.VoucherException.bitmap));
                details.setStoragePath(storagePath);

                rejectedData.getVoucherExceptionOfflineDetails().add(details);
                // The whole list is written back, so entries queued earlier are kept and the new
                // one is added at the end.
                Prefs.with(activity).save(activity.getString(R.string.pref_key_sync_upload_voucher_exceptions), rejectedData);
                prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
                prepareOfflineJsoRequest.execute();
                return;
            }

            // Online: a full-screen upload dialog stays up until the storage listener reports
            // back, and the order is prepared only after an upload completes.
            final ProgressBarDialog progressBarDialog = new ProgressBarDialog(activity);
            progressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_uploading_file));

            // This code treats onDownloadCompleted as the failure path: it only closes the dialog
            // and shows an upload-error toast. No order JSON is prepared in that case.
            MyFireBaseStorage.uploadFile(storageReference, PrioScannerFragment.VoucherException.bitmap, new MyFireBaseStorage.StorageListener() {
                @Override
                public void onDownloadCompleted(Object object) {
                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    Toast.makeText(SellTicketActivity.this, getString(R.string.error_in_uploading_file), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onUploadCompleted(Uri downloadUri) {

                    if (progressBarDialog != null && progressBarDialog.isProgressDialogShowing()) {
                        progressBarDialog.dismissDialog();
                    }
                    // The captured jsonRequest, status and activity parameters are used here.
                    // Because the callback runs later, the task is created only after the upload
                    // finishes.
                    prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
                    prepareOfflineJsoRequest.execute();
                }

            });
        } else {

            // Without a voucher exception, nothing needs uploading, so the task starts directly.
            prepareOfflineJsoRequest = new PrepareOfflineJsoRequest(jsonRequest, status, activity);
            prepareOfflineJsoRequest.execute();
        }
    }

    /**
     * fetch all ticket data and clear the cancel receipt details
     */
    private void initManagers() {
        // Called from onCreate when distributor data is already present, and again from
        // onDistributorLoaded when it arrives later. Each call fetches the ticket data and clears
        // the cancel-receipt details.
        TicketManager.fetchAllTicketData(this);
        CancelReceiptManager.clearReceiptDetails();
    }

    public MultiPane getMultiPane() {
        return multiPane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and the themed layout must be set before the init methods below, because
        // they all call findViewById on the inflated layout.
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.shop_activity, this);
        // Restores whether the cart pane was open before recreation. setView reads the flag right
        // after.
        if (savedInstanceState != null)
            isCartOpen = savedInstanceState.getBoolean("isCartOpen", false);
        initVersionName();
        // initToolBar assigns mSearchView and setView assigns shopClayout and shopContainer. Both
        // must run before multiPane.openCart, which resizes shopClayout and, on later layouts,
        // sizes mSearchView to shopContainer.
        initToolBar();
        setOnBackStackChangedListener();
        setView();
        // In multi-pane mode, a cart that already holds items is opened next to the listing at
        // start-up.
        if (ThemeUtil.isMultiPane()) {
            if (!TicketManager.getShoppingCart().getShoppingCartList().isEmpty())
                multiPane.openCart();
        }
        Intent intent = getIntent();
        if (intent != null) {
            String openCart = intent.getStringExtra("OpenCartDialog");
            // Any non-null "OpenCartDialog" extra opens the cart; the comparison is with the same
            // extra, so the value itself does not matter.
            if (openCart != null && openCart.equals(intent.getStringExtra("OpenCartDialog"))) {
                openCartWithItems();
            }
        }
        // Ticket managers and the deep link need distributor data. When it is missing here,
        // onDistributorLoaded runs the same two calls once the data arrives.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null) {
            initManagers();
            checkDeepLink();

        }
        // Registered last in onCreate and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPosPointReceiver, new IntentFilter("pos_point_loaded"));

    }

    public void ticketLoadingDialog() {
        // Shows a full-screen loader, then a delayed runnable on the main thread dismisses it
        // after the chosen delay.
        loadTicketDialog = new ProgressBarDialog(this);
        loadTicketDialog.showLoadingDialogFull(getString(R.string.loading_tickets), getString(R.string.progress_dialog_please_wait));
        int SPEED = LOAD_TICKET_DIALOG_DURATION;
        // Once any loader has been dismissed by the runnable, later calls use 0 ms. Example: the
        // first call waits 2000 ms, and a second call after that waits 0.
        if (areTicketsLoaded)
            SPEED = 0;
        //// Is used for making the delay and making loader visible and tickets are loaded
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Only a loader that is still showing sets areTicketsLoaded. If it was dismissed
                // some other way first, the flag keeps its old value and the next call waits 2000
                // ms again.
                if (loadTicketDialog.isProgressDialogShowing()) {
                    areTicketsLoaded = true;
                    loadTicketDialog.dismissDialog();
                }
            }
        }, SPEED);
    }
    @Override
    public void onResume() {
        ////If an order was completed, process the booking and finish the order.
        if (Prefs.with(VenueApp.getAppContext()).getBoolean(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed), false)) {
            // The completed-order flag is read from app-wide prefs, and the booking is processed
            // and the order finished before super.onResume runs.
            HandleBooking.processBooking();
            OrderHandler.finishOrder();
        }
        super.onResume();
        // setView adds the listing only when mainContainer is empty, but it also re-reads the
        // intent extras. An activate-pass or scan-voucher launch is therefore repeated on this
        // path.
        if (ticketSizeChanged) {
            setView();
            ticketSizeChanged = false;
        }

        // Terminal connection callbacks are registered only when the payment library is available;
        // onPause undoes this.
        AdyenLibraryInterface library = AdyenUtil.getAdyenLibrary();
        if (library != null) {
            library.registerTerminalConnectionListener(this);
        }
        // During a voucher exception, the navigation drawer is locked closed for as long as the
        // activity is resumed.
        if (PrioScannerFragment.VoucherException.voucherException && getDrawer() != null) {
            getDrawer().getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //unregister the terminal listener while paused
        AdyenLibraryInterface library = AdyenUtil.getAdyenLibrary();
        // Matches the registration in onResume, so terminal callbacks stop while the activity is
        // not in front.
        if (library != null) {
            library.unregisterTerminalConnectionListener();
        }
    }

    @Override
    protected void onDestroy() {
        if (offlineProgressBarDialog != null && offlineProgressBarDialog.isProgressDialogShowing())
            offlineProgressBarDialog.dismissDialog();
        // cancel(true) may interrupt doInBackground. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the completed screen is not started from a destroyed
        // activity.
        if (prepareOfflineJsoRequest != null)
            prepareOfflineJsoRequest.cancel(true);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPosPointReceiver);
        // Clears the static last-selected tab tag that the listing fragments share, so it is not
        // carried past this activity.
        TicketListingBaseFragment.lastSelectedTabTag = null;
        // Resets the listing's last search query to empty, but only when the listing has loaded
        // categories and has a search manager.
        Fragment fragment = getFragmentManager().findFragmentByTag("TICKETLISTING");
        if (fragment != null && fragment instanceof TicketListingFragment) {
            TicketListingFragment ticketListingFragment = (TicketListingFragment) fragment;
            if (ticketListingFragment != null && !ticketListingFragment.getTicketCategoriesList().isEmpty()) {
                if (ticketListingFragment.searchManager != null) {
                    ticketListingFragment.searchManager.setLastQuery("");
                }
            }
        }

        // Closes any printing progress dialog held by PrinterUtil before the activity's window
        // goes away.
        PrinterUtil.dismissProgressBar();
        super.onDestroy();
    }

    @Override
    public void onAppOffline(View containerView) {
        // With a container view, the offline snackbar goes on the current ticket fragment's
        // coordinator layout if it has one, else on that view. Without a view it goes on
        // shopClayout.
        if (containerView != null) {
            // The cast expects mainContainer to hold a BaseTicketFragment whenever a container
            // view is passed.
            BaseTicketFragment ticketFragment = ((BaseTicketFragment) getFragmentManager().findFragmentById(R.id.mainContainer));
            if (ticketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(ticketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(containerView, false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    private void checkDeepLink() {
        // An "openTicket" long extra opens that ticket's detail. If TicketManager has no data for
        // it yet, openTicketDetail shows a not-loaded toast instead.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("openTicket")) {
            openTicketDetail(getIntent().getExtras().getLong("openTicket"));
        }
    }

    /**
     * This method is used for opening the shopping cart
     */
    public void openCartWithItems() {
        // Pushes a new cart under the tag and back-stack name "CART", so back returns to whatever
        // was in mainContainer before.
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, fragment, "CART");
        fragmentTransaction.addToBackStack("CART");
        fragmentTransaction.commit();
    }


    public void openTicketDetail(final Long ticketID) {
        // A suspended distributor account blocks every detail page with a non-cancelable alert.
        // openDetailPage repeats the check because it is public and is also reached without this
        // method.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.alert_dialog_suspend_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        Log.e("Ticket Detail Page", "Opened");
        // Looks the ticket up by id. A missing ticket, or one without details, ends in the
        // not-loaded toast at the bottom.
        Ticket ticket = TicketManager.getTicketMap().get(ticketID);
        if (ticket != null && ticket.getDetails() != null) {
            // Reseller suspension is looked up by the ticket's reseller id as a string key.
            // Resellers absent from the credit map are not checked at all.
            if (UserManager.getResellerSettings() != null &&
                    UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(ticket.getDetails().getReseller_id()))) {
                if (UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(ticket.getDetails().getReseller_id())).getCredit_limit_details().getSuspend_account() == 1) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.alert_dialog_reseller_suspend_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }

            }
            // Only cluster-type tickets with at least one sub-ticket id go through resolution.
            // Every other ticket opens the plain detail page with cluster parent 0.
            if (ticket.getDetails().getCluster_tickets() != null && ticket.getDetails().getCluster_tickets().size() > 0 && ticket.getDetails().getProduct_type() == Ticket.Details.CLUSTER_TICKET) {
                List<SubClusterTickets> subClusterTicketsList = new ArrayList<>();
                boolean displayDeletedTicketsMesage = false;
                for (int i = 0; i < ticket.getDetails().getCluster_tickets().size(); i++) {
                    //// Sub Cluster Tickets
                    SubClusterTickets subClusterTickets = TicketManager.getSubClusterTicketsLinkedHashMap().get(ticket.getDetails().getCluster_tickets().get(i));

                    // A ready sub-cluster from TicketManager is used first. Otherwise one is built
                    // from the ticket map, taking its key from the sub-ticket and its title from
                    // the parent; ids found in neither map are skipped.
                    if (subClusterTickets != null) {
                        subClusterTicketsList.add(subClusterTickets);
                    } else {
                        Ticket ticket2 = TicketManager.getTicketMap().get(ticket.getDetails().getCluster_tickets().get(i));
                        if (ticket2 != null && ticket2.getDetails() != null) {
                            subClusterTickets = new SubClusterTickets();
                            subClusterTickets.setCluster_tickets(ticket2.getDetails().getCluster_tickets());
                            subClusterTickets.setKey(ticket2.getTicket_id());
                            subClusterTickets.setTitle(ticket.getDetails().getTitle());
                            // Deleted sub-tickets are left out of the list and only raise the flag
                            // used for the unavailable message below.
                            if (ticket2.getDetails().getDeleted() == 1) {
                                displayDeletedTicketsMesage = true;
                            } else {
                                subClusterTicketsList.add(subClusterTickets);
                            }
                        }

                    }
                }

                //// check if created list size and array size are same
                if (subClusterTicketsList.size() == ticket.getDetails().getCluster_tickets().size()) {
                    // The dialog opens only when every sub-ticket id resolved. Example: 3 ids with
                    // one deleted give a list of size 2, not 3, so the dialog is not shown. A
                    // dialog still held from an earlier call is dismissed first.
                    if (clusterTicketListingDialog != null && clusterTicketListingDialog.getDialog() != null) {
                        clusterTicketListingDialog.getDialog().dismiss();
                    }
                    clusterTicketListingDialog = new ClusterTicketListingDialog();
                    clusterTicketListingDialog.showSplitPaymentDialog(this, ticketID);
                } else if (displayDeletedTicketsMesage && subClusterTicketsList.size() == 0) {
                    Toast.makeText(this, getString(R.string.ticket_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.sub_ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
                }
            } else {
                openDetailPage(ticketID, 0);
            }
        } else {
            Toast.makeText(this, getString(R.string.ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * open the ticket detail page
     *
     * @param ticketID              id of the ticket
     * @param selectedClusterParent 0 if cluster not selected
     */
    public void openDetailPage(final long ticketID, long selectedClusterParent) {
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details() != null && UserManager.getUser().getDistributorSettings().getCredit_limit_details().getSuspend_account() == 1) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.alert_dialog_suspend_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        Ticket ticket = TicketManager.getTicketMap().get(ticketID);
        // Deleted tickets stop here with an unavailable toast, before the reseller and limit
        // checks run.
        if (ticket != null && ticket.getDetails() != null && ticket.getDetails().getDeleted() == 1) {
            Toast.makeText(this, getString(R.string.ticket_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        if (ticket != null && ticket.getDetails() != null) {
            if (UserManager.getResellerSettings() != null &&
                    UserManager.getResellerSettings().getResellerCreditDetails().containsKey(String.valueOf(ticket.getDetails().getReseller_id()))) {
                if (UserManager.getResellerSettings().getResellerCreditDetails().get(String.valueOf(ticket.getDetails().getReseller_id())).getCredit_limit_details().getSuspend_account() == 1) {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.alert_dialog_reseller_suspend_message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
            }
            // The supplier limit check for the ticket's reseller runs only when the distributor
            // check returns false. Neither result stops the detail page from opening below.
            if (!OrderHandler.checkDistributorAmountExceed(true, this, 0)) {
                OrderHandler.checkSupplierAmountExceed(true, this, 0, ticket.getDetails().getReseller_id());
            }
            // The detail fragment reads the ticket id and cluster parent from these arguments.
            // Cluster parent is 0 when the page was not opened from a cluster.
            Bundle bundle = new Bundle();
            bundle.putLong("selectedTicket", ticketID);
            bundle.putLong("selectedClusterParent", selectedClusterParent);
            TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
            ticketDetailFragment.setArguments(bundle);

            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainContainer, ticketDetailFragment, TAG_TICKETDETAIL);
            fragmentTransaction.addToBackStack(TAG_TICKETDETAIL);
            // commitAllowingStateLoss lets this transaction run even after onSaveInstanceState.
            // The cost is that it can be lost if the activity's state is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(this, getString(R.string.ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {
        super.onDistributorLoaded(distributor);
        // Runs the setup onCreate skipped while distributor data was missing. The drawer is then
        // rebuilt from the distributor's details when a drawer exists.
        initManagers();
        checkDeepLink();
        if (getDrawer() != null)
            getDrawer().initNavDrawerDistributorBased(distributor.getDistributorDetail());
    }

    @CallSuper
    @Override
    public void onUserSettingsChanged(Map<String, ?> data, Context context) {
        super.onUserSettingsChanged(data, context);
        // Rebuilds the drawer with the shop item selected whenever a user setting changes; the
        // superclass handles the change first.
        getDrawer().initNavDrawer(R.id.navShop);
    }

    void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        // The action bar is attached and then hidden, with its title off.
        // setOnBackStackChangedListener still toggles its home button on that hidden bar.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The drawer is built here only for a logged-in user. onDistributorLoaded and
        // onCashierLoaded rebuild it later.
        if (UserManager.getUser() != null)
            getDrawer().initNavDrawer(R.id.navShop);
        mSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
        mTabCategories = (TabLayout) findViewById(R.id.tabCategories);
        // The category tabs and app bar both take the custom theme's dark primary colour.
        mTabCategories.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        appbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
    }

    public FloatingSearchView getSearchView() {
        return mSearchView;
    }


    public TabLayout getTabCategories() {
        return mTabCategories;
    }

    /**
     * Enables the home button while the back stack is not empty.
     */
    private void setOnBackStackChangedListener() {
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        // Runs on every back-stack change, so the home/up button is enabled
                        // exactly when there is at least one entry to pop.
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportActionBar().setHomeButtonEnabled(true);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        } else {
                            getSupportActionBar().setHomeButtonEnabled(false);
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, so the cart pane state survives recreation.
        outState.putBoolean("isCartOpen", isCartOpen);
    }

    private void setView() {
        // mDrawerLayout is refreshed only when a drawer exists; otherwise it keeps its previous
        // value, which is null on the first run.
        if (getDrawer() != null)
            mDrawerLayout = getDrawer().getDrawerLayout();

        shopClayout = (CoordinatorLayout) findViewById(R.id.shopClayout);
        shopContainer = (FrameLayout) findViewById(R.id.mainContainer);

        // The extras are read on every call, including the re-run from onResume, so a launch that
        // requested activate-pass repeats it then.
        startActivatePass = getIntent().getBooleanExtra("startActivatePass", false);
        startScanVoucher = getIntent().getBooleanExtra("startScanVoucher", false);
        Fragment tempFragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        // The listing is added only when mainContainer is empty. After recreation the
        // FragmentManager has already restored the previous fragment, so nothing is added.
        if (tempFragment == null) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (ThemeUtil.isMultiPane()) {
                fragmentTransaction.replace(R.id.mainContainer, new TicketListingFragment(), "TICKETLISTING");
                fragmentTransaction.commit();
                if (TicketManager.getShoppingCart().getShoppingCartList().isEmpty())
                    multiPane.closeCart();
                setOnCartClayoutVisibleListener();
            } else {
                fragmentTransaction.replace(R.id.mainContainer, new TicketListingFragment(), "TICKETLISTING");
                fragmentTransaction.commit();
            }
        }

        // A restored cart, or a restored listing while the cart was open, goes through
        // retainShoppingCartFragment to set up the home button and the multi-pane layout again.
        if (tempFragment instanceof ShoppingCartFragment) {
            retainShoppingCartFragment();
        } else if (tempFragment instanceof TicketListingFragment && isCartOpen) {
            retainShoppingCartFragment();
        }

        // Runs after the cart handling, so a checkout that was open at recreation restarts its
        // payment on top of the restored cart state.
        retainCheckoutBottomSheetFragment(this, tempFragment);

        // Activate-pass is pushed with a null back-stack name; back pops it like any other entry.
        if (startActivatePass) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainContainer, new ActivatePrioPassFragment(), getString(R.string.tag_activatepriopassfragment));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            if (startScanVoucher) {
                // Without a supplier cashier, a user is picked first in
                // PrioScannerSelectUserActivity. Otherwise the scanner opens directly.
                if (UserManager.getUser().getSupplierCashier() == null) {
                    startActivity(new Intent(this, PrioScannerSelectUserActivity.class));
                } else {
                    startActivity(new Intent(this, PrioScanner.class));
                }
            }
        }
    }

    /*
        keep shopping cart fragment intact in multi pane mode
     */
    void retainShoppingCartFragment() {
        // Home/up follows the back-stack count and uses a close icon.
        getSupportActionBar().setHomeButtonEnabled(getFragmentManager()
                .getBackStackEntryCount() > 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(getFragmentManager()
                .getBackStackEntryCount() > 0);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_holo_dark);
        // In multi-pane mode the restored cart entry is popped and openCart pushes a fresh one,
        // which also resizes shopClayout and sets isCartOpen.
        if (ThemeUtil.isMultiPane()) {
            getFragmentManager().popBackStack();
            multiPane.openCart();
        }
    }

    /**
     * Restores an open checkout bottom sheet or checkout fragment by restarting the payment
     *
     * @param c
     * @param tempFragment
     */
    void retainCheckoutBottomSheetFragment(SellTicketActivity c, Fragment tempFragment) {
        // Looks for the same tag in both fragment managers. A bottom sheet is found in the support
        // manager and a dual-pane checkout fragment in the framework manager.
        androidx.fragment.app.Fragment baseCheckoutBottomSheet = getSupportFragmentManager().findFragmentByTag(BaseCheckoutBottomSheet.class.getSimpleName());
        Fragment baseCheckoutFragment = getFragmentManager().findFragmentByTag(BaseCheckoutBottomSheet.class.getSimpleName());
        // A restored bottom sheet is removed and payment is started again. If the cart was on top
        // it is popped first, so payment starts from the screen under the cart.
        if (baseCheckoutBottomSheet instanceof BaseCheckoutBottomSheet) {
            if (tempFragment instanceof ShoppingCartFragment) {
                getFragmentManager().popBackStack();
            }
            getSupportFragmentManager().beginTransaction().remove(baseCheckoutBottomSheet).commit();
            OrderHandler.getInstance().startPayment(c);
        } else if (baseCheckoutFragment instanceof BaseCheckoutFragment) {
            if (!(tempFragment instanceof ShoppingCartFragment)) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.mainContainer, new ShoppingCartFragment(), "CART");
                fragmentTransaction.addToBackStack("CART");
                fragmentTransaction.commit();
            }
            OrderHandler.getInstance().startPayment(c);
        }
    }

    /**
     * clearFlag decides whether a successful refund also drops fullscreen. In onBackPressed, only
     * the AddToPassScan branch without scan-per-ticket passes false.
     */
    public CustomDialog.CustomDialogListener getCustomDialogListener(final boolean clearFlag) {
        CustomDialog.CustomDialogListener
                customDialogListener = new CustomDialog.CustomDialogListener() {
            @Override
            public void onDialogPositiveClick(CustomDialog dialog) {
                // these payments are refunded before the dialog is closed
                if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD ||
                        OrderHandler.getPaymentMethod() == OrderHandler.METHOD_SPLIT &&
                                Double.parseDouble(OrderHandler.getCurrentOrder().getSplitPayment().getCard_amount()) > 0) {
                    // Since && binds tighter than ||, the refund path is a card payment, or a
                    // split payment whose card amount parses above 0. Example: a split with
                    // card_amount "0.00" just closes the dialog. A refund needs network; offline
                    // shows the online alert and leaves the dialog open.
                    if (NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext())) {
                        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(SellTicketActivity.this);
                        progressBarDialog.showLoadingDialogFull(getString(R.string.dialog_refunding_payment),
                                getString(R.string.progress_dialog_please_wait));
                        // The refund runs with a listener bound to the current order. The progress
                        // dialog stays up until it approves or declines.
                        OrderHandler.getInstance().startRefund(SellTicketActivity.this,
                                OrderHandler.getCurrentOrder(),
                                new OrderStatusListener.RefundListener(OrderHandler.getCurrentOrder()) {
                                    @Override
                                    public void onPaymentApproved(AppCompatActivity activity) {
                                        super.onPaymentApproved(activity);
                                        if (progressBarDialog.isProgressDialogShowing()) {
                                            progressBarDialog.dismissDialog();
                                        }
                                        // On approval the cancel dialog closes; it is made
                                        // cancelable before dismiss, as in the non-card path.
                                        if (dialog != null) {
                                            dialog.setCancelable(true);
                                            dialog.dismiss();
                                        }
                                        // Pops the scan screen at once. If another scan fragment
                                        // is now on top, it is popped too, so the user returns to
                                        // the screen before scanning.
                                        getFragmentManager().popBackStackImmediate();
                                        // Expects a tagged fragment to remain in mainContainer
                                        // after the pop.
                                        String tagName = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                        if (tagName.equalsIgnoreCase("AddToPassScan") || tagName.equalsIgnoreCase("AddToNewPassScanFragment")) {
                                            getFragmentManager().popBackStackImmediate();
                                        }
                                        if (clearFlag)
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    }

                                    @Override
                                    public void onPaymentDeclined(AppCompatActivity activity, String title, Payment.PaymentMethod paymentMethod) {
                                        // A decline only closes the progress dialog and shows a
                                        // toast. The cancel dialog stays open, so the cashier can
                                        // try again or back out.
                                        super.onPaymentDeclined(activity, title, paymentMethod);
                                        if (progressBarDialog.isProgressDialogShowing()) {
                                            progressBarDialog.dismissDialog();
                                        }
                                        Toast.makeText(SellTicketActivity.this, "DECLINED TEST!", Toast.LENGTH_LONG).show();
                                    }
                                });
                    } else {
                        // Without network, no refund is attempted and the cancel dialog stays
                        // open.
                        Toast.makeText(SellTicketActivity.this, getString(R.string.online_alert), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Payments without a card part need no refund, so the dialog simply closes.
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onDialogNegativeClick(CustomDialog dialog) {
                dialog.dismiss();
            }
        };
        return customDialogListener;
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        super.onDistributorSettingsLoaded(distributorSettings);
        // A null settings object leaves the screen unchanged.
        if (distributorSettings != null) {
            // The casts rely on each tag matching its fragment type. Any exception is caught and
            // printed, and the screen is left as it was.
            try {

                // Refreshes whatever mainContainer currently holds, chosen by tag, so prices and
                // lists reflect the new distributor settings.
                if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.mainContainer) != null && getFragmentManager().findFragmentById(R.id.mainContainer).getTag() != null) {
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
                    String tag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();

                    // The cart also recalculates its total. The detail page calls addTotalPrice(0,
                    // 0) after refreshing its adapter. Any other tag is ignored.
                    switch (tag) {
                        case "CART":
                            ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) fragment;
                            if (shoppingCartFragment != null && shoppingCartFragment.adapter != null) {
                                shoppingCartFragment.adapter.notifyDataSetChanged();
                                shoppingCartFragment.refreshTotalPrice();
                            }
                            break;
                        case "TICKETLISTING":
                            TicketListingFragment ticketListingFragment = (TicketListingFragment) fragment;
                            if (ticketListingFragment != null && ticketListingFragment.adapter != null) {
                                ticketListingFragment.adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            if (tag.equalsIgnoreCase(TAG_TICKETDETAIL)) {
                                TicketDetailFragment ticketDetailFragment = (TicketDetailFragment) fragment;
                                if (ticketDetailFragment != null && ticketDetailFragment.adapter != null) {
                                    ticketDetailFragment.adapter.notifyDataSetChanged();
                                    ticketDetailFragment.addTotalPrice(0, 0);
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCodeRetrieved(String value, NFCUtil.CodeType codeType) {
        super.onCodeRetrieved(value, codeType);
        // Retrieved code values go only to the scan fragments. Several tags map to the same
        // classes, so the fragment is chosen by instanceof, and other fragments ignore the value.
        if (value != null) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment != null) {
                String tag = getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                if (tag != null) {
                    switch (tag) {
                        case "AddToPassScan":
                        case "AddToNewPassScanFragment":
                        case "ScanningPass":
                        case "AddToExistingPassScanFragment":
                        case "activateScanPass":
                            if (fragment instanceof AddToExistingPassScanFragment) {
                                ((AddToExistingPassScanFragment) fragment).actionPerformed(value);
                            } else if (fragment instanceof AddToNewPassScanFragment) {
                                ((AddToNewPassScanFragment) fragment).actionPerformed(value);
                            } else if (fragment instanceof ActivatePrioPassScanFragment) {
                                ((ActivatePrioPassScanFragment) fragment).actionPerformed(value);
                            }

                            break;
                    }
                }
            }
        }
    }

    public void onBackPressed() {
        // The count is taken before any pop, so the default branch decides on the stack as it was
        // when back was pressed.
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        // Requires a fragment in mainContainer; a null fragment here would throw.
        String tag = fragment.getTag();
        if (tag != null) {
            switch (tag) {

                // Back from the existing-pass scan pops it and shows the existing-pass dialog
                // again.
                case "AddToExistingPassScanFragment":
                    getFragmentManager().popBackStack();
                    PrioPassHandler.getInstance().showAddToExistingPassDialog(this);
                    break;
                case "activateScanPass":
                    // The scan fragment undoes its last scan before it is popped.
                    ActivatePrioPassScanFragment activatePrioPassScanFragment = (ActivatePrioPassScanFragment) fragment;
                    activatePrioPassScanFragment.previousScanOnBackPress();
                    getFragmentManager().popBackStack();
                    break;
                case "AddToPassScan": {
                    SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    // Precedence groups this as (POS point present AND scan-per-ticket is
                    // TAG_SUCCESS) OR host app, so the host app enters this branch even without a
                    // saved POS point.
                    if ((selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null) &&
                            (UserManager.getUser().getDistributorData().getCashierSetting() != null
                                    && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS) || AppUtil.isHostApp()) {
                        if (ThemeUtil.isMultiPane()) {
                            // Card payments must go through the cancel dialog, whose listener
                            // refunds before leaving the scan screen.
                            if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                                CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                        getString(R.string.dialog_cancel_order_message),
                                        getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false,
                                        getCustomDialogListener(true), this, true, null)
                                        .show(getFragmentManager(), null);
                            } else if ((selectedPosPoint != null &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                // Receipt printing plus scan, with ticket printing and email off:
                                // after popping one or two scan screens, fullscreen is cleared and
                                // no chooser is shown.
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            } else if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                // Scan on otherwise: after popping, the chooser dialog opens with
                                // comingFrom=FromScan, then fullscreen is cleared.
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("comingFrom", "FromScan");
                                ChooseTicketTypeDialog.newInstance(bundle).show(getFragmentManager(), null);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            } else {
                                // Scan off: the plain chooser dialog opens after the pops.
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }

                                ChooseTicketTypeDialog.newInstance().show(getFragmentManager(), null);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        } else {
                            // The single-pane branches follow the multi-pane ones, but the chooser
                            // is the bottom sheet, and the host app skips it.
                            if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                                CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                        getString(R.string.dialog_cancel_order_message),
                                        getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false,
                                        getCustomDialogListener(true), this, true, null)
                                        .show(getFragmentManager(), null);
                            } else if ((selectedPosPoint != null &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            } else {
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                if (!AppUtil.isHostApp()) {
                                    Bundle bundle = new Bundle();
                                    // Reached only outside the host app, where the outer condition
                                    // already required selectedPosPoint and its settings to be
                                    // non-null.
                                    if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                        bundle.putString("comingFrom", "FromScan");
                                    }
                                    BottomSheetDialogFragment chooseTicketTypeBottomSheet = new ChooseTicketTypeBottomSheet();
                                    chooseTicketTypeBottomSheet.setArguments(bundle);
                                    chooseTicketTypeBottomSheet.show(getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    } else {
                        // Without scan-per-ticket, the card case passes clearFlag false, so
                        // fullscreen stays on after a successful refund.
                        if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                            CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                    getString(R.string.dialog_cancel_order_message),
                                    getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false,
                                    getCustomDialogListener(false), this, true, null)
                                    .show(getFragmentManager(), null);
                        } else if ((selectedPosPoint != null &&
                                selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                            // In this branch the pops leave the fullscreen flag as it is, unlike
                            // the scan-per-ticket branches above.
                            getFragmentManager().popBackStackImmediate();
                            if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToPassScan")) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            // Other non-card payments go back to the new-pass dialog after the
                            // pops.
                            PrioPassHandler.getInstance().showAddToNewPassDialog(this);
                        }
                    }
                    break;
                }
                // Follows the same decision tree as AddToPassScan, but the second pop checks for
                // this tag. Every card branch here passes clearFlag true, and every non-card
                // branch clears fullscreen.
                case "AddToNewPassScanFragment": {
                    SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    if ((selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null) &&
                            (UserManager.getUser().getDistributorData().getCashierSetting() != null
                                    && UserManager.getUser().getDistributorData().getCashierSetting().getScan_per_ticket() == LoginPrioDataModal.TAG_SUCCESS) || AppUtil.isHostApp()) {
                        if (ThemeUtil.isMultiPane()) {
                            if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                                CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                        getString(R.string.dialog_cancel_order_message),
                                        getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false,
                                        getCustomDialogListener(true), this, true, null)
                                        .show(getFragmentManager(), null);
                            } else {
                                if ((selectedPosPoint != null &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                    getFragmentManager().popBackStackImmediate();
                                    if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                } else if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                    getFragmentManager().popBackStackImmediate();
                                    if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("comingFrom", "FromScan");
                                    ChooseTicketTypeDialog.newInstance(bundle).show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                } else {
                                    getFragmentManager().popBackStackImmediate();
                                    if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }

                                    ChooseTicketTypeDialog.newInstance().show(getFragmentManager(), null);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                            }
                        } else {
                            if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                                CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                        getString(R.string.dialog_cancel_order_message),
                                        getString(R.string.alert_dialog_cancel),
                                        getString(R.string.dialog_cancel_order_positive), false,
                                        getCustomDialogListener(true), this, true, null)
                                        .show(getFragmentManager(), null);
                            } else {
                                if ((selectedPosPoint != null &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                        selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                    getFragmentManager().popBackStackImmediate();
                                    if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                } else {
                                    getFragmentManager().popBackStackImmediate();
                                    if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    if (!AppUtil.isHostApp()) {
                                        Bundle bundle = new Bundle();
                                        if (selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1) {
                                            bundle.putString("comingFrom", "FromScan");
                                        }
                                        getFragmentManager().findFragmentById(R.id.mainContainer).getTag();
                                        BottomSheetDialogFragment chooseTicketTypeBottomSheet = new ChooseTicketTypeBottomSheet();
                                        chooseTicketTypeBottomSheet.setArguments(bundle);
                                        chooseTicketTypeBottomSheet.show(getSupportFragmentManager(), chooseTicketTypeBottomSheet.getTag());
                                    }
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                }
                            }
                        }
                    } else {
                        if (OrderHandler.getPaymentMethod() == OrderHandler.METHOD_CARD) {
                            CustomDialog.newInstance(getString(R.string.dialog_cancel_order_title),
                                    getString(R.string.dialog_cancel_order_message),
                                    getString(R.string.alert_dialog_cancel),
                                    getString(R.string.dialog_cancel_order_positive), false,
                                    getCustomDialogListener(true), this, true, null)
                                    .show(getFragmentManager(), null);
                        } else {
                            if ((selectedPosPoint != null &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 1) &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getScan() == 1 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0 &&
                                    selectedPosPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            } else {
                                getFragmentManager().popBackStackImmediate();
                                if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("AddToNewPassScanFragment")) {
                                    getFragmentManager().popBackStackImmediate();
                                }
                                PrioPassHandler.getInstance().showAddToNewPassDialog(this);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        }
                    }
                    break;
                }
                // The last scan is undone only when the order type is ADD_TO_NEW_PRIOPASS. The
                // fragment is popped in every case.
                case "ScanningPass":
                    AddToNewPassScanFragment addToNewPassScanFragment = (AddToNewPassScanFragment) fragment;
                    if (addToNewPassScanFragment.isVisible()) {
                        if (OrderHandler.getCurrentOrder().getTicketType() == TicketTypeChooser.TicketType.ADD_TO_NEW_PRIOPASS) {
                            addToNewPassScanFragment.previousScanOnBackPress();
                        }
                    }
                    getFragmentManager().popBackStack();
                    break;
                // A visible FAB sheet closes first. With more than one entry, two immediate pops
                // run, then one more if the top is still a cart, then one more if it is the detail
                // page. Example: listing, then detail, then cart gives count 2; two pops reach the
                // listing and no extra pop applies.
                case "CART":
                    if (materialSheetFab != null && materialSheetFab.isSheetVisible()) {
                        materialSheetFab.hideSheet();
                    } else {
                        if (getFragmentManager().getBackStackEntryCount() > 1) {
                            for (int m = 0; m < 2; m++) {
                                getFragmentManager().popBackStackImmediate();
                            }
                            if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase("CART"))
                                getFragmentManager().popBackStackImmediate();
                            if (getFragmentManager().findFragmentById(R.id.mainContainer).getTag().equalsIgnoreCase(TAG_TICKETDETAIL))
                                getFragmentManager().popBackStackImmediate();
                        } else {
                            getFragmentManager().popBackStackImmediate();
                        }
                    }
                    break;
                // The search fragment is popped asynchronously, so it still exists when its first
                // tab is selected right after.
                case "SEARCH":
                    SearchFragment searchFragment = (SearchFragment) fragment;
                    getFragmentManager().popBackStack();
                    searchFragment.selectTab(0);
                    break;
                // With categories loaded, back selects the first category tab and clears any
                // active search instead of leaving. Without categories it falls through to the
                // default case.
                case "TICKETLISTING":
                    TicketListingFragment ticketListingFragment = (TicketListingFragment) fragment;
                    if (!ticketListingFragment.getTicketCategoriesList().isEmpty()) {
                        mTabCategories.getTabAt(0).select();
                        if (!ticketListingFragment.searchManager.getSearchQuery().equals("")) {
                            ticketListingFragment.searchManager.clearSearchQueries();

                        }
                        break;
                    }
                    // without categories the default back handling applies
                default:
                    // At the root with a voucher exception, the booking is processed, the order
                    // finished and the exception data cleared, then the scanner opens and this
                    // activity finishes. At the root otherwise, normal back runs. With entries,
                    // one is popped.
                    if (backStackEntryCount == 0)
                        if (PrioScannerFragment.VoucherException.voucherException) {
                            HandleBooking.processBooking();
                            OrderHandler.finishOrder();
                            PrioScannerFragment.VoucherException.clearExceptionData();
                            startActivity(new Intent(this, PrioScanner.class));
                            finish();
                        } else
                            super.onBackPressed();
                    else
                        getFragmentManager().popBackStack();
                    break;
            }
        } else {
            // Untagged fragments follow the same root-or-pop rule as the default case above.
            if (backStackEntryCount == 0)
                if (PrioScannerFragment.VoucherException.voucherException) {
                    HandleBooking.processBooking();
                    OrderHandler.finishOrder();
                    PrioScannerFragment.VoucherException.clearExceptionData();
                    startActivity(new Intent(this, PrioScanner.class));
                    finish();
                } else
                    super.onBackPressed();
            else
                getFragmentManager().popBackStack();
        }

    }


    public MaterialSheetFab getMaterialSheetFab() {
        return materialSheetFab;
    }

    public void setMaterialSheetFab(MaterialSheetFab fab) {
        materialSheetFab = fab;
    }

    public void onProductAddedToShoppingCart(final Booking product, boolean showShoppingCartFragment) {
        // During a voucher exception, adding a product starts invoice payment at once, unless the
        // cart holds barcode or third-party tickets; then only a toast appears.
        if(PrioScannerFragment.VoucherException.voucherException) {
            if (!TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                OrderHandler.getInstance().startPayment(Payment.PaymentMethod.INVOICE, this);
            }else{
                Toast.makeText(this, getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
            }
        }else {
            // The cart opens only when the caller asks for it. Multi-pane mode opens the pane if
            // it is closed, or pushes a fresh cart if it is already open.
            if (showShoppingCartFragment) {
                if (ThemeUtil.isMultiPane()) {
                    if (!isCartOpen){
                        multiPane.openCart();
                    } else {
                        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                        final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.mainContainer, shoppingCartFragment, "CART");
                        fragmentTransaction.addToBackStack("CART");
                        fragmentTransaction.commit();
                    }
                    // popBackStackImmediate first runs pending transactions, including the cart
                    // commit just above, and then pops the top entry.
                    getFragmentManager().popBackStackImmediate();
                } else {
                    // Single-pane mode pushes the cart with the standard open transition under tag
                    // and back-stack name "CART".
                    ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                    final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.replace(R.id.mainContainer, shoppingCartFragment, "CART");
                    fragmentTransaction.addToBackStack("CART");
                    fragmentTransaction.commit();
                }
            }
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * A non-static inner class, so it can use the activity's fragment manager, views and
     * isCartOpen directly.
     */
    public class MultiPane {

        public void openCart() {
            ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mainContainer, shoppingCartFragment, "CART");
            fragmentTransaction.addToBackStack("CART");
            fragmentTransaction.commit();
            // shopClayout gets width 0 and weight 5, so its width comes from its weight share
            // within the parent LinearLayout; its height fills the parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shopClayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 5;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            shopClayout.setLayoutParams(layoutParams);

            // After each layout pass, the search view is resized to mainContainer's measured
            // width, so it follows the narrowed pane.
            shopContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

            // Set after the transaction is committed, and saved in onSaveInstanceState.
            isCartOpen = true;
        }

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSearchView.setLayoutParams(new LinearLayout.LayoutParams(shopContainer.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        };

        public void closeCart() {
        }

        public void toggleCart() {
        }

    }

    @Override
    public void onConnected() {
        // The connection snackbar goes on the current ticket fragment's coordinator layout when
        // there is one, and on shopClayout otherwise.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof BaseTicketFragment) {
            BaseTicketFragment baseTicketFragment = (BaseTicketFragment) fragment;
            if (baseTicketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(baseTicketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    @Override
    public void onDisconnect() {
        // Uses the same placement rule as onConnected.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment instanceof BaseTicketFragment) {
            BaseTicketFragment baseTicketFragment = (BaseTicketFragment) fragment;
            if (baseTicketFragment.getCoordinatorLayout() != null) {
                showConnectionStatusSnackbar(baseTicketFragment.getCoordinatorLayout(), false, false);
            } else {
                showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
            }
        } else {
            showConnectionStatusSnackbar(findViewById(R.id.shopClayout), false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code. Codes not listed get only the superclass handling.
        switch (requestCode) {
            case 1643:
                //// Bluetooth enable request
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is on, connect to the selected printers
                    PrinterUtil.connectToCurrentPrinters(this, new PrinterUtil.NotificationSettings(), false);
                } else {
                    // A refused Bluetooth request only logs; no printer connection is attempted.
                    Log.d(TAG, "BT not enabled");
                }
                break;

            case SCAN_CREDIT_CARD:
                //// Scan Credit card for scanning details
                EnterDetailsFragment enterDetailsFragment = (EnterDetailsFragment) getFragmentManager().findFragmentByTag(EnterDetailsFragment.class.getSimpleName());
                // Card data goes to the details fragment only while it is visible and the result
                // carries card.io scan data.
                if (enterDetailsFragment != null && enterDetailsFragment.isVisible() && data != null &&
                        data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT) && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                    CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                    enterDetailsFragment.setCreditDetails(scanResult);
                }
                break;
            case 141:
                //// Printer connected Result.....
                if (printerCallBack != null) {
                    printerCallBack.onPrinterConnectedOrDisconnected();
                }
                break;
            // The payment counts as approved only when the "result" extra equals "APPROVED".
            // Anything else, including null data from a cancelled activity, sets
            // mReturningWithResult for onPostResume.
            case AdyenPayment.DebitCard.REQUEST_CODE_PAYMENT:
                //// Adyen terminal payment result
                if (data != null && data.getExtras() != null && data.getExtras().getString("result") != null && "APPROVED".equals(data.getExtras().getString("result"))) {
                    Bundle bundle = data.getExtras();
                    Toast.makeText(this, getString(R.string.adyenpayment_approved), Toast.LENGTH_SHORT).show();
                    String merchantAccount = bundle.getString("merchantAccount", "");
                    // An empty merchant account in the result falls back to the distributor's
                    // configured account.
                    if (merchantAccount.isEmpty()) {
                        merchantAccount = UserManager.getUser().getDistributorSettings().getAdyen_details().getAdyen_merchant_account();
                    }
                    // The amount is the order's total price, not a value from the result, and the
                    // card cost is fixed at 0.0.
                    AdyenDetails adyenDetails = new AdyenDetails("", bundle.getString("shopperReference", ""), merchantAccount, bundle.getString("merchantReference", ""), bundle.getString("shopperEmail", ""), OrderHandler.getCurrentOrder().getItems().getTotalPrice(), bundle.getString("pspReference"), bundle.getString("cardType"));
                    adyenDetails.setCreditcard_cost(0.0);
                    OrderHandler.getCurrentOrder().setAdyenDetails(adyenDetails);
                    // The order id is shopperReference with "shopp_" removed. For example,
                    // "shopp_4521" becomes "4521", and a missing reference gives an empty id.
                    OrderHandler.getCurrentOrder().setOrderId(bundle.getString("shopperReference", "").replace("shopp_", ""));
                    // An approval is reported right away; only declines wait for onPostResume.
                    OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(this);
                } else {
                    mReturningWithResult = true;
                }
                break;
            // Both printer request codes go to RongtaPrinter.onResult with the request code passed
            // through unchanged.
            case RongtaPrinter.Bluetooth.REQUEST_CONNECT_DEVICE:
                //// Rongta printer result
                RongtaPrinter.onResult(requestCode, resultCode, data, this);
                break;
            case RongtaPrinter.Bluetooth.REQUEST_ENABLE_BT:
                //// Rongta printer result
                RongtaPrinter.onResult(requestCode, resultCode, data, this);
                break;
            case 9839:
                //// NI terminal payment result
                if (data != null) {
                    // Only results with an "approved" extra are read, and missing fields default
                    // to empty, 0 or 0.0. A false approval does nothing here, so no decline
                    // reaches the payment listener.
                    if (data.hasExtra("approved")) {
                        Boolean approved = data.getExtras().getBoolean("approved", false);
                        String authcode = data.getExtras().getString("authcode", "");
                        Double amount = data.getExtras().getDouble("amount", 0.0);
                        String maskedpan = data.getExtras().getString("maskedpan", "");
                        String receiptno = data.getExtras().getString("receiptno", "");
                        String receiptpath = data.getExtras().getString("receiptpath", "");
                        Integer reference = data.getExtras().getInt("reference", 0);

                        if (approved) {
                            Toast.makeText(SellTicketActivity.this, "Transaction complete \n approved:" + approved + "\n reference:" + reference + "\n authcode: " + authcode + "\namount:" + amount + "\ncard: " + maskedpan + "\nreceiptno: " + receiptno, 5000).show();
                            // The reference is stored as a string. A missing reference defaults to
                            // 0 and is stored as "0".
                            NIPaymentDetails niPaymentDetails = new NIPaymentDetails(authcode, amount, maskedpan, receiptno, receiptpath, String.valueOf(reference));
                            OrderHandler.getCurrentOrder().setNiPaymentDetails(niPaymentDetails);
                            OrderHandler.getCurrentOrder().getPaymentListener().onPaymentApproved(this);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The decline goes to the payment listener only after the activity has resumed, and only
        // when an order exists. The flag is cleared either way, so each decline is reported once.
        if (mReturningWithResult && OrderHandler.getCurrentOrder() != null) {
            // terminal payment was not approved
            OrderHandler.getCurrentOrder().getPaymentListener().onPaymentDeclined(this, null, Payment.PaymentMethod.CARD_DEBIT);
        }
        // Reset the boolean flag back to false for next time.
        mReturningWithResult = false;
    }

    public int getRandom() {
        // nextInt(999) yields 0 to 998 inclusive. Each value is also logged to Crashlytics at
        // error level before it is returned.
        Random rand = new Random();
        // Obtain a number between [0 - 998].
        int n = rand.nextInt(999);
        Crashlytics.log(Log.ERROR, "random", "" + n);
        return n;
    }

    /**
     * Called when Ticket Listing Settings have been changed
     */
    public void onListingOptionsChanged() {
        ((TicketListingFragment) (getFragmentManager().findFragmentByTag(getString(R.string.tag_ticketlisting_fragment)))).updateWholeAdapter();
    }

    /**
     * provides information of status changed
     */
    @Override
    public void onStatusChanged(TerminalConnectionStatus terminalConnectionStatus, DeviceInfo deviceInfo, String additionalMessage) {
        // Only logs, and only when both the status and the device's friendly name are present.
        if (terminalConnectionStatus != null && terminalConnectionStatus.name() != null && deviceInfo != null && deviceInfo.getFriendlyName() != null) {
            Log.d(TAG, terminalConnectionStatus.name() + deviceInfo.getFriendlyName() + additionalMessage);
        }
    }

    @Override
    public void onConnecting(DeviceInfo deviceInfo, int i) {
        // Each terminal callback posts a notification on the terminal channel, with the device's
        // friendly name formatted into a string resource, all under NOTIFICATION_TERMINAL_ID.
        NotificationUtil.createNotification(this, NotificationUtil.Channel.TERMINAL_NOTIFICATION_CHANNEL_ID, null, String.format(getString(R.string.terminal_connecting), deviceInfo.getFriendlyName()), null, NOTIFICATION_TERMINAL_ID, 0, null);
    }

    @Override
    public void onConnectingFailed(DeviceInfo deviceInfo, String s) {
        NotificationUtil.createNotification(this, NotificationUtil.Channel.TERMINAL_NOTIFICATION_CHANNEL_ID, null, String.format(getString(R.string.terminal_connecting_failed), deviceInfo.getFriendlyName()), null, NOTIFICATION_TERMINAL_ID, 0, null);
    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {
        NotificationUtil.createNotification(this, NotificationUtil.Channel.TERMINAL_NOTIFICATION_CHANNEL_ID, null, String.format(getString(R.string.terminal_connected), deviceInfo.getFriendlyName()), null, NOTIFICATION_TERMINAL_ID, 0, null);
    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {
        NotificationUtil.createNotification(this, NotificationUtil.Channel.TERMINAL_NOTIFICATION_CHANNEL_ID, null, String.format(getString(R.string.terminal_disconnected), deviceInfo.getFriendlyName()), null, NOTIFICATION_TERMINAL_ID, 0, null);
    }

    @Override
    public void onCashierLoaded(Distributor.CashierSetting cashierSetting) {
        super.onCashierLoaded(cashierSetting);

        // Runs only when cashier settings exist. The drawer is rebuilt with the home item, and
        // this class's simple name is set as the nav item, but only when a toolbar exists.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (getDrawer() != null && toolbar != null) {
                getDrawer().initNavDrawer(R.id.navHome, toolbar);
                getDrawer().setNavItem(getClass().getSimpleName());
            }
            if (UserManager.getUser().getDistributorData() != null) {
                // A cashier whose allow_sell_tickets is not TAG_SUCCESS has this activity closed
                // at once.
                if (UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets() != LoginPrioDataModal.TAG_SUCCESS) {
                    finish();
                }
            }
        }
    }

    /**
     * Builds the order JSON on a background thread with a progress dialog around it. As an inner
     * class it holds the activity until it finishes or onDestroy cancels it.
     */
    private class PrepareOfflineJsoRequest extends AsyncTask<Void, Void, Void> {
        /**
         * A separate field from the activity's offlineProgressBarDialog. It starts null for each
         * task, so onPreExecute creates a dialog unless the activity is destroyed.
         */
        private ProgressBarDialog offlineProgressBarDialog;
        JsonRequest jsonRequest;
        boolean status;
        Activity activity;

        public PrepareOfflineJsoRequest(JsonRequest jsonRequest, boolean status, Activity activity) {
            this.jsonRequest = jsonRequest;
            this.status = status;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A destroyed activity gets no dialog, but the task still runs and onPostExecute still
            // calls startOrderActivityWithTicketType.
            if (!activity.isDestroyed()) {
                if (offlineProgressBarDialog == null || (offlineProgressBarDialog != null && !offlineProgressBarDialog.isProgressDialogShowing())) {
                    offlineProgressBarDialog = new ProgressBarDialog(activity);
                    offlineProgressBarDialog.showLoadingDialogFull("", activity.getString(R.string.progress_dialog_please_wait));
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the background thread, reading the current order's id and passing true to
            // the conversion.
            jsonRequest.convertDataToJsonRequest(true, OrderHandler.getCurrentOrder().getOrderId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the UI thread: the checkout flag is cleared, the completed screen may start,
            // and only then is the dialog dismissed, so it stays up during the hand-off.
            OrderHandler.setCheckoutCalled(false);
            Log.e("show progress bar", "1" + System.currentTimeMillis());
            startOrderActivityWithTicketType(OrderHandler.getCurrentOrder().getTicketType(), status, activity);
            if (offlineProgressBarDialog != null && offlineProgressBarDialog.isProgressDialogShowing()) {
                offlineProgressBarDialog.dismissDialog();
                Log.e("dismiss progress bar", "1" + System.currentTimeMillis());
            }
        }
    }

    void setOnCartClayoutVisibleListener() {

    }
}
