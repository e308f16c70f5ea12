/* Stand-in for the daldelin device service's AIDL com.daldelin.ypos.usdk.aidl.AidlPrinterListener (progress of a print job), local binder only. */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlPrinterListener extends IInterface {
    void onStart() throws RemoteException;

    void onFinish() throws RemoteException;

    void onError(int errorCode, String msg) throws RemoteException;

    /**
     * No interface is attached here, unlike a generated AIDL stub.
     */
    abstract class Stub extends Binder implements AidlPrinterListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
