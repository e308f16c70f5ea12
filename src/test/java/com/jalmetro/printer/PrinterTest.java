/*
 * Checks two print paths. Printer writes to a SerialPort opened on a temporary file, and the bytes
 * are read back. PrinterPara is driven through its AIDL stub interface, and its output shows as
 * growth in the native library's printed list.
 */
package com.jalmetro.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.daldelin.ypos.usdk.data.PrinterPara;
import com.daldelin.ypos.usdk.util.StringUtil;
import com.ndk.NativeLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import android_serialport_api.SerialPort;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    @Test
    public void serialPrinterWritesEscPos() throws Exception {
        // Opening the SerialPort on a temporary file lets the test read back exactly what print()
        // wrote.
        File device = File.createTempFile("ttyS", "");
        Printer printer = new Printer(new SerialPort(device, 9600, 0));
        printer.setText("Hi", Printer.ALIGN_CENTER);
        printer.print();
        // The hex is lower-cased before comparing, so the check does not depend on toHexString's
        // letter case.
        assertEquals("1b610148690a0d", StringUtil.toHexString(Files.readAllBytes(device.toPath())).toLowerCase());
    }

    @Test
    public void printerParaSendsTheLinesToThePrinter() throws Exception {
        // The size is taken first because the list may already hold entries from earlier prints.
        int before = NativeLib.getPrinted().size();
        AidlPrinter printer = AidlPrinter.Stub.asInterface(new PrinterPara(RuntimeEnvironment.getApplication()));
        printer.print("[{\"content-type\":\"txt\",\"size\":2,\"bold\":0,\"position\":\"left\",\"content\":\"Hello\"}]", null,
                new AidlPrinterListener.Stub() {
                    public void onStart() {
                    }

                    public void onFinish() {
                    }

                    public void onError(int code, String message) {
                    }
                });
        // Only a change in size is checked, not the content; the listener callbacks do nothing.
        assertFalse(NativeLib.getPrinted().size() == before);
    }
}
