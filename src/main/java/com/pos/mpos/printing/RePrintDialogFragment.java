/*
 * Shows a print dialog for a given print type and sends that job to the supporting printer on a
 * worker thread. When the job succeeds and some printer supports type 1, it prints type 1 too
 * before confirming. Control runs from newInstance, which puts the type into the arguments and a
 * static fallback, to onCreateDialog. onCreateDialog resolves the type and printer, builds the
 * alert, and wires its buttons only once it is shown. Printing and connecting go through
 * PrinterUtil, while the printer, type, activity and view fields and the status helpers come from
 * PrintDialogFragment. Any failure logs, toasts and reopens a fresh instance of this dialog for
 * the same type.
 */
package com.pos.mpos.printing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.utils.PrinterUtil;

import java.util.Objects;

public class RePrintDialogFragment extends PrintDialogFragment {
    /**
     * Static copy of the last type passed to newInstance by any caller, shared by every instance.
     * It is read only when the arguments are null or lack the key.
     */
    private static int pType;
    /**
     * Retry dialog this instance opened after a failed print. Once it is non-null, this instance
     * opens no second retry. The new instance starts with its own field empty, so it can open a
     * retry of its own.
     */
    private RePrintDialogFragment dialogFragment;

    /**
     * Stores the type both in the fragment arguments, which the framework keeps when it re-creates
     * the fragment, and in the static fallback.
     */
    public static RePrintDialogFragment newInstance(int type) {
        RePrintDialogFragment fragment = new RePrintDialogFragment();
        pType = type;
        Bundle args = new Bundle();
        args.putInt("pType", type);
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by the superclass is discarded. initViews must run before the
        // builder below uses the view field.
        super.onCreateDialog(savedInstanceState);
        initViews();

        // Example: newInstance(4) writes 4 to both places, so the type resolves to 4. With no
        // arguments, whatever value was last written to the static is used instead.
        printerType = getArguments() != null ? getArguments().getInt("pType", pType) : pType;

        // Null when no printer supports the type. In that case the print button only closes the
        // dialog and reconnect does nothing.
        currentPrinter = PrinterUtil.getSupportingPrinter(getActivity(), printerType);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // Print and reconnect get null listeners because an AlertDialog dismisses itself after any
        // button click. Their real handlers replace the button click listeners in onShow, which is
        // what lets reconnect keep the dialog open.
        alertDialogBuilder
                .setTitle(R.string.dialog_print_order)
                .setView(view)
                .setPositiveButton(R.string.print_short, null)
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNeutralButton(R.string.reconnect, null);


        final AlertDialog alertDialog = alertDialogBuilder.create();
        // getButton returns null until the dialog is shown, so the buttons are wired inside the
        // show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                          @Override
                                          public void onShow(final DialogInterface dialog) {

                                              // Printer info is filled only if an activity is held
                                              // and the dialog is actually showing.
                                              if (fragmentActivity != null
                                                      && getDialog() != null
                                                      && getDialog().isShowing()) {
                                                  setPrinterInfo(currentPrinter);

                                              }


                                              Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                              b.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Dismisses before the null check, so with no
                                                      // printer the click only closes the dialog.
                                                      alertDialog.dismiss();
                                                      if (currentPrinter == null) {
                                                          return;
                                                      }
                                                      // PrinterUtil.Print is called on a new thread
                                                      // instead of the click's main thread. UI work in the
                                                      // callbacks is posted back with runOnUiThread,
                                                      // whichever thread the callbacks arrive on.
                                                      final Thread thread = new Thread(new Runnable() {
                                                          @Override
                                                          public void run() {

                                                              // requireNonNull throws if currentPrinter was
                                                              // cleared after the click's check. The callback is
                                                              // an inner class of that printer instance; true and
                                                              // the activity are passed straight through to Print.
                                                              PrinterUtil.Print(printerType, new PrinterUtil.NotificationSettings(), Objects.requireNonNull(currentPrinter).new PrintCallBack() {
                                                                  @Override
                                                                  public void onPrintSuccess() {
                                                                      if (fragmentActivity == null) {
                                                                          return;
                                                                      }
                                                                      // Chained second job. If no printer supports type 1,
                                                                      // success is confirmed now. Otherwise type 1 is
                                                                      // printed, and the success toast waits for that job,
                                                                      // so it appears only after both jobs report success.
                                                                      if (PrinterUtil.getSupportingPrinter(fragmentActivity, 1) == null) {
                                                                          fragmentActivity.runOnUiThread(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                                              }
                                                                          });
                                                                          return;
                                                                      }

                                                                      // The type-1 printer is looked up again here instead
                                                                      // of reusing the result of the check above.
                                                                      PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), Objects.requireNonNull(PrinterUtil.getSupportingPrinter(fragmentActivity, 1)).new PrintCallBack() {
                                                                          @Override
                                                                          public void onPrintSuccess() {
                                                                              if (fragmentActivity == null) {
                                                                                  return;
                                                                              }
                                                                              fragmentActivity.runOnUiThread(new Runnable() {
                                                                                  @Override
                                                                                  public void run() {
                                                                                      Toast.makeText(fragmentActivity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                                                  }
                                                                              });


                                                                          }

                                                                          @Override
                                                                          public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                                                                              // A failed type-1 job is handled like a failed first
                                                                              // job. Its retry dialog is still built with
                                                                              // printerType, so retrying re-sends the first job
                                                                              // and then type 1 again.
                                                                              super.onPrintFailed(printError);
                                                                              if (fragmentActivity != null) {
                                                                                  fragmentActivity.runOnUiThread(new Runnable() {
                                                                                      @Override
                                                                                      public void run() {
                                                                                          Crashlytics.log(Log.ERROR, TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                                                          if (currentPrinter != null) {
                                                                                              // Refreshes the status view from the printer this
                                                                                              // dialog resolved, not from the type-1 printer.
                                                                                              setConnectionStatusView(currentPrinter);
                                                                                          }
                                                                                          Toast.makeText(fragmentActivity, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()), Toast.LENGTH_LONG).show();

                                                                                          // Opens at most one retry per instance, and never on
                                                                                          // a destroyed activity. show throws
                                                                                          // IllegalStateException once the activity has saved
                                                                                          // its state; that exception is caught and only
                                                                                          // printed.
                                                                                          if (dialogFragment == null && fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                                                                              try {
                                                                                                  dialogFragment = RePrintDialogFragment.newInstance(printerType);
                                                                                                  dialogFragment.show(fragmentActivity.getFragmentManager(), fragmentActivity.getString(R.string.tag_RePrintDialogFragment));
                                                                                              } catch (IllegalStateException e) {
                                                                                                  e.printStackTrace();
                                                                                              }
                                                                                          }
                                                                                      }
                                                                                  });

                                                                              }
                                                                          }
                                                                      }, true, fragmentActivity);
                                                                  }

                                                                  @Override
                                                                  public void onPrintFailed(final ErrorCodes.PrintErrors printError) {
                                                                      // First-job failure: logs to Crashlytics, refreshes
                                                                      // the status view, toasts the error message, then
                                                                      // offers a retry dialog for the same type.
                                                                      super.onPrintFailed(printError);
                                                                      if (fragmentActivity != null) {
                                                                          fragmentActivity.runOnUiThread(new Runnable() {
                                                                              @Override
                                                                              public void run() {
                                                                                  Crashlytics.log(Log.ERROR, TAG, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()));
                                                                                  if (currentPrinter != null) {
                                                                                      setConnectionStatusView(currentPrinter);
                                                                                  }
                                                                                  Toast.makeText(fragmentActivity, String.format("%s %s", fragmentActivity.getString(R.string.print_failed), printError.getMessage()), Toast.LENGTH_LONG).show();
                                                                                  if (dialogFragment == null && fragmentActivity != null && !fragmentActivity.isDestroyed()) {
                                                                                      try {
                                                                                          dialogFragment = RePrintDialogFragment.newInstance(printerType);
                                                                                          dialogFragment.show(fragmentActivity.getFragmentManager(), fragmentActivity.getString(R.string.tag_RePrintDialogFragment));
                                                                                      } catch (IllegalStateException e) {
                                                                                          e.printStackTrace();
                                                                                      }


                                                                                  }
                                                                              }
                                                                          });

                                                                      }
                                                                  }
                                                              }, true, fragmentActivity);
                                                          }
                                                      });
                                                      thread.start();
                                                  }
                                              });

                                              Button neutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                                              neutral.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      // Reconnect needs both a printer and an attached
                                                      // activity. This listener never dismisses, so the
                                                      // dialog stays up.
                                                      if (currentPrinter == null || getActivity() == null) {
                                                          return;
                                                      }
                                                      // The print path passes default settings, but
                                                      // reconnect asks for success and failure toasts plus
                                                      // a task dialog.
                                                      PrinterUtil.NotificationSettings settings = new PrinterUtil.NotificationSettings();
                                                      settings.setShowFailed(true);
                                                      settings.setShowSuccess(true);
                                                      settings.setShowTaskDialog(true);
                                                      settings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                                                      PrinterUtil.connectWithNotification(currentPrinter, getActivity(), settings, true, getConnectCallBack(currentPrinter));
                                                      // Refreshes the printer info as soon as the connect
                                                      // call returns; it does not itself wait for a
                                                      // connect result.
                                                      setPrinterInfo(currentPrinter);
                                                  }
                                              });
                                          }
                                      }


        );
        return alertDialog;

    }


}
