/*
 * Drives the post-payment panel where the cashier picks how tickets are delivered. initView binds
 * the buttons and decides which of add-to-pass, print, connect-printer and email to show. It
 * weighs the selected POS point's printer settings, printer availability, online state, the scan
 * flag and the cart's contents. A click stores the chosen TicketType on the current order from
 * OrderHandler and hands control to the payment listener, or it opens the printer settings screen.
 * While that screen is open, this object is registered as SellTicketActivity's printer callback so
 * it can swap the print and connect buttons. initView must run before any other method, because
 * the button fields are only set there.
 */
package com.pos.mpos.shop.payment.checkout.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.OrderStatusListener;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.checkout.bottomsheetfragments.BaseCheckoutBottomSheet;
import com.pos.mpos.shop.payment.checkout.callback.PrinterCallBack;
import com.pos.mpos.shop.payment.checkout.dualpanefragments.ChooseTicketTypeDialog;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.io.Serializable;

public class TicketTypeChooser implements View.OnClickListener, PrinterCallBack {

    public static final String DEFAULT_PRINTER_CODE = "ticket_3";

    private ImageButton closeBtn;
    private Button addToNewPassBtn;
    private Button printTicketBtn;
    private Button emailTicketBtn;
    private Button connectPrinterBtn;

    public static String TAG = TicketTypeChooser.class.getSimpleName();

    private Activity fragmentActivity;
    private BaseCheckoutBottomSheet bottomSheet;
    private PrioPassScanFragment.AddPassListener addPassListener;
    private OrderStatusListener.PaymentListener paymentStatusListener;
    /**
     * Set only by the dialog constructor; when present, the printer settings screen is started
     * from this dialog, so the result goes to the dialog rather than to the activity.
     */
    ChooseTicketTypeDialog chooseTicketTypeDialog;
    /**
     * When true, initView ignores the POS point settings for these buttons. It shows print or
     * connect by printer state and email by connectivity, and it keeps add-to-pass hidden.
     */
    boolean isComingFromScan = false;


    /**
     * Delivery choice stored on the order. Each label is looked up only once, when the enum is
     * first loaded, so the app context must exist by then, and a later locale change does not
     * alter toString.
     */
    public enum TicketType implements Serializable {

        ADD_TO_EXISTING_PRIOPASS(R.string.add_to_existing_pass),
        ADD_TO_NEW_PRIOPASS(R.string.add_to_pass),
        PRINT_TICKET(R.string.print),
        EMAIL_TICKET(R.string.email_tickets),

        ;

        private String localValue;

        TicketType(@StringRes int stringRes) {
            localValue = VenueApp.getAppContext().getString(stringRes);
        }

        @Override
        public String toString() {
            return localValue;
        }
    }

