/* Stand-in for the daldelin device service's AIDL com.daldelin.ypos.usdk.aidl.AidlDeviceService (hands out the device binders), local binder only. */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {
    String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlDeviceService";

    IBinder getPrinter() throws RemoteException;

    IBinder getPBOC() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder binder) {
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it in a Proxy.
            return binder == null ? null : (AidlDeviceService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
