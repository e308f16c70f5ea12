/*
 * Wraps a single ProgressDialog at a time, which the user cannot cancel. Each show first dismisses
 * any previous dialog and, when the timeout is positive, schedules timeoutRunnable on the main
 * looper. dismissDialog removes that pending runnable, so an old timeout cannot close a newer
 * dialog.
 */
package com.pos.mpos.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's blocking "please wait" dialog. With a timeout it closes itself after that many milliseconds.
 */
public class ProgressBarDialog {

    private final Context context;
    private final long timeout;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so the timeout closes the dialog on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    /**
     * A timeout of 0 means the dialog never closes by itself.
     */
    public ProgressBarDialog(Context context) {
        this(context, 0);
    }

    public ProgressBarDialog(Context context, long timeout) {
        this.context = context;
        this.timeout = timeout;
    }

    public void showLoadingDialogSimple(String message) {
        showLoadingDialogFull(null, message);
    }

    public void showLoadingDialogFull(String title, String message) {
        // No dialog is shown over a finishing activity, since its window is about to go away.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // Closes any earlier dialog and cancels its pending timeout before the new one appears.
        dismissDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
        if (timeout > 0)
            handler.postDelayed(timeoutRunnable, timeout);
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissDialog() {
        // Removed first, so a pending timeout cannot fire after this dialog is gone.
        handler.removeCallbacks(timeoutRunnable);
        if (isProgressDialogShowing()) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is no longer
                // attached; that case is only logged.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when nothing was showing, so isProgressDialogShowing() reports false
        // afterwards.
        progressDialog = null;
    }
}