    /**
     * Used without a bottom sheet or dialog; an add-to-pass click then has no sheet to dismiss.
     */
    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener, PrioPassScanFragment.AddPassListener addPassListener) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener = paymentStatusListener;
        this.addPassListener = addPassListener;
    }

    /**
     * Passing the sheet lets a successful add-to-pass click make the sheet cancelable and dismiss
     * it.
     */
    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener, PrioPassScanFragment.AddPassListener addPassListener, BaseCheckoutBottomSheet bottomSheet) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener = paymentStatusListener;
        this.addPassListener = addPassListener;
        this.bottomSheet = bottomSheet;
    }

    /**
     * isPrioPass is stored as the scan flag that selects initView's alternative layout.
     */
    public TicketTypeChooser(Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener, PrioPassScanFragment.AddPassListener addPassListener, BaseCheckoutBottomSheet bottomSheet, boolean isPrioPass) {
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener = paymentStatusListener;
        this.addPassListener = addPassListener;
        this.bottomSheet = bottomSheet;
        this.isComingFromScan = isPrioPass;
    }

    /**
     * For the dual-pane dialog: no bottom sheet is kept, and the dialog, not the activity, starts
     * the printer settings screen.
     */
    public TicketTypeChooser(ChooseTicketTypeDialog chooseTicketTypeDialog, Activity fragmentActivity, OrderStatusListener.PaymentListener paymentStatusListener, PrioPassScanFragment.AddPassListener addPassListener, boolean isPrioPass) {
        this.chooseTicketTypeDialog = chooseTicketTypeDialog;
        this.fragmentActivity = fragmentActivity;
        this.paymentStatusListener = paymentStatusListener;
        this.addPassListener = addPassListener;
        this.isComingFromScan = isPrioPass;
    }

    /**
     * Applies visibility rules in layers, each later layer overriding the earlier ones. The order
     * is: printer and online defaults, then POS point settings, then the scan flag, then
     * connectivity, then the cart's city-card check.
     */
    public void initView(View view) {
        closeBtn = view.findViewById(R.id.closeBtn);
        addToNewPassBtn = view.findViewById(R.id.addToPrioPass);
        printTicketBtn = view.findViewById(R.id.printTicketBtn);
        emailTicketBtn = view.findViewById(R.id.emailTicketBtn);
        connectPrinterBtn = view.findViewById(R.id.connectPrinterBtn);
        // Counts how many of the three options the POS point settings hid.
        int count = 0;
        // Read from preferences as a stored object; it is null when none is saved, which skips the
        // settings step below.
        SelectedPosPoint posPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        // Defaults from printer and online state are set first, so the settings below can hide
        // buttons on top of them.
        boolean isPrinterConnected = setButtonVisibility();

        if (UserManager.getUser() != null) {
                if (posPoint != null && UserManager.getUser().getPosPointSettingList() != null && UserManager.getUser().getPosPointSettingList().size() > 0) {
                    if (posPoint.getPosPointSettings().getPrinter_settings().getEmail() == 0) {
                        emailTicketBtn.setVisibility(View.GONE);
                        count++;
                    }

                    // Printing is hidden only when both automatic receipt and automatic ticket
                    // printing are off, and only while online; offline, the print or connect
                    // button keeps its default.
                    if (posPoint.getPosPointSettings().getPrinter_settings().getAuto_print_receipt() == 0 &&
                            posPoint.getPosPointSettings().getPrinter_settings().getAuto_print_ticket() == 0) {
                        if (!MyFireBaseRealTimeDatabase.isOffline()) {
                            printTicketBtn.setVisibility(View.GONE);
                            connectPrinterBtn.setVisibility(View.GONE);
                            count++;
                        }
                    }
                    if (posPoint.getPosPointSettings().getPrinter_settings().getScan() == 0) {
                        addToNewPassBtn.setVisibility(View.GONE);
                        count++;
                    }
                }
        }

        // If the settings hid all three options, the defaults are applied again. For example,
        // email 0, both auto prints 0 while online, and scan 0 give a count of 3, which restores
        // the default buttons.
        if (count == 3) {
            isPrinterConnected = setButtonVisibility();
        }


        // The scan flow overrides everything above: print or connect follows the printer check,
        // email follows connectivity, and add-to-pass is always hidden.
        if (isComingFromScan) {
            if (isPrinterConnected) {
                printTicketBtn.setVisibility(View.VISIBLE);
                connectPrinterBtn.setVisibility(View.GONE);
            } else {
                connectPrinterBtn.setVisibility(View.VISIBLE);
                printTicketBtn.setVisibility(View.GONE);
            }
            if (NetworkUtil.getConnectivityStatusString(fragmentActivity)) {
                emailTicketBtn.setVisibility(View.VISIBLE);
            } else {
                emailTicketBtn.setVisibility(View.GONE);
            }
            addToNewPassBtn.setVisibility(View.GONE);

        }


        addToNewPassBtn.setOnClickListener(this);
        printTicketBtn.setOnClickListener(this);
        connectPrinterBtn.setOnClickListener(this);
        emailTicketBtn.setOnClickListener(this);

        // Without a connection, add-to-pass is hidden, even though setButtonVisibility shows it
        // while the realtime database is offline.
        if (!NetworkUtil.getConnectivityStatusString(fragmentActivity)) {
            addToNewPassBtn.setVisibility(View.GONE);
        }

        // When the cart check returns ALLTICKETSWITHOUTCITYCARD, add-to-pass is hidden, and print
        // and email are forced visible regardless of printer state, settings or connectivity.
        if (ShoppingCartFragment.checkOnOrOffOrValidTicketForCityCards() == ShoppingCartFragment.ALLTICKETSWITHOUTCITYCARD) {
            addToNewPassBtn.setVisibility(View.GONE);
            if (printTicketBtn.getVisibility() == View.GONE)
                printTicketBtn.setVisibility(View.VISIBLE);
            if (emailTicketBtn.getVisibility() == View.GONE)
                emailTicketBtn.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets the default layout and returns whether a usable printer exists. No printer is usable
     * when the list is empty, no supporting printer is found, or its model is NONE; in those cases
     * connect replaces print. Add-to-pass is always shown, and email only while the realtime
     * database is online.
     */
    private boolean setButtonVisibility() {
        boolean isPrinterConnected = true;
        Printer defaultPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, 1);
        if (Printers.getPrinters().size() == 0 || defaultPrinter == null || (defaultPrinter != null && Printer.PrinterModel.NONE.equals(defaultPrinter.getPrinterModel()))) {
            printTicketBtn.setVisibility(View.GONE);
            connectPrinterBtn.setVisibility(View.VISIBLE);
            isPrinterConnected = false;
        } else {
            printTicketBtn.setVisibility(View.VISIBLE);
            connectPrinterBtn.setVisibility(View.GONE);
        }
        if (MyFireBaseRealTimeDatabase.isOffline()) {
            // Offline, the add-to-pass label is reset to the add_to_pass string.
            addToNewPassBtn.setText(R.string.add_to_pass);
            addToNewPassBtn.setVisibility(View.VISIBLE);
            emailTicketBtn.setVisibility(View.GONE);
        } else {
            addToNewPassBtn.setVisibility(View.VISIBLE);
            emailTicketBtn.setVisibility(View.VISIBLE);
        }
        return isPrinterConnected;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                if (fragmentActivity.getFragmentManager().getBackStackEntryCount() > 0) {
                    fragmentActivity.getFragmentManager().popBackStack();
                }
            case R.id.addToPrioPass:
                // When the cart holds barcode or third-party tickets, only a toast is shown: no
                // ticket type is set and the panel stays open.
                if (TicketManager.getShoppingCart().checkBarCodeTicketOrThirdPartyTicketExist()) {
                    Toast.makeText(fragmentActivity, fragmentActivity.getString(R.string.only_e_ticket_available), Toast.LENGTH_LONG).show();
                } else {
                    PrioPassHandler.getInstance().showAddToNewPassDialog(fragmentActivity);
                    // The order records the new-pass choice, while PrioPassHandler shows the pass
                    // dialog.
                    OrderHandler.getCurrentOrder().setTicketType(TicketType.ADD_TO_NEW_PRIOPASS);
                    if (bottomSheet != null) {
                        // Made cancelable before dismissing; the sheet is only present when a
                        // bottom-sheet constructor was used.
                        bottomSheet.setCancelable(true);
                        bottomSheet.dismiss();
                    }
                }
                break;

            case R.id.connectPrinterBtn:
                // Registers this object so the activity can report the printer change through
                // onPrinterConnectedOrDisconnected, which clears the registration again.
                SellTicketActivity.setPrinterCallBack(this);
                Intent intent = new Intent(fragmentActivity, SettingsActivity.class);
                intent.putExtra("isConnectingPrinter", true);
                // These extras ask the settings screen to open directly on the printer fragment in
                // connecting mode.
                intent.putExtra(":android:show_fragment", PrinterFragment.class.getName());

                // Both paths use request code 141; starting from the dialog routes the result to
                // the dialog instead of the activity.
                if (chooseTicketTypeDialog != null) {
                    chooseTicketTypeDialog.startActivityForResult(intent, 141);
                } else {
                    fragmentActivity.startActivityForResult(intent, 141);
                }
                break;

            case R.id.emailTicketBtn:
                // Email and print only record the choice on the current order and finish checkout;
                // the listener given to the constructor must be non-null here.
                OrderHandler.getCurrentOrder().setTicketType(TicketType.EMAIL_TICKET);
                paymentStatusListener.onCheckoutFinished(fragmentActivity);
                break;

            case R.id.printTicketBtn:
                OrderHandler.getCurrentOrder().setTicketType(TicketType.PRINT_TICKET);
                paymentStatusListener.onCheckoutFinished(fragmentActivity);
                break;
        }
    }

    /**
     * Switches to the print button unconditionally, without the printer check used elsewhere.
     */
    public void setPrinterConnectedView() {
        connectPrinterBtn.setVisibility(View.GONE);
        printTicketBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrinterConnectedOrDisconnected() {
        SellTicketActivity.setPrinterCallBack(null);
        Printer defaultPrinter = PrinterUtil.getSupportingPrinter(fragmentActivity, 1);
        if (Printers.getPrinters().size() == 0 || defaultPrinter == null || (defaultPrinter != null && Printer.PrinterModel.NONE.equals(defaultPrinter.getPrinterModel()))) {
            printTicketBtn.setVisibility(View.GONE);
            connectPrinterBtn.setVisibility(View.VISIBLE);
        } else {
            printTicketBtn.setVisibility(View.VISIBLE);
            connectPrinterBtn.setVisibility(View.GONE);
        }
    }
}
