/*
 * Non-cancelable prompt asking the cashier to scan passes, titled for new passes or for the
 * existing pass. The scan button hands the activity and the newPass choice to the callback. Cancel
 * first clears the scanned passes through the listener and then tells the callback. newInstance
 * keeps the listener, callback and flag in plain fields and only the scanned codes in the
 * arguments. After the system recreates the fragment, those fields are null and the flag is false,
 * so both buttons then only close the dialog.
 */
package com.pos.mpos.shop.ordercompleted.addtopriopass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.shop.payment.priopass.activate.PrioPassScanFragment;

import java.util.ArrayList;

/**
 * Asks to scan the pass(es) the tickets go on: new passes or the guest's existing pass
 */
public class AddToPassDialogFragment extends DialogFragment {

    /**
     * Implemented by the caller to start scanning new or existing passes, or to carry on after the
     * cashier declines.
     */
    public interface AddToPassCallback {
        void onScanPasses(android.app.Activity activity, boolean newPass);

        void onAddToPassCancelled(android.app.Activity activity);
    }

    private PrioPassScanFragment.AddPassListener addPassListener;
    private AddToPassCallback callback;
    private boolean newPass;

    public static AddToPassDialogFragment newInstance(PrioPassScanFragment.AddPassListener addPassListener, AddToPassCallback callback,
                                                      boolean newPass, ArrayList<String> scannedPasses) {
        AddToPassDialogFragment fragment = new AddToPassDialogFragment();
        fragment.addPassListener = addPassListener;
        fragment.callback = callback;
        fragment.newPass = newPass;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("passCodes", scannedPasses);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With setCancelable(false), Back and taps outside do not dismiss the dialog; only its two
        // buttons close it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(newPass ? R.string.add_to_pass : R.string.add_to_existing_pass)
                .setMessage(R.string.please_scan_pass)
                .setPositiveButton(R.string.title_priopass_camera_view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onScanPasses(getActivity(), newPass);
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each collaborator is checked for null on its own, so either one may be
                        // absent and the other still runs.
                        if (addPassListener != null) {
                            addPassListener.clearScannedPasses();
                        }
                        if (callback != null) {
                            callback.onAddToPassCancelled(getActivity());
                        }
                    }
                })
                .create();
    }
}
