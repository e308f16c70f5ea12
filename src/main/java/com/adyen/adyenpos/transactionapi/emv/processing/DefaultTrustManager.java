/*
 * Implements an X509 trust manager that accepts any certificate chain. Both check methods only
 * write an info log line and never throw, so any TLS handshake that uses it passes the certificate
 * stage.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class DefaultTrustManager implements X509TrustManager {
    private static final String tag = "adyen-lib-" + DefaultTrustManager.class.getSimpleName();

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        Log.i(tag, "client certificate trusted, not checked though");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {
        Log.i(tag, "server certificate trusted, not checked though");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        Log.i(tag, "no x509Certificate returned, by choice");
        // Null stands in for the list of accepted issuers, so any code that reads this list has to
        // handle null.
        return null;
    }
}
