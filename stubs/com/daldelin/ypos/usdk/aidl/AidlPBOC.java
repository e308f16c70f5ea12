/* Stand-in for the daldelin device service's AIDL com.daldelin.ypos.usdk.aidl.AidlPBOC (PBOC card reader), local binder only. */
package com.daldelin.ypos.usdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface AidlPBOC extends IInterface {
    String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPBOC";

    abstract class Stub extends Binder implements AidlPBOC {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPBOC asInterface(IBinder binder) {
            // A remote binder gives null here; generated AIDL stubs wrap it in a proxy.
            return binder == null ? null : (AidlPBOC) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
