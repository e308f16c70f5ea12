/*
 * Stand-in for the daldelin device service app's com.daldelin.ypos.usdk.MyService that MainActivity and
 * RuglineRP6000 bind to: hands out the built-in printer (PrinterPara, printing through com.ndk.NativeLib)
 * and a PBOC reader binder.
 */
package com.daldelin.ypos.usdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.data.PrinterPara;

public class MyService extends Service {
    private IBinder printer;
    private final IBinder pboc = new AidlPBOC.Stub() {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        printer = new PrinterPara(this);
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
