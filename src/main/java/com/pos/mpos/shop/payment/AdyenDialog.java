package com.pos.mpos.shop.payment;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.pos.mpos.widgets.CustomDialog;

/**
 * The dialog shown while the Adyen terminal works (connecting, payment progress); its message is
 * updated from the transaction's progress.
 */
public class AdyenDialog extends CustomDialog {

    /**
     * Passes every argument straight to setupDialog; only the nullable ones may be null.
     */
    public static AdyenDialog newInstance(String title, @Nullable String message, @Nullable String cancelValue,
                                          @Nullable String acceptValue, boolean showDoNotShowAgain, @Nullable CustomDialogListener customDialogListener,
                                          Context context, boolean cancelable, @Nullable View customView) {
        AdyenDialog dialog = new AdyenDialog();
        dialog.setupDialog(title, message, cancelValue, acceptValue, showDoNotShowAgain, customDialogListener, context, cancelable, customView);
        return dialog;
    }
}
