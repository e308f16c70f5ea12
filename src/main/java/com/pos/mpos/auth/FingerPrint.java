/*
 * Process-wide singleton that, once init has supplied the login screen and a saved credential,
 * listens for a fingerprint. On a match it fills the email and password fields and clicks the
 * sign-in button, so the usual sign-in path runs. init must come before initFingerPrint, which
 * reads both fields, and each start that passes the hardware checks cancels an earlier listen.
 */
package com.pos.mpos.auth;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.pos.mpos.R;

/**
 * Signs in with the Smart Lock credential after the cashier's fingerprint is recognised (when enabled in the settings).
 */
public class FingerPrint {

    private static FingerPrint instance;
    private LoginActivity activity;
    private Credential credential;
    private CancellationSignal cancellationSignal;

    public static FingerPrint getInstance() {
        if (instance == null)
            instance = new FingerPrint();
        return instance;
    }

    /**
     * Returns this so it can be chained as init(...).initFingerPrint().
     */
    public FingerPrint init(LoginActivity activity, Credential credential) {
        this.activity = activity;
        this.credential = credential;
        return this;
    }

    public void initFingerPrint() {
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(LoginActivity.FINGERPRINT_SERVICE);
        // Without a sensor or an enrolled finger it returns quietly, with no toast.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints())
            return;
        // Ends a listen still running from an earlier call, so only one is active.
        if (cancellationSignal != null)
            cancellationSignal.cancel();
        cancellationSignal = new CancellationSignal();
        Toast.makeText(activity, R.string.fingerprint_touch_sensor, Toast.LENGTH_LONG).show();
        // A null crypto object asks for plain recognition without unlocking a key.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                ((EditText) activity.findViewById(R.id.emailInput)).setText(credential.getId());
                ((EditText) activity.findViewById(R.id.passwordInput)).setText(credential.getPassword());
                activity.findViewById(R.id.signInButton).performClick();
            }

            @Override
            public void onAuthenticationFailed() {
                // Reports a finger that was read but not matched; listening continues after it.
                Toast.makeText(activity, R.string.fingerprint_not_recognised, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }
}
