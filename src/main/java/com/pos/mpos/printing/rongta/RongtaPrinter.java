/*
 * Drives a Rongta receipt printer over either Wi-Fi or Bluetooth behind one Printer front end. The
 * constructor registers one print action per document type, and each action forwards to print,
 * which hands the job to the shared static currentPrinter. connect reads the connection-type
 * preference, picks or rebuilds the matching IRongtaPrinter, and starts its connection. Bluetooth
 * connects through system dialogs and driver handler messages that update the connected flag,
 * while WIFI opens its socket and prints on background threads. connect must have run at least
 * once before any print, because print reads currentPrinter without choosing one.
 */
package com.pos.mpos.printing.rongta;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.WIFI.WifiPrintDriver;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.mocoo.hang.rtprinter.driver.BarcodeType;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.LocaleUtil;

import java.util.concurrent.ExecutionException;

public class RongtaPrinter extends Printer {
    private static final String TAG = RongtaPrinter.class.getSimpleName();
    /**
     * Static, so one active connection object is shared by every RongtaPrinter instance. The inner
     * classes are non-static, so it also keeps a reference to the outer instance that created it,
     * and calls such as setConnected go to that instance.
     */
    private static IRongtaPrinter currentPrinter;



    /**
     * Each action passes its own type to print and so reaches whichever connection is current when
     * the print runs, not when it was registered. RECEIPT uses the Receipt class, which forwards
     * the same way.
     */
    public RongtaPrinter(){
        addPrinterType(PrinterType.TICKET, callBack -> print(PrinterType.TICKET, callBack));
        addPrinterType(PrinterType.RECEIPT, new Receipt());
        addPrinterType(PrinterType.SHIFT, callBack -> print(PrinterType.SHIFT, callBack));
        addPrinterType(PrinterType.CANCEL_RECEIPT, callBack -> print(PrinterType.CANCEL_RECEIPT, callBack));
    }

    /**
     * Used when the local preference has never been set, so Wi-Fi is chosen by default.
     */
    private static boolean wifiDefault = true;

