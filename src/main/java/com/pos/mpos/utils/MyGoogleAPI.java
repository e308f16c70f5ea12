/*
 * Process-wide singleton that owns one GoogleApiClient with the Credentials API, auto-managed by
 * the activity that built it. getGoogleApiClient returns null until buildGoogleAPIClient runs, and
 * each build replaces the previous client. The connection callbacks only log.
 */
package com.pos.mpos.utils;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class MyGoogleAPI implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final MyGoogleAPI ourInstance = new MyGoogleAPI();
    private GoogleApiClient googleApiClient;

    private MyGoogleAPI() {
    }

    public static MyGoogleAPI getInstance() {
        return ourInstance;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the Credentials API.
     */
    public GoogleApiClient buildGoogleAPIClient(FragmentActivity fragmentActivity) {

        // an existing google service from a different activity, so stop it
        if (googleApiClient != null) {
            // Stops auto-managing the old client for the given activity, so enabling auto-manage
            // again on that activity does not clash with an existing registration.
            googleApiClient.stopAutoManage(fragmentActivity);
        }

        // Auto-manage ties connect and disconnect to the activity lifecycle and routes unresolved
        // failures to onConnectionFailed here.
        googleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                .addConnectionCallbacks(this)
                .enableAutoManage(fragmentActivity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        return googleApiClient;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(getClass().getSimpleName(), "GoogleApiClient Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // i is the suspension cause code; only a fixed message is logged.
        Crashlytics.log(Log.ERROR, getClass().getSimpleName(), "GoogleApiClient connection Suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Crashlytics.log(Log.ERROR, getClass().getSimpleName(), "GoogleApiClient connection Failed: " + connectionResult);
    }
}
