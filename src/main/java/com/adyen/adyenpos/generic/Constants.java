/*
 * Resolves the server endpoints the library talks to, choosing on each call between the top-level
 * live constants and the Beta, Test or Dev sets by the server mode LibraryReal reports. Each URL
 * getter starts from its live constant and switches on getServerMode. It keeps the live value when
 * the mode is none of the three or when the lookup throws NotYetRegisteredException. The two
 * host-name getters run the register and sync getters through Android's Uri parser, so they follow
 * the same mode switch. Mode is read on every call and never cached.
 */
package com.adyen.adyenpos.generic;

import android.net.Uri;

import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;

public class Constants {
    /**
     * The top-level endpoints serve live mode and are the fallback value in each getter below.
     */
    public static final String PSP_SYNC_URL = "https://pos-sync-live.adyen.com/pal/servlet/soap/PosRegisterSync/v6";
    public static final String PSP_PAYMENT_URL = "https://pos-payment-live.adyen.com/pal/servlet/soap/Payment";
    public static final String PSP_CASH_PAYMENT_URL = "https://pos-payment-live.adyen.com/pal/servlet/CustomPayment";
    public static final String PSP_POS_URL =  "https://pos-payment-live.adyen.com/pal/servlet/soap/Pos";
    public static final String PSP_REGISTER_URL = "https://pos-sync-live.adyen.com/ca/servlet/soap/PosRegistration/v4";


    /**
     * Returns only the host part of whatever getPspRegisterUrl picks. For example, mode TEST
     * yields the host of Test.PSP_REGISTER_URL. The null check skips parsing and returns null if
     * no URL comes back.
     */
    public static String getCaHostName() {
        String urlString = getPspRegisterUrl();
        return urlString != null ? Uri.parse(urlString).getHost() : null;
    }

    /**
     * Same as getCaHostName but built from the sync endpoint.
     */
    public static String getPalHostName() {
        String urlString = getPspSyncUrl();
        return urlString != null ? Uri.parse(urlString).getHost() : null;
    }

    public static String getPspRegisterUrl() {
        // This value also stands when the mode lookup throws, not only when the switch reaches
        // default.
        String url = PSP_REGISTER_URL; //default

        try {
            // A fresh mode lookup per call means calls made before and after a mode change return
            // endpoints from different sets.
            switch (LibraryReal.getLib().getServerMode()) {
                case BETA: url = Beta.PSP_REGISTER_URL; break;
                case TEST: url = Test.PSP_REGISTER_URL; break;
                case DEV: url = Dev.PSP_REGISTER_URL; break;
                default: break;
            }
        } catch (NotYetRegisteredException e) {
            // doesn't matter if we are not registered, only if the server mode has been set
        }
        // Every path assigns one of the string constants, so the result is never null.
        return url;
    }

    public static String getPspSyncUrl() {
        String url = PSP_SYNC_URL; //default

        try {
            // This is the same mode-to-set mapping as getPspRegisterUrl. The POS and payment
            // getters below repeat it for their own endpoints.
            switch (LibraryReal.getLib().getServerMode()) {
                case BETA: url = Beta.PSP_SYNC_URL; break;
                case TEST: url = Test.PSP_SYNC_URL; break;
                case DEV: url = Dev.PSP_SYNC_URL; break;
                default: break;
            }
        } catch (NotYetRegisteredException e) {
            // doesn't matter if we are not registered, only if the server mode has been set
        }
        return url;
    }

    public static String getPspPosUrl() {
        String url = PSP_POS_URL; //default

        try {
            switch (LibraryReal.getLib().getServerMode()) {
                case BETA: url = Beta.PSP_POS_URL; break;
                case TEST: url = Test.PSP_POS_URL; break;
                case DEV: url = Dev.PSP_POS_URL; break;
                default: break;
            }
        } catch (NotYetRegisteredException e) {
            // doesn't matter if we are not registered, only if the server mode has been set
        }
        return url;
    }

    public static String getPspPaymentUrl() {
        String url = PSP_PAYMENT_URL; //default

        try {
            switch (LibraryReal.getLib().getServerMode()) {
                case BETA: url = Beta.PSP_PAYMENT_URL; break;
                case TEST: url = Test.PSP_PAYMENT_URL; break;
                case DEV: url = Dev.PSP_PAYMENT_URL; break;
                default: break;
            }
        } catch (NotYetRegisteredException e) {
            // doesn't matter if we are not registered, only if the server mode has been set
        }
        return url;
    }

    public static String getPspCashPaymentUrl() {
        String url = PSP_CASH_PAYMENT_URL; // used when the server mode can't be read

        try {
            switch (LibraryReal.getLib().getServerMode()) {
                // Beta and Dev declare no cash-payment constant, so these two modes return their
                // SOAP payment endpoint. TEST uses its own cash constant.
                case BETA: url = Beta.PSP_PAYMENT_URL; break;
                case TEST: url = Test.PSP_CASH_PAYMENT_URL; break; // https://pos-payment-test.adyen.com/pal/servlet/CustomPayment
                case DEV: url = Dev.PSP_PAYMENT_URL; break;
                // The explicit default restates the initial value. Live or other modes and the
                // exception path all end on the live cash endpoint.
                default: url = PSP_CASH_PAYMENT_URL; break;
            }
        } catch (NotYetRegisteredException e) {
            // doesn't matter if we are not registered, only if the server mode has been set
        }
        return url;
    }


    public static final String LOG_TAG_PREFIX = "adyen-lib-";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String UTF8 = "UTF8";
    public static final int DEVICE_TIMEOUT = 60;

    /**
     * These non-static inner classes may hold static fields because each is a compile-time
     * constant. Callers read them as Constants.Beta.X without an instance.
     */
    public class Beta {
        public static final String PSP_SYNC_URL = "https://pal-beta.adyen.com/pal/servlet/soap/PosRegisterSync/v6";
        public static final String PSP_PAYMENT_URL = "https://pal-beta.adyen.com/pal/servlet/soap/Payment";
        public static final String PSP_POS_URL =  "https://pal-beta.adyen.com/pal/servlet/soap/Pos";
        public static final String PSP_REGISTER_URL = "https://ca-beta.adyen.com/ca/servlet/soap/PosRegistration/v4";
    }

    /**
     * Test is the only one of the three sets with a cash-payment constant.
     */
    public class Test {
        public static final String PSP_SYNC_URL = "https://pos-sync-test.adyen.com/pal/servlet/soap/PosRegisterSync/v6";
        public static final String PSP_PAYMENT_URL = "https://pos-payment-test.adyen.com/pal/servlet/soap/Payment";
        public static final String PSP_CASH_PAYMENT_URL = "https://pos-payment-test.adyen.com/pal/servlet/CustomPayment";
        public static final String PSP_POS_URL =  "https://pos-payment-test.adyen.com/pal/servlet/soap/Pos";
        public static final String PSP_REGISTER_URL = "https://ca-test.adyen.com/ca/servlet/soap/PosRegistration/v4";
    }

    public class Dev {
        public static final String PSP_SYNC_URL = "https://posdev.is.adyen.com/pal/servlet/soap/PosRegisterSync/v6";
        public static final String PSP_PAYMENT_URL = "https://posdev.is.adyen.com/pal/servlet/soap/Payment";
        public static final String PSP_POS_URL =  "https://posdev.is.adyen.com/pal/servlet/soap/Pos";
        public static final String PSP_REGISTER_URL = "https://posdev.is.adyen.com/ca/servlet/soap/PosRegistration/v4";
    }
}