    /**
     * Picks the connection object from the Wi-Fi preference in the user's LOCAL preferences and
     * stores it in currentPrinter, which it also returns.
     */
    private IRongtaPrinter getCurrentPrinterConnectionType(Context context) {
        boolean isWifi = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL)
                .getBoolean(context.getString(R.string.pref_key_printer_rongta_connectiontype_wifi), wifiDefault);
        if (isWifi) {
            // a new WIFI reads the address and port set now, and keeps the last one's driver as a reconnect does
            WifiPrintDriver driver = currentPrinter instanceof WIFI ? ((WIFI) currentPrinter).wifiSocket : null;
            currentPrinter = new WIFI(context);
            ((WIFI) currentPrinter).wifiSocket = driver;
        } else {
            // A Bluetooth instance is kept across calls so its driver, adapter and chosen device
            // persist; a new one is built only when switching from Wi-Fi or on first use.
            if (!(currentPrinter instanceof Bluetooth)) {
                currentPrinter = new Bluetooth(context);
            }
        }
        return currentPrinter;
    }

    /**
     * Routes activity results from the enable-Bluetooth and device-list screens. The cast requires
     * the Bluetooth path to be current, which holds after connect ran with the Wi-Fi preference
     * off.
     */
    public static void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
        ((Bluetooth) currentPrinter).onResult(requestCode, resultCode, data, activity);
    }

    public interface IRongtaPrinter{
        void connect(Activity activity, boolean reconnect);
        void print(int printType, Printer.PrintCallBack callBack);
    }


    /**
     * Delegates without re-reading the preference, so a change of connection type takes effect
     * only at the next connect.
     */
    public void print(int printType, Printer.PrintCallBack callBack) {
        currentPrinter.print(printType, callBack);
    }

    @Override
    protected void connect(Activity activity, boolean reconnect) {
        // Must come first so currentPrinter reflects the current preference and, for Wi-Fi, the
        // current address and port.
        getCurrentPrinterConnectionType(activity);
        currentPrinter.connect(activity, reconnect);
    }


    /**
     * Bluetooth connection path. Connecting is spread across system activities: connect asks to
     * enable Bluetooth or opens the device list, onResult connects the chosen device, and
     * BluetoothHandler reports the result through setConnected.
     */
    public class Bluetooth implements IRongtaPrinter {
        private Context context;

        private static final boolean D = true;
        public static final int REQUEST_CONNECT_DEVICE = 21;
        public static final int REQUEST_ENABLE_BT = 22;

        private BluetoothDevice device;
        /**
         * Obtained from HsBluetoothPrintDriver.getInstance on first connect and null until then;
         * print checks for null before using it.
         */
        private HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
        private BluetoothAdapter mBluetoothAdapter = null;

        private Bluetooth(Context context) {
            this.context = context;
            setConnectionType(ConnectionType.TYPE_BLUETOOTH);
        }


        public BluetoothDevice getDevice() {
            return device;
        }

        /**
         * REQUEST_CONNECT_DEVICE receives the address picked in DeviceListActivity.
         * REQUEST_ENABLE_BT retries the device step once the user turned Bluetooth on; a refusal
         * is only logged.
         */
        public void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
            if (D) Log.d(TAG, "onActivityResult " + resultCode);
            switch (requestCode) {
                case REQUEST_CONNECT_DEVICE:
                    if (resultCode == Activity.RESULT_OK) {
                        String address = data.getExtras()
                                .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                        // Relies on checkAvailable and initializeBluetoothDevice having run in
                        // connect, which set mBluetoothAdapter and BLUETOOTH_PRINTER. The outcome
                        // of start and connect arrives later as handler messages, not as a return
                        // value.
                        device = mBluetoothAdapter.getRemoteDevice(address);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                    break;
                case REQUEST_ENABLE_BT:
                    if (resultCode == Activity.RESULT_OK) {
                        connectToDevice(activity, false, connectCallBack);
                    } else {
                        if (D) Log.d(TAG, "BT not enabled");
                    }
            }
        }


        /**
         * With no live connection, or when a reconnect is asked for, the device list is opened and
         * the callback gets failure -14 at once; success is reported only when the driver already
         * has a connection and no reconnect is wanted.
         */
        private void connectToDevice(Activity activity, boolean reconenct, ConnectCallBack callBack) {
            if (BLUETOOTH_PRINTER.IsNoConnection() || reconenct) {
                Intent serverIntent = new Intent(activity, DeviceListActivity.class);
                activity.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                callBack.onConnectFailed(new ErrorCodes.ConnectErrors(-14));
            } else {
                callBack.onConnectSuccess();
            }
        }

        /**
         * Writes the whole bill to the Bluetooth driver in order: header, fixed bill details, a
         * line per sales item, totals, address, footer, QR code, logo, then a paper cut. It always
         * returns true.
         */
        private boolean printBillFromOrder(int printerSettingType) {
            BLUETOOTH_PRINTER.Begin();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            BLUETOOTH_PRINTER.BT_Write(printerFormats.get(printerSettingType).getHeader());
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            BLUETOOTH_PRINTER.BT_Write("Branch Name: Sample City Branch\n" +
                    "Order No: 1245784256454\n" +
                    "Bill No: 554741254854\n" +
                    "Trn. Date:29/12/2015\n" +
                    "Salesman:Mr. Salesman");

            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

            SalesModel.generatedMoneyReceipt();
            double NetPriceTotal = 0.0;
            // Each item prints its short name on one line, then quantity, unit cost and their
            // product on the next, while the net total adds up the same product.
            for (int i = 0; i < StaticValue.arrayListSalesModel.size(); i++) {
                SalesModel mOrderdb = StaticValue.arrayListSalesModel.get(i);
                BLUETOOTH_PRINTER.BT_Write(mOrderdb.getProductShortName());
                BLUETOOTH_PRINTER.LF();
                BLUETOOTH_PRINTER.BT_Write(" " + mOrderdb.getSalesAmount() + "" + mOrderdb.getUnitSalesCost() + "=" +
                        LocaleUtil.doubleFormatter(mOrderdb.getSalesAmount() * mOrderdb.getUnitSalesCost())
                        + LocaleUtil.getDistributorCurrencyCode());

                BLUETOOTH_PRINTER.LF();

                NetPriceTotal += mOrderdb.getUnitSalesCost() * mOrderdb.getSalesAmount();
            }

            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);

            String TotalTaxstr = Double.toString(10);
            // fixed 10% tax on the net total
            double totalItemsTax = Double.parseDouble(LocaleUtil.doubleFormatter(0.1 * NetPriceTotal));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write("Total Bill:" + LocaleUtil.doubleFormatter(NetPriceTotal) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.BT_Write(TotalTaxstr + "" + LocaleUtil.doubleFormatter(totalItemsTax) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.SetLineSpacing((byte) 30);
            BLUETOOTH_PRINTER.SetAlignMode((byte) 2);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x09);
            // Net Bill adds the tax to the net total; for example, items totalling 50.0 give a tax
            // of 5.0 and a Net Bill of 55.0, each followed by the distributor currency code.
            BLUETOOTH_PRINTER.BT_Write("Net Bill:" + LocaleUtil.doubleFormatter(NetPriceTotal + totalItemsTax) + LocaleUtil.getDistributorCurrencyCode());
            BLUETOOTH_PRINTER.LF();

            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0x00);
            BLUETOOTH_PRINTER.BT_Write(context.getResources().getString(R.string.print_line));
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.BT_Write("");
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
            BLUETOOTH_PRINTER.BT_Write("12345, Sample City, Country");

            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
            BLUETOOTH_PRINTER.BT_Write(printerFormats.get(printerSettingType).getFooter());
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.LF();
            BLUETOOTH_PRINTER.AddCodePrint(BarcodeType.QR_CODE, "TESTQRCODE");
            try {
                // get() blocks until Glide has loaded the 100x100 logo. An interruption or load
                // failure is only logged, and the paper is still cut afterwards.
                Bitmap image = Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.logo_default)
                        .into(100, 100).get();
                BLUETOOTH_PRINTER.printImage(image);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            BLUETOOTH_PRINTER.CutPaper();
            return true;
        }

        /**
         * Runs once per Bluetooth instance. The handler has no explicit looper, so it binds to the
         * looper of the thread that calls this, which is the thread running connect.
         */
        private void initializeBluetoothDevice() {
            Log.d(TAG, "setupBluetooth()");
            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler());
        }


        /**
         * Caches the default adapter for later calls; a device without Bluetooth gets null, which
         * is logged to Crashlytics and makes connect report -2.
         */
        private boolean checkAvailable() {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Crashlytics.log(Log.ERROR, TAG, "Bluetooth is not available");
                return false;
            }
            return true;
        }


        /**
         * Asks for 300 seconds of discoverable mode, and only when the adapter is not already
         * connectable and discoverable.
         */
        @SuppressWarnings("unused")
        private void ensureDiscoverable(Fragment fragment) {
            if (D) Log.d(TAG, "ensure discoverable");
            if (mBluetoothAdapter.getScanMode() !=
                    BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                fragment.startActivity(discoverableIntent);
            }
        }


        /**
         * Runs synchronously on the caller's thread and fails with -1 when the driver was never
         * created or has no connection.
         */
        @Override
        public void print(int printerSettingType, Printer.PrintCallBack callBack) {
            if (BLUETOOTH_PRINTER == null || BLUETOOTH_PRINTER.IsNoConnection()) {
                callBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                return;
            }
            printBillFromOrder(printerSettingType);
            // If the link dropped during the job, the driver is stopped; success is reported
            // either way, since printBillFromOrder always returns true.
            if (BLUETOOTH_PRINTER.IsNoConnection()) {
                BLUETOOTH_PRINTER.stop();
            }
            callBack.onPrintSuccess();
        }

        @Override
        public void connect(Activity activity, boolean reconnect) {
            // Only SettingsActivity may start a Bluetooth connection, because the device picker
            // and the enable request return their results through the activity; any other activity
            // gets -999.
            if (activity instanceof SettingsActivity) {
                if (checkAvailable()) {
                    if (BLUETOOTH_PRINTER == null) {
                        initializeBluetoothDevice();
                    }
                    // When Bluetooth is off, the enable dialog is launched and the attempt is
                    // reported as failed with -15; the device step then continues from onResult if
                    // the user agrees.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-15));
                    } else {
                        connectToDevice(activity, reconnect, connectCallBack);
                    }
                } else {
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2));
                }
            } else {
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
            }
        }

        /**
         * Receives the driver's status messages, which carry a "flag" and sometimes a "state" int
         * in their data bundle.
         */
        class BluetoothHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bd = msg.getData();
                int flag = bd.getInt("flag");
                String str = getName();
                switch (flag) {
                    // Flag 32 carries a nested state: 17 and 34 show a toast and mark the printer
                    // connected, 16 shows the no-printer toast and marks it disconnected, and any
                    // other state changes nothing.
                    case 32: {
                        int state = bd.getInt("state");
                        if (D)
                            Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);
                        switch (state) {
                            case 17:
                                str = String.format("", context.getString(R.string.printer_connected_to), device.getName());
                                Log.i(TAG, str);
                                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                                setConnected(true);
                                break;

                            case 34:
                                str = String.format("", context.getString(R.string.printer_connected_to), device.getName());
                                Log.i(TAG, context.getString(R.string.title_connecting));
                                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                                setConnected(true);
                                break;

                            case 16: {
                                str = context.getString(R.string.no_printer_connected);
                                Log.i(TAG, str);
                                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                                setConnected(false);
                                break;
                            }
                        }
                        break;
                    }
                    // Flag 34 only logs; flag 33 shows a toast and marks the printer disconnected.
                    case 34: {
                        str = context.getString(R.string.title_connecting);
                        Log.i(TAG, str);
                        break;
                    }
                    case 33: {
                        str = context.getString(R.string.title_not_connected);
                        Log.i(TAG, str);
                        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        setConnected(false);
                        break;
                    }
                }
                setName(String.format("", getName(), str));
            }
        }
    }

    /**
     * Wi-Fi connection path. Address and port are read once at construction, which is why
     * getCurrentPrinterConnectionType builds a new instance on each connect while carrying over
     * wifiSocket.
     */
    private class WIFI implements IRongtaPrinter {
        // Message types handled by RongtaHandler
        private static final int MESSAGE_STATE_CHANGE = 1;
        private static final int MESSAGE_READ = 2;
        private static final int MESSAGE_WRITE = 3;
        private static final int MESSAGE_TOAST = 4;
        /**
         * Passed to every WifiPrintDriver built here, so driver messages are handled by
         * RongtaHandler.
         */
        private final Handler mHandler = new RongtaHandler();

        /**
         * Created lazily in connect and reused afterwards, including across new WIFI instances.
         */
        private WifiPrintDriver wifiSocket = null;

        /**
         * The address defaults to an empty string and the port to 0 when unset; a port preference
         * that is not a whole number makes parseInt throw NumberFormatException here.
         */
        WIFI(Context context) {
            setConnectionType(ConnectionType.TYPE_WIFI);
            final SharedPreferences prefs = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
            setPortAddress(prefs.getString(context.getString(R.string.pref_key_printer_rongta_ip), ""));
            setPortNumber(Integer.parseInt(prefs.getString(context.getString(R.string.pref_key_printer_rongta_port), "0")));
        }


        private void printQRCode(String qr) {
            WIFI.this.wifiSocket.AddCodePrint(8, qr);
        }

        /**
         * Blocks on Glide using the application context, so it needs no Activity; load errors are
         * only logged.
         */
        private void printImage() {
            try {
                WifiPrintDriver.printParameterSet(new byte[]{});
                WifiPrintDriver.printParameterSet(new byte[]{});
                Bitmap bitmap = Glide.with(VenueApp.getAppContext())
                        .asBitmap()
                        .load(R.drawable.logo_default)
                        .into(100, 100).get();
                WifiPrintDriver.printByteData(Utils.getReadBitMapBytes(bitmap));
                WifiPrintDriver.printString("");
                WifiPrintDriver.printParameterSet(new byte[]{});
                WifiPrintDriver.printParameterSet(new byte[]{});
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the parts of the chosen PrinterFormat in a fixed order: header, cashier details,
         * order details and order lines, then the QR codes, the footer and a CRLF before the cut.
         * It runs on the thread started by print.
         */
        private void sendPrintTask(PrinterFormat printerFormat) {
            this.wifiSocket.Begin();
            this.wifiSocket.WIFI_Write(printerFormat.getHeader());
            this.wifiSocket.WIFI_Write(printerFormat.getCashierDetails());
            this.wifiSocket.WIFI_Write(printerFormat.getOrderDetails());
            this.wifiSocket.WIFI_Write(printerFormat.getOrderLines());

            printQRCode("");
            printQRCode("");
            printQRCode("");
            this.wifiSocket.WIFI_Write(printerFormat.getFooter());
            this.wifiSocket.WIFI_Write("\r\n");
            this.wifiSocket.CutPaper();
        }

        /**
         * The socket connect runs on a new thread, and both callbacks are invoked on that
         * background thread, not the main thread.
         */
        @Override
        public void connect(final Activity activity, boolean reconnect) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (WIFI.this.wifiSocket == null) {
                        WIFI.this.wifiSocket = new WifiPrintDriver(activity, mHandler);
                    }
                    // Uses the address and port stored by this instance's constructor; a false
                    // return gives failure -999.
                    boolean status = WIFI.this.wifiSocket.WIFISocket(getPortAddress(), getPortNumber());
                    if (status) {
                        Log.i(TAG, activity.getString(R.string.rongta_connection_connected));
                        connectCallBack.onConnectSuccess();
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, activity.getString(R.string.printer_connected_to_failed));
                        connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
                    }
                }
            });
            thread.start();
        }

        /**
         * Printing also runs on its own thread, so the callback fires on that thread after the job
         * has been written.
         */
        @Override
        public void print(final int printType, final PrintCallBack printCallBack) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Fails with -1 if connect never created the driver or the socket is not
                    // connected.
                    if (wifiSocket == null || wifiSocket.IsNoConnection()) {
                        Crashlytics.log(Log.ERROR, TAG, "Rongta is not connected, Please call connect(); first!");
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
                        return;
                    } else {
                        sendPrintTask(printerFormats.get(printType));
                        printCallBack.onPrintSuccess();
                    }
                }
            });
            thread.start();
        }

        /**
         * Bound to the main looper, so driver messages are handled on the UI thread whatever
         * thread sent them; at present it only logs state changes.
         */
        private class RongtaHandler extends Handler {
            RongtaHandler() {
                super(Looper.getMainLooper());
            }

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_STATE_CHANGE:
                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + message.arg1);
                        switch (message.arg1) {
                        }
                        break;
                    case MESSAGE_WRITE:
                        break;

                    case MESSAGE_READ:
                        byte[] readBuf = (byte[]) message.obj;
                        break;

                    case MESSAGE_TOAST:
                        break;
                }
            }
        }

    }

    /**
     * Registered for RECEIPT in the constructor; it forwards to the outer print in the same way as
     * the lambdas used for the other types.
     */
    class Receipt implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            RongtaPrinter.this.print(PrinterType.RECEIPT, printCallBack);
        }
    }
}
