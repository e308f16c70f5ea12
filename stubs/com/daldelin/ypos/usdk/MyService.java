/*
 * Stand-in for the daldelin device service app's com.daldelin.ypos.usdk.MyService that MainActivity and
 * RuglineRP6000 bind to: hands out the built-in printer (the app's PrinterPara, which prints the JSON lines it is
 * sent on the thermal printer of com.ndk.NativeLib) and a PBOC reader binder.
 */
package com.daldelin.ypos.usdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.data.PrinterPara;

public class MyService extends Service {
    private final IBinder printer = new PrinterPara(this);
    private final IBinder pboc = new AidlPBOC.Stub() {
    };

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
