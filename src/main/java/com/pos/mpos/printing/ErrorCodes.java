/*
 * Holds an error code and its message for printer connection and print failures. All three classes
 * share one static SparseArray from code to message. The base class fills the general codes;
 * PrintErrors and ConnectErrors add theirs in their own static blocks. A subclass's block runs
 * when that subclass is first used, which happens before its constructor reads the map. Every code
 * is negative and no two codes share a value, so one map can hold them all. Codes without an entry
 * get a null message from the one-argument constructor.
 */
package com.pos.mpos.printing;

import android.util.SparseArray;

import androidx.annotation.IntDef;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * This class is used to specify error codes for
 * printer connection and printing.
 */
public class ErrorCodes {

    /**
     * Static initializers fill this map, and the one-argument constructor reads it. Messages are
     * read from the app context at class load, so that context must be available by then.
     */
    static SparseArray<String> errorMessages = new SparseArray<>();

    private String message;
    private int errorCode;

    static {
        errorMessages.put(ErrorCode.UNAVAILABLE, VenueApp.getAppContext().getString(R.string.error_code_unavailable));
        errorMessages.put(ErrorCode.UNKNOWN_ERROR, VenueApp.getAppContext().getString(R.string.error_code_unknown_error));
        errorMessages.put(ErrorCode.DISCONNECTED, VenueApp.getAppContext().getString(R.string.error_code_printer_disconnected));
    }

    public ErrorCodes(int errorCode) {
        // SparseArray.get returns null for a missing key. For example, new ErrorCodes(-11) gets a
        // null message if ConnectErrors has not yet been loaded to add the WRONG_NETWORK text.
        message = errorMessages.get(errorCode);
        this.errorCode = errorCode;
    }

    public ErrorCodes(int errorCode, String errorMessage) {
        // The caller's text is used as is, and the map is not consulted.
        message = errorMessage;
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Source retention means these constants are only checked by lint. Any int is accepted at
     * runtime.
     */
    @IntDef({ErrorCode.UNKNOWN_ERROR, ErrorCode.UNAVAILABLE, ErrorCode.DISCONNECTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        int UNKNOWN_ERROR = -999;
        int UNAVAILABLE = -2;
        int DISCONNECTED = -1;
    }

    public static class PrintErrors extends ErrorCodes {

        static {
            // TYPE_NOT_IMPLEMENTED has no entry here, so PrintErrors(-456) has a null message
            // unless one is passed in.
            errorMessages.put(PrintErrors.ErrorCode.PAPER_OUT, VenueApp.getAppContext().getString(R.string.printer_out_of_paper));
            errorMessages.put(PrintErrors.ErrorCode.COVER_OPEN, VenueApp.getAppContext().getString(R.string.printer_cover_open));
        }

        public PrintErrors(int errorCode) {
            super(errorCode);
        }

        public PrintErrors(int errorCode, String message) {
            super(errorCode, message);
        }

        @IntDef({ErrorCode.TYPE_NOT_IMPLEMENTED, ErrorCode.PAPER_OUT, ErrorCode.COVER_OPEN})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
            int PAPER_OUT = -30;
            int COVER_OPEN = -457;
            int TYPE_NOT_IMPLEMENTED = -456;
        }


    }

    public static class ConnectErrors extends ErrorCodes {

        static {
            // Only five of the eleven connect codes have stored messages. The rest need the
            // two-argument constructor to carry any text.
            errorMessages.put(ConnectErrors.ErrorCode.WRONG_NETWORK, VenueApp.getAppContext().getString(R.string.error_code_wrong_network));
            errorMessages.put(ConnectErrors.ErrorCode.WIFI_NOT_ENABLED, VenueApp.getAppContext().getString(R.string.error_code_wifi_not_enabled));
            errorMessages.put(ConnectErrors.ErrorCode.BLUETOOTH_NOT_ENABLED, VenueApp.getAppContext().getString(R.string.error_code_bluetooth_not_enabled));
            errorMessages.put(ConnectErrors.ErrorCode.NETWORK_ERROR, VenueApp.getAppContext().getString(R.string.error_code_network_error));
            errorMessages.put(ConnectErrors.ErrorCode.ALREADY_CONNECTING, VenueApp.getAppContext().getString(R.string.error_code_printing_already_connecting));
        }

        public ConnectErrors(int errorCode) {
            super(errorCode);
        }

        public ConnectErrors(int errorCode, String errorMessage) {
            super(errorCode, errorMessage);
        }

        @IntDef({ErrorCode.PERMISSION_DENIED, ErrorCode.WRONG_NETWORK, ErrorCode.OPERATION_FAILED, ErrorCode.WIFI_NOT_ENABLED, ErrorCode.DEVICE_NOT_CONNECTED, ErrorCode.BLUETOOTH_NOT_ENABLED, ErrorCode.OVERRIDDEN_BY_SET, ErrorCode.USER_CODE_EXCEPTION, ErrorCode.NETWORK_ERROR, ErrorCode.UNABLE_TO_CONNECT, ErrorCode.ALREADY_CONNECTING})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorCode {
            int ALREADY_CONNECTING = -20;
            int UNABLE_TO_CONNECT = -19;
            int NETWORK_ERROR = -18;
            int USER_CODE_EXCEPTION = -17;
            int OVERRIDDEN_BY_SET = -16;
            int BLUETOOTH_NOT_ENABLED = -15;
            int DEVICE_NOT_CONNECTED = -14;
            int WIFI_NOT_ENABLED = -13;
            int OPERATION_FAILED = -12;
            int WRONG_NETWORK = -11;
            int PERMISSION_DENIED = -10;
        }
    }
}
