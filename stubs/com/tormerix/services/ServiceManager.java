/* Stand-in for the tormerix terminal service's com.tormerix.services.ServiceManager: hands out its printer, card and PBOC binders. */
package com.tormerix.services;

import android.util.Log;

public class ServiceManager {
    private static ServiceManager instance;
    private final PrinterBinder printer = new PrinterBinder();
    private final CardBinder card = new CardBinder();
    private final PbocBinder pboc = new PbocBinder();

    public static synchronized ServiceManager getInstence() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public PrinterBinder getPrinter() {
        return printer;
    }

    public CardBinder getCard() {
        return card;
    }

    public PbocBinder getPboc() {
        return pboc;
    }

    /** Card data the service checks against the transaction; logged here. */
    public void verifyData(String data) {
        Log.d("ServiceManager", "verifyData " + data);
    }
}
