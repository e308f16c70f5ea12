/*
 * A DialogFragment that wraps an AlertDialog with optional buttons, a message, a custom view and a
 * "do not show again" checkbox. newInstance stores the settings and a builder. show checks the
 * current user's local preferences under the fragment tag and, if the user opted out earlier,
 * calls the positive callback instead of showing. onCreateDialog assembles the AlertDialog from
 * the stored settings, and accepting with the box ticked saves that choice under the same tag.
 */
package com.pos.mpos.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;

public class CustomDialog extends DialogFragment {

    private static final String TAG = CustomDialog.class.getSimpleName();

    /**
     * This no-op default means callbacks still have a target when the caller passes no listener.
     */
    private CustomDialogListener customDialogListener = new CustomDialogListener() {
        @Override
        public void onDialogPositiveClick(CustomDialog dialog) {

        }

        @Override
        public void onDialogNegativeClick(CustomDialog dialog) {

        }
    };

    private String title, message, cancelValue, acceptValue;
    private boolean showDoNotShowAgain;
    private View customView;
    private AlertDialog.Builder builder;
    private boolean cancelable;
    private Context context;
    /**
     * Flipped on each checkbox change, so starting unchecked it mirrors the checked state.
     */
    private boolean doNotShowAgainTemp = false;

    public static CustomDialog newInstance(String title, @Nullable String message, @Nullable String cancelValue,
                                           @Nullable String acceptValue, boolean showDoNotShowAgain, @Nullable CustomDialogListener customDialogListener,
                                           Context context, boolean cancelable, @Nullable View customView) {
        CustomDialog dialog = new CustomDialog();
        dialog.setupDialog(title, message, cancelValue, acceptValue, showDoNotShowAgain, customDialogListener, context, cancelable, customView);

        return dialog;
    }

    /**
     * The builder made here uses the caller's context; defaultDialogSetup only creates one itself
     * if this was never called.
     */
    protected void setupDialog(String title, String message, String cancelValue, String acceptValue,
                               boolean showDoNotShowAgain, @Nullable CustomDialogListener customDialogListener,
                               Context context, boolean cancelable, View customView) {
        this.title = title;
        this.message = message;
        this.cancelValue = cancelValue;
        this.acceptValue = acceptValue;
        this.showDoNotShowAgain = showDoNotShowAgain;
        this.context = context;
        this.cancelable = cancelable;
        this.customView = customView;

        if (customDialogListener != null) {
            this.customDialogListener = customDialogListener;
        }

        builder = new AlertDialog.Builder(context);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (customDialogListener == null) {
            throw new ClassCastException(context.toString()
                    + " must implement customDialogListener, please call setupDialog first");
        }

        // The fragment tag doubles as the preference key. Example: if tag "x" is stored as true,
        // the dialog is skipped and onDialogPositiveClick fires as if accepted.
        boolean showDialog = true;
        if (showDoNotShowAgain) {
            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                    && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                showDialog = !UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(tag, false);
            }
        }

        if (!showDialog) {
            customDialogListener.onDialogPositiveClick(this);
        } else {
            // An IllegalStateException from super.show is printed and swallowed, so the caller
            // continues and the dialog simply does not appear.
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return defaultDialogSetup();
    }

    Dialog defaultDialogSetup() {
        if (showDoNotShowAgain) {
            // A custom view and the checkbox cannot be combined: the error is logged and the
            // custom view kept, so doNotShowAgainTemp stays false and accepting stores false.
            if (customView != null) {
                Crashlytics.log(Log.ERROR, TAG, "It's not possible to combine customViews with a doNotShowAgainButton yet!");
            } else {
                customView = View.inflate(getActivity(), R.layout.dialog_custom_checkbox, null);
                CheckBox checkBox = customView.findViewById(R.id.checkbox);
                checkBox.setText(R.string.dialog_do_not_show_again);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        doNotShowAgainTemp = !doNotShowAgainTemp;
                    }
                });
            }
        }

        // A fragment rebuilt by the system through its no-argument constructor has lost these
        // fields, so the builder is recreated from the hosting activity.
        if (builder == null) {
            if (context == null && getActivity() != null) {
                context = getActivity();
            }

            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(title);

        if (cancelValue != null) {
            builder.setNegativeButton(cancelValue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    customDialogListener.onDialogNegativeClick(CustomDialog.this);
                }
            });
        }

        if (customView != null) {
            builder.setView(customView);
        }

        if (acceptValue != null) {
            builder.setPositiveButton(acceptValue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    customDialogListener.onDialogPositiveClick(CustomDialog.this);

                    if (showDoNotShowAgain) {
                        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                            // Written under getTag(), the same key show reads; storing false on an
                            // unticked accept keeps the dialog enabled.
                            UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)
                                    .edit().putBoolean(getTag(), doNotShowAgainTemp).apply();
                        }
                    }
                }
            });
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // Create the AlertDialog object and return it
        Dialog dialog = getBuilder().create();
        // cancelable covers both taps outside the dialog and, through the key listener, the back
        // key.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                    dialog.dismiss();
                }
                // Returning true consumes every key event, so back dismisses only when cancelable,
                // and other keys have no effect on the dialog.
                return true;
            }
        });

        return dialog;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public interface CustomDialogListener {
        void onDialogPositiveClick(CustomDialog dialog);

        void onDialogNegativeClick(CustomDialog dialog);
    }
}
