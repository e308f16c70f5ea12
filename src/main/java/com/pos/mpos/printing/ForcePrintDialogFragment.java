/*
 * Blocking dialog that asks the user to connect the printer of type 1, with the choice of signing
 * out instead. The dialog cannot be closed with the back key or an outside touch. The sign-out
 * button clears the messaging token when the user is already marked as logged out, or runs a full
 * logout otherwise; both require all data to be synced. Reconnect starts a connection with toasts
 * turned on and dismisses the dialog once it connects. Coming back from printer settings with
 * request code 141 also dismisses the dialog if the printer is then connected.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

public class ForcePrintDialogFragment extends PrintDialogFragment {

    public static ForcePrintDialogFragment newInstance() {
        return new ForcePrintDialogFragment();
    }

    private ForcePrintDialogFragment dialogFragment;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        initViews();
        // Type 1 is used to choose the printer that must be connected.
        printerType = 1;
        currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_print_connect)
                .setView(view)
                .setPositiveButton(getString(R.string.alert_dialog_signout_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // When the logged-out preference is true, only the token is deleted. This
                        // needs network access, all data synced and a current user.
                        if (Prefs.with(fragmentActivity).getBoolean(getString(R.string.pref_key_is_logged_out), false)) {

                            //check connectivity
                            if (NetworkUtil.getConnectivityStatusString(fragmentActivity)) {
                                if (Prefs.isAllDataSynched(fragmentActivity) && UserManager.getUser() != null) {
                                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), fragmentActivity, false);
                                }
                            } else {
                                // With no network, a toast explains why nothing happened.
                                Toast.makeText(fragmentActivity, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                            }

                        }
                        else {
                            // If data is not fully synced, logOut is skipped and the click only
                            // closes the dialog.
                            if (Prefs.isAllDataSynched(fragmentActivity)) {
                                User.logOut(false, fragmentActivity, false, false, true, null, "");
                            }
                        }
                    }
                })
                .setNeutralButton(R.string.reconnect, null);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // cancel() closes the dialog despite setCancelable(false), which only blocks the
                // back key and outside touches.
                dialog.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Printer info is filled in only while the dialog is showing and the activity is
                // still alive.
                if (fragmentActivity != null && getDialog() != null && getDialog().isShowing()) {

                    if (fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                        setPrinterInfo(currentPrinter);
                    }

                }

                // Reconnect is wired after the dialog is shown, so clicking it does not close the
                // dialog by default.
                alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                        notificationSettings.setShowFailed(true);
                        notificationSettings.setShowSuccess(true);
                        notificationSettings.setShowTaskDialog(true);
                        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                        // With no supporting printer found, Reconnect does nothing. The
                        // notification settings built above go unused.
                        if (currentPrinter == null) {
                            return;
                        }
                        PrinterUtil.connectWithNotification(currentPrinter, getActivity(), notificationSettings, true, Objects.requireNonNull(currentPrinter).new ConnectCallBack() {
                            @Override
                            public void onConnectSuccess() {
                                super.onConnectSuccess();

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setConnectionStatusView(currentPrinter);
                                        }
                                    });
                                }
                                // The dialog closes as soon as the connection succeeds. The status
                                // view update is posted to the UI thread first.
                                dismiss();
                            }

                            @Override
                            public void onConnectFailed(final ErrorCodes.ConnectErrors connectErrors) {
                                super.onConnectFailed(connectErrors);


                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A failed connection only refreshes the status view,
                                            // and the dialog stays open.
                                            setConnectionStatusView(currentPrinter);
                                        }
                                    });
                                }
                            }
                        });

                        // Refreshed right after the connection attempt starts, before its result
                        // arrives.
                        setPrinterInfo(currentPrinter);
                    }
                });
            }
        });

        return alertDialog;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 141 is the request code used to open the printer settings screen. Returning from it
        // refreshes the printer info and checks the connection again.
        if (requestCode == 141 && currentPrinter != null) {
            setPrinterInfo(currentPrinter);
            if (currentPrinter.isConnected()) {
                dismiss();
            }
        }
    }


}
