/*
 * Checks, under Robolectric with the application context, that the barcode given to
 * BarCodeReader.presentBarcode reaches the callback passed to ScanServer.startRead, collected into
 * a list.
 */
package com.velderel.scan.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;

import com.velderel.scan.IScanCallBack;
import com.zebra.adc.decoder.BarCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanServerTest {

    @Test
    public void decodedBarcodeReachesTheCallback() throws Exception {
        BarCodeReader.presentBarcode(3, "4006381333931");
        final List<String> got = new ArrayList<>();
        new ScanServer(RuntimeEnvironment.getApplication()).startRead(new IScanCallBack() {
            public void doScanResult(String code) {
                got.add(code);
            }

            public IBinder asBinder() {
                return null;
            }
        });
        // Runs the tasks queued on the main looper, so results posted there reach the list before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A list prints as "[a, b]", so this passes only when exactly one result arrived and it
        // equals that barcode.
        assertEquals("[4006381333931]", got.toString());
    }
}
