/*
 * Process-wide singleton that asks the Credentials API for a saved password credential and hands a
 * result to LoginActivity.onCredentialRetrieved. When the API needs the user to pick or confirm,
 * it starts that resolution under RC_READ and sets isResolving. That flag blocks further requests
 * until setIsResolving(false) is called.
 */
package com.pos.mpos.auth;

import android.content.IntentSender;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Reads the sign-in credentials that Smart Lock for Passwords saved for this app and hands them to the login screen.
 */
public class SmartLock {

    private static final String TAG = "SmartLock LoginActivity";
    /** request code of the credential read; LoginActivity.onActivityResult handles it */
    private static final int RC_READ = 1;
    private static SmartLock instance;
    /**
     * True while a resolution screen may be open; cleared only through setIsResolving or a failed
     * launch.
     */
    private boolean isResolving = false;

    public static SmartLock getInstance() {
        if (instance == null)
            instance = new SmartLock();
        return instance;
    }

    public void setIsResolving(boolean isResolving) {
        this.isResolving = isResolving;
    }

    public void getSmartLockCredentials(final LoginActivity activity) {
        // Skips the request entirely while a resolution is pending.
        if (isResolving)
            return;
        CredentialRequest request = new CredentialRequest.Builder().setPasswordLoginSupported(true).build();
        Credentials.getClient(activity).request(request).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Credential credential = task.getResult().getCredential();
                activity.onCredentialRetrieved(credential);
            } else if (task.getException() instanceof ResolvableApiException) {
                try {
                    // Set before launching, so a call arriving in the meantime is skipped.
                    isResolving = true;
                    ((ResolvableApiException) task.getException()).startResolutionForResult(activity, RC_READ);
                } catch (IntentSender.SendIntentException e) {
                    // Cleared because no screen opened; staying true would block every later
                    // request.
                    isResolving = false;
                    Crashlytics.log(Log.ERROR, TAG, "Failed to send resolution: " + e.getMessage());
                }
            } else {
                // Any other failure is treated as having no saved credentials and is only logged.
                Log.d(TAG, "No saved credentials");
            }
        });
    }
}
