/*
 * Dialog fragment that shows the chosen printer's model, name, connection status, connection-type
 * icon and any print error codes, and enables or disables the dialog's positive button to match.
 * It registers itself as an error listener on the shared print task when attached and removes
 * itself in onDestroy, and each error change re-runs setConnectionStatusView for currentPrinter.
 * The settings button opens SettingsActivity with request code 141. onActivityResult then reloads
 * the printer for printerType, reconnects it with a callback that refreshes the status, and calls
 * setPrinterInfo. Widget updates are posted through the host activity's UI thread, and initViews
 * must run before any of them because it assigns the view fields.
 */
package com.pos.mpos.printing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.settings.PrinterFragment;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;

/**
 * Dialog fragment that shows the printer info
 */
public class PrintDialogFragment extends DialogFragment implements PrinterUtil.PrintTask.ErrorListener {

    public static String TAG = PrintDialogFragment.class.getSimpleName();
    TextView connectionStatusView;
    /**
     * Printer refreshed by the three error listener callbacks; the code here assigns it only in
     * onActivityResult, so it stays null until the settings screen returns with request code 141.
     */
    Printer currentPrinter;
    // printer data
    TextView printerModel;
    TextView printerName;
    ProgressBarDialog progressBarDialog;
    /**
     * Read only in onActivityResult, where it chooses which printer
     * PrinterUtil.getSupportingPrinter returns.
     */
    int printerType;
    LinearLayout errorLabel;
    private LinearLayout printerInfoLayout;
    TextView printerInfoTextView;
    ImageView connectionType;
    public ImageButton printerSettings;
    View view;
    private TextView errorMessage;
    /**
     * Host activity captured on attach; setConnectionStatusView, setPrinterInfo and the settings
     * click handler only post work when it is non-null and not destroyed.
     */
    public Activity fragmentActivity;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addErrorListener in onAttach so the print task from
        // PrinterUtil.getPrintTask() stops calling setConnectionStatusView on this fragment once
        // it is destroyed.
        PrinterUtil.getPrintTask().removeErrorListener(this);
    }

    public void initViews(){

        // Inflated without a parent; the lookups below must run before any status or info method
        // touches these fields, which are null until then.
        view = View.inflate(getActivity(),R.layout.dialog_printer_info,null);

        printerModel = (TextView) view.findViewById(R.id.currentPrinterModel);
        printerName = (TextView) view.findViewById(R.id.currentPrinterName);
        connectionStatusView =view. findViewById(R.id.connectionStatus);
        errorLabel = view.findViewById(R.id.errorLabel);
        errorMessage= view.findViewById(R.id.errorMessage);
        printerInfoLayout = (LinearLayout) view.findViewById(R.id.printerInfoLayout);
        printerInfoTextView = (TextView) view.findViewById(R.id.printerInfo);
        connectionType = (ImageView) view.findViewById(R.id.connectionType);
        printerSettings = (ImageButton) view.findViewById(R.id.printerSettings);
        progressBarDialog = new ProgressBarDialog(getActivity());

        printerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragmentActivity!=null && !fragmentActivity.isDestroyed()) {
                    // startActivityForResult on a fragment needs it to be added to its activity,
                    // so the click does nothing otherwise.
                    if (isAdded()){
                        Intent intent = new Intent(fragmentActivity, SettingsActivity.class);
                        intent.putExtra("isConnectingPrinter", true);
                        // This is the PreferenceActivity show-fragment extra key; it names
                        // PrinterFragment so the settings screen opens directly on the printer
                        // page.
                        intent.putExtra(":android:show_fragment", PrinterFragment.class.getName());
                        // Request code 141 must match the check in onActivityResult, or the
                        // returned result is ignored.
                        startActivityForResult(intent, 141);
                    }
                }
            }
        });
    }


    /**
     * Set the connection status view to display connected or not connected and will enable/disable
     * the print button based off the connection status
     */
    public final void setConnectionStatusView(Printer printer){
        final Printer finalPrinter = printer;
        // When the dialog does not exist yet, nothing is updated at all, including the
        // connection-type icon.
        AlertDialog d = (AlertDialog) getDialog();

        //need to check if the printer is connected
        if(d!= null) {
            final Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
            // manage visibility of connectionStatus on uithread
            if(fragmentActivity!=null && !fragmentActivity.isDestroyed()) {
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Model NONE means no printer is selected, so the button is disabled.
                        // Objects.equals also lets a null model through as "not NONE" without
                        // throwing.
                        if (!Objects.equals(Printer.PrinterModel.NONE, finalPrinter.getPrinterModel())) {
                            // On success both the status text and the connection icon turn to the
                            // success colour; on failure only the text turns red and the icon tint
                            // is left as it was.
                            if (finalPrinter.isConnected()) {
                                connectionStatusView.setText(R.string.printer_status_connected);
                                connectionStatusView.setTextColor(getResources().getColor(R.color.success_color));
                                connectionType.setColorFilter(getResources().getColor(R.color.success_color));
                                positiveButton.setEnabled(true);
                            } else {
                                connectionStatusView.setText(R.string.printer_status_notconnected);
                                connectionStatusView.setTextColor(getResources().getColor(R.color.error_color));
                                positiveButton.setEnabled(false);
                            }
                            /*
                             * Check for any errorMessage codes and disable button until they are clear
                             */
                            StringBuilder errorMessageString = new StringBuilder();
                            // Each of the three branches below sets the button again, so their
                            // result replaces the one chosen from isConnected above.
                            if (PrinterUtil.getPrintTask().printSuccessful()) {
                                errorMessage.setText("");
                                errorLabel.setVisibility(View.GONE);
                                positiveButton.setEnabled(true);
                            } else if (finalPrinter.getPrinterModel() == Printer.PrinterModel.SM230i &&
                                    !PrinterUtil.getPrintTask().getErrorCodes().isEmpty()) {

                                // Error text is shown only for SM230i printers; other models with
                                // pending error codes take the final else branch.
                                errorLabel.setVisibility(View.VISIBLE);
                                try {
                                    // Listener callbacks can add or remove codes while this loop
                                    // runs. A ConcurrentModificationException is caught, and
                                    // whatever text was built before it is still shown.
                                    Iterator<ErrorCodes> i = PrinterUtil.getPrintTask().getErrorCodes().values().iterator();
                                    while (i.hasNext()) {
                                        errorMessageString.append(i.next().getMessage() + "\n");
                                    }
                                } catch (ConcurrentModificationException e) {
                                    e.printStackTrace();
                                }

                                errorMessage.setText(errorMessageString.toString());
                                positiveButton.setEnabled(false);

                            } else {
                                errorMessage.setText("");
                                errorLabel.setVisibility(View.GONE);
                                positiveButton.setEnabled(true);
                            }
                        } else {
                            // if there is not printer set this button to not clickable
                            positiveButton.setEnabled(false);
                        }
                    }
                }); }

            // This icon step runs on the calling thread, outside the posted Runnable, and is
            // skipped entirely for TYPE_DUMMY printers.
            if (printer.getConnectionType()!= Printer.ConnectionType.TYPE_DUMMY) {
                // set the icon based on connection type
                int iconResource;
                // Example: TYPE_USB (18) gives the USB icon, while TYPE_INTEGRATED (19) has no
                // case and falls to default, giving the mobile icon.
                switch (printer.getConnectionType()) {
                    case Printer.ConnectionType.TYPE_BLUETOOTH:
                        iconResource = R.drawable.ic_bluetooth_holo_light;
                        break;
                    case Printer.ConnectionType.TYPE_CELLULAR:
                        iconResource = R.drawable.ic_cellular_holo_light;
                        break;
                    case Printer.ConnectionType.TYPE_ETHERNET:
                        iconResource = R.drawable.ic_ethernet_holo_light;
                        break;
                    case Printer.ConnectionType.TYPE_USB:
                        iconResource = R.drawable.ic_usb_holo_light;
                        break;
                    case Printer.ConnectionType.TYPE_WIFI:
                    case Printer.ConnectionType.TYPE_DUMMY:
                        iconResource = R.drawable.ic_wifi_holo_light;
                        break;
                    default:
                        iconResource = R.drawable.ic_mobile_holo_light;
                        break;
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final int imageRes = iconResource;
                // set the connection type icon
                if(fragmentActivity!=null && !fragmentActivity.isDestroyed()) {
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectionType.setImageDrawable(getResources().getDrawable(imageRes));
                        }
                    });
                }
            }
        }
    }

    /**
     * Get a connect callback for the {@link Printer.ConnectCallBack} interface.
     * Will set the connection status on each call back
     */
    public Printer.ConnectCallBack getConnectCallBack(final Printer printer){
        // ConnectCallBack is an inner class of Printer, so it must be created on a printer
        // instance; requireNonNull makes a null printer throw NullPointerException right away.
        return Objects.requireNonNull(printer).new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                // The super call sets the printer connected and no longer connecting, and removes
                // error code -1. setConnectionStatusView then reads that updated state.
                super.onConnectSuccess();
                // getActivity() is null after the fragment detaches; the refresh is then skipped
                // while the printer state is still updated by super.
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setConnectionStatusView(printer);
                        }
                    });
                }
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                // The super call marks the printer disconnected and no longer connecting, so the
                // refresh shows the not-connected state and disables the button.
                super.onConnectFailed(error);
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setConnectionStatusView(printer);
                        }
                    });
                }
            }
        };
    }

    /**
     * Call to print a receipt
     */
    private void printReceipt (){
        // String.valueOf turns a missing "orderId" argument into the text "null", not a null
        // reference.
        String orderID = String.valueOf(getArguments().getString("orderId"));
        String strTitle     = getActivity().getString(R.string.app_name) + " Document";
        String strOrderType = getActivity().getString(R.string.order_summary);
        PrintManager printManager =
                (PrintManager) getActivity().getSystemService(
                        Context.PRINT_SERVICE);
        PrintDocumentAdapter orderPrintReceiptAdapter =
                new OrderPrintReceiptAdapter(getActivity(), strOrderType, orderID);
        // Null print attributes let the system print dialog start with its own defaults.
        printManager.print(strTitle, orderPrintReceiptAdapter,
                null);
    }


    /************************** Error Listener Interface **********************************/

    @Override
    public void onErrorCodeAdded(ErrorCodes code) {
        // All three listener callbacks do the same full refresh, whichever code changed.
        setConnectionStatusView(currentPrinter);
    }

    @Override
    public void onErrorCodeRemoved(Integer code) {
        setConnectionStatusView(currentPrinter);
    }

    @Override
    public void onErrorCodesCleared() {
        setConnectionStatusView(currentPrinter);
    }
    /********************** End Error Listener Interface **********************************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later, this super call also invokes onAttach(Activity). The SDK check
        // there prevents a second registration.
        fragmentActivity = this.getActivity();
        PrinterUtil.getPrintTask().addErrorListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            // Before API 23 only this overload is called, so it must capture the activity and
            // register the listener itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.fragmentActivity = activity;
                PrinterUtil.getPrintTask().addErrorListener(this);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the settings screen started with request code 141 are handled.
        if (requestCode == 141) {
            //get the printer supporting the printer type
            currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType );

            // The printer is reconnected only when settings returned RESULT_OK, with toast
            // notifications for both success and failure. A cancelled result just redisplays the
            // info.
            if (resultCode == Activity.RESULT_OK) {
                PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                notificationSettings.setShowFailed(true);
                notificationSettings.setShowSuccess(true);
                notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);

                PrinterUtil.connectWithNotification(currentPrinter,getActivity(),notificationSettings,true,getConnectCallBack(currentPrinter));

            }
            // Runs whether or not a reconnect started; setPrinterInfo returns at once if no
            // supporting printer was found.
            setPrinterInfo(currentPrinter);
        }
    }

    /**
     * Sets the printer information.
     * Will handle displaying on ui thread
     */
    public final void setPrinterInfo(Printer printer){
        // A null printer leaves every view unchanged.
        if(printer==null) return;

        final Printer finalPrinter = printer;

        //display info view
        if(fragmentActivity!=null && !fragmentActivity.isDestroyed()) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A selected printer shows the model and name and hides the "no printer
                    // selected" text. Model NONE does the reverse and disables printing.
                    if (!Objects.equals(Printer.PrinterModel.NONE, finalPrinter.getPrinterModel())) {
                        printerInfoLayout.setVisibility(View.VISIBLE);
                        connectionType.setVisibility(View.VISIBLE);
                        printerInfoTextView.setVisibility(View.GONE);
                        printerModel.setText(finalPrinter.getPrinterModel().toString());
                        // Example: a default printer named Kitchen shows "Kitchen " followed by
                        // the default label, and a non-default one shows "Kitchen " with a
                        // trailing space.
                        printerName.setText(String.format("%s %s", finalPrinter.getName(),
                                finalPrinter.isDefaultPrinter() ?
                                        fragmentActivity.getString(R.string.printer_default) : ""));
                        // Called from inside the UI Runnable, so its own posts queue behind this
                        // one.
                        setConnectionStatusView(finalPrinter);

                    } else {
                        printerInfoLayout.setVisibility(View.GONE);
                        connectionType.setVisibility(View.GONE);
                        printerInfoTextView.setVisibility(View.VISIBLE);
                        printerInfoTextView.setText(R.string.printer_selection_noselected);
                        //disable the print button since there is no printer
                        if (getDialog() != null) {
                            Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
                            // getButton can return null before the dialog is shown, so the button
                            // is only disabled when it exists.
                            if (positiveButton != null) {
                                positiveButton.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }
    }

}
