package com.pos.mpos.printing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base printer. Subclasses supply the low-level connect and register an IPrinter for each print
 * type they support.
 */
public abstract class Printer {

    public static boolean TESTPRINT = false;
    public static final String TAG = Printer.class.getSimpleName();
    /**
     * LinkedHashMap keeps formats in insertion order. The Map overload of setPrinterFormats stores
     * the given map itself.
     */
    public  Map<Integer,PrinterFormat> printerFormats = new LinkedHashMap<>();
    private int timeout;
    private int printerType;
    private PrinterModel printerModel;
    private boolean enabled;
    private String name;
    private HashMap<Integer,IPrinter> printerTypes;
    public ConnectCallBack connectCallBack;
    public PrintCallBack printCallBack;
    public  boolean connected;
    private boolean connecting;
    private boolean defaultPrinter;
    private int connectionType;
    private String portAddress;
    private int portNumber;
    private String id;

    public Printer(){
        // Default callbacks keep both fields non-null before connect supplies real ones, and they
        // still update the connection flags.
        connectCallBack= new ConnectCallBack(){};
        printCallBack = new PrintCallBack(){};

        connected =false;
        enabled = false;
        printerTypes= new HashMap<>();
        //set the default connection type
        connectionType = Printer.ConnectionType.TYPE_DUMMY;

        // Every print type starts mapped to NotImplemented. A type a subclass never registers
        // fails through onPrintFailed with -456 instead of hitting a missing map entry.
        addPrinterType(PrinterType.RECEIPT,new NotImplemented());
        addPrinterType(PrinterType.TICKET,new NotImplemented());
        addPrinterType(PrinterType.SHIFT,new NotImplemented());
        addPrinterType(PrinterType.CANCEL_RECEIPT,new NotImplemented());
        addPrinterType(PrinterType.TEST,new NotImplemented());
        addPrinterType(PrinterType.PAYMENT_RECEIPT,new NotImplemented());
        addPrinterType(PrinterType.SUPPLIER_RECEIPT,new NotImplemented());

    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public PrinterFormat getPrinterFormat(int printerType){
        // Returns null for a type with no format set.
        return printerFormats.get(printerType);
    }

    public void setPrinterFormats(int printerType,PrinterFormat printerFormat) {
        this.printerFormats.put(printerType,printerFormat);
    }

    public void setPrinterFormats(Map<Integer,PrinterFormat> printerFormat) {
        this.printerFormats = printerFormat;
    }

    /**
     * Get the connection type based on the list of constants found in {@link ConnectionType}
     * Default value will be {@link ConnectionType#TYPE_DUMMY}
     * @return - the connection type
     */
    @ConnectionType
    public int getConnectionType() {
        return connectionType;
    }
    /**
     * Set the connection type based on the list of constants found in {@link ConnectionType}
     * Default value will be {@link ConnectionType#TYPE_DUMMY}
     * @param connectionType - the connection type
     */
    public void setConnectionType(@ConnectionType int connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Get the printer type used in printing based upon the printer. Can be set using the Constants in the interface {@link PrinterType}
     * @return - the printer type
     */
    @PrinterType
    public int getPrinterType() {
        return printerType;
    }

    /**
     * Set the printer type used in printing based upon the printer. Can be set using the Constants in the interface {@link PrinterType}
     */
    public void setPrinterType(@PrinterType int printerType) {
        this.printerType = printerType;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(String portAddress) {
        this.portAddress = portAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    /**
     * check the printer requirements to connect based on connection type
     * @return - true if requirements are good, false if they're not
     */
    private boolean checkWifiRequirements(Activity activity){
        //check for basic criteria
        if(getConnectionType() != NetworkUtil.getConnectivityStatus(activity)){
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-13));
        }else{
            try {
                if(NetworkUtil.sameNetwork(NetworkUtil.getCurrentIP(activity),getPortAddress(),"255.255.255.0")) {
                 return true;
                } else  {
                    connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-11));
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999,e.getLocalizedMessage()));
            }
        }
        return false;
    }


    /**
     * Connect method called to connect to the printer Using connectCallback
     * @param activity - the activity
     * @param forceFirstConnection - if true, will reconnect if its already connected
     */
    protected abstract void connect(Activity activity, boolean forceFirstConnection);

    /**
     * Public method to connect to the printer.
     * @param forceFirstConnection - if true, will reconnect if its already connected
     */
    public final void connect(Activity activity, boolean forceFirstConnection, ConnectCallBack connectCallBack){
        //set the connect callback
        this.connectCallBack = connectCallBack;
        // The callback is assigned before the Wi-Fi check so the check's failures reach the
        // caller's callback. When that callback calls super, a failure clears both flags, so none
        // of the branches below run.
        boolean connectionError = false;

        if(getConnectionType() == Printer.ConnectionType.TYPE_WIFI){
            if(!checkWifiRequirements(activity))
                connectionError = true;
        }

        // && binds tighter than ||. A connection starts when the printer is idle, or when a
        // reconnect is forced while not already connecting, and never after a failed Wi-Fi check.
        if((!isConnected() && !isConnecting() || (!isConnecting()&& forceFirstConnection)) && !connectionError){
            // Set before the subclass connect so a re-entrant call takes the branch below instead
            // of starting a second connection.
            setConnecting(true);
            connect(activity,forceFirstConnection);
        }
        //do a sanity check
        else if(isConnecting()){
            Log.w(TAG,"CONNECTINGGG when already being connected!");
            if(isConnected()){
                this.setConnecting(false);
                connectCallBack.onConnectSuccess();
            }else{
                // Still connecting and not connected: the subclass connect is called again with
                // the connecting flag left set.
                connect(activity,forceFirstConnection);
                Log.w(TAG,new ErrorCodes.ConnectErrors(-20).getMessage());
            }
        } else if(isConnected()){
            // Connected and not forced, so success is reported at once without reconnecting.
            Log.i(TAG,"Already connected");
            connectCallBack.onConnectSuccess();
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    public void setPrinterModel(PrinterModel printerModel) {
        this.printerModel = printerModel;
    }

    public HashMap<Integer, IPrinter> getPrinterTypes() {
        return printerTypes;
    }

    public void setPrinterTypes(HashMap<Integer, IPrinter> printerTypes) {
        this.printerTypes = printerTypes;
    }

    public void addPrinterType(int printerFunctionalityType, IPrinter printer){
        printerTypes.put(printerFunctionalityType,printer);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Printer Models. Will be used for icon displays and such.
     */
    public enum PrinterModel {
        RONGTA,
        A4,
        VERIFONE,
        ELO,
        SM230i,
        TSP100III,
        BOCA,
        RP2000L,
        RP6000,
        NONE
    }


    /************************************Printer implementations *******************************/
    /**
     * Placeholder printer that fails every print for a type it does not support
     */
    private static class NotImplemented implements IPrinter{
        @Override
        public void print(PrintCallBack printCallBack) {
            Log.d(TAG,"This printer does not support this type!");
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-456,"This printer does not support this type!"));
        }
    }

    /***********************************End printer implementations ************************************/

    /**
     * Callback that should be implemented to check status of connecting to the printer or receipt.
     * Return with either onPrintSuccess or onPrintFailed when printing
     */
    public abstract  class PrintCallBack implements PrintStatus {

        @Override
        @WorkerThread
        public void onPrintSuccess(){};

        @Override
        @CallSuper
        @WorkerThread
        public void onPrintFailed(ErrorCodes.PrintErrors error) {
            Crashlytics.log(Log.ERROR, TAG, String.format("%s %s \n%s", VenueApp.getAppContext().getString(R.string.print_failed), getName(), error.getMessage()));
            // The error is stored in the shared print task, where the dialog reads error codes to
            // block printing.
            PrinterUtil.getPrintTask().addErrorCode(error);
            // The message is wrapped in an Exception only so Crashlytics records it as a non-fatal
            // with a stack trace.
            try {
                if (error != null && error.getMessage() != null) {
                    throw new Exception(error.getMessage());
                } else
                    throw new Exception("Print connect failed");

            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Interface that needs to be implemented to the printer so it can return a succes or failed callback to the user
     */
    public interface PrintStatus{
        public void onPrintSuccess();

        public void onPrintFailed(ErrorCodes.PrintErrors error);
    }

    /**
     * Callback for the connection status of the printer
     */
    public abstract class ConnectCallBack {

        @CallSuper
        @WorkerThread
        public  void onConnectSuccess(){
            Log.i(TAG,"Printer connected successfully!");
            //set connected to true when success
            Printer.this.setConnected(true);
            Printer.this.setConnecting(false);
            // Error code -1 is removed from the print task on a successful connect.
            PrinterUtil.getPrintTask().removeErrorCode(-1);

        };

        /**
         *Should be overridden if you want to send a dialog to the user or have a visual dialog with the printer info.
         @param error - the error that occurred when connecting was not succesfull
         */
        @CallSuper
        @WorkerThread
        public void onConnectFailed(ErrorCodes.ConnectErrors error){
            Crashlytics.log(Log.ERROR, TAG,
                    String.format("%s %s \n%s",
                            VenueApp.getAppContext().
                                    getString(R.string.unable_to_connect),
                            getName(), error.getMessage()));

            //set connected to false when it fails
            setConnected(false);
            Printer.this.setConnecting(false);
        };
    }

    /**
     * Print types used for the printer so it knows what to print based on the printer.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrinterType {
        int RECEIPT = 2;
        int TICKET = 1;
        int TEST = 5;
        int CANCEL_RECEIPT = 4;
        int PAYMENT_RECEIPT = 6;
        int SUPPLIER_RECEIPT = 7;
        int SHIFT = 3;
    }

    /**
     * Connection types used for the printer. Will know how to connect based on which type is set
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionType {
        int TYPE_WIFI = 1;
        int TYPE_CELLULAR = 0;
        int TYPE_INTEGRATED = 19;
        int TYPE_BLUETOOTH = 7;
        int TYPE_USB = 18;
        int TYPE_ETHERNET = 9;
        // Use when testing printers (virtual)
        int TYPE_DUMMY = 8;
    }

    /**
     * interface for when the status of the printer update. (e.g connect/disconnect)
     */
    public interface StatusListener {

        void onStatusChanged();
    }




}
