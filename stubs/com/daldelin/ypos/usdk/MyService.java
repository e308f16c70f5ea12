/*
 * Stand-in for the daldelin device service app's com.daldelin.ypos.usdk.MyService that MainActivity and
 * RuglineRP6000 bind to: hands out the built-in printer, which keeps each job it is asked to print (the JSON
 * lines RuglineRP6000 sends) for a run to read (getPrinted()), and a PBOC reader binder.
 */
package com.daldelin.ypos.usdk;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;

import java.util.ArrayList;
import java.util.List;

public class MyService extends Service {
    private static final List<String> printed = new ArrayList<>();
    private final IBinder printer = new AidlPrinter.Stub() {
        @Override
        public void print(String content, List<Bitmap> bitmaps, AidlPrinterListener listener) throws RemoteException {
            listener.onStart();
            synchronized (printed) {
                printed.add(content);
            }
            listener.onFinish();
        }

        @Override
        public void printBottomFeedLine(int lines) {
        }

        @Override
        public void setGray(int gray) {
        }
    };
    private final IBinder pboc = new AidlPBOC.Stub() {
    };

    /** Every job the printer was given, in order. */
    public static List<String> getPrinted() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AidlDeviceService.Stub() {
            @Override
            public IBinder getPrinter() {
                return printer;
            }

            @Override
            public IBinder getPBOC() {
                return pboc;
            }
        };
    }
}
