/*
 * Host name verifier that logs each call and returns true, so a TLS session is accepted whatever
 * host name it was opened for.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class IgnoreHostNameVerifier implements HostnameVerifier {
    private static final String tag = "adyen-lib-" + IgnoreHostNameVerifier.class.getSimpleName();

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        Log.i(tag, "host name verification ignored");
        return true;
    }
}
