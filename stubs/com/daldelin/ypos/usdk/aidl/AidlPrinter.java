/* Stand-in for the daldelin device service's AIDL com.daldelin.ypos.usdk.aidl.AidlPrinter (built-in printer), local binder only. */
package com.daldelin.ypos.usdk.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {
    String DESCRIPTOR = "com.daldelin.ypos.usdk.aidl.AidlPrinter";

    /** content: JSON array of lines {"content-type": "txt", "content", "size", "bold", "position"}. */
    void print(String content, List<Bitmap> bitmaps, AidlPrinterListener listener) throws RemoteException;

    void printBottomFeedLine(int lines) throws RemoteException;

    void setGray(int gray) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            // A remote binder gives null here; generated AIDL stubs wrap it in a proxy.
            return binder == null ? null : (AidlPrinter) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
