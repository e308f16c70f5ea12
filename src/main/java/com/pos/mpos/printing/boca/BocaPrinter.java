/*
 * Drives a network ticket printer by writing order text over a raw TCP socket to the Boca IP
 * stored in the selected POS point, on port 9100. The socket is static, so all instances share it:
 * connect opens it only when it is missing or unconnected, and Ticket.print refuses to write
 * unless it is already connected. connect must therefore succeed before print is called. Both
 * paths report through callbacks from the Printer base class, on the calling thread.
 */
package com.pos.mpos.printing.boca;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class BocaPrinter extends Printer {
    private static final String TAG = "BocaPrinter";
    /**
     * Shared across every BocaPrinter instance and kept open between prints; nothing in this class
     * closes it.
     */
    private static Socket socket = null;
    /**
     * Connect timeout in milliseconds for socket.connect.
     */
    private static int timeout = 1000;

    public class Ticket implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            // Socket.isConnected stays true after a socket has once connected, even if the peer
            // closes it, so a dropped link only shows up as a write error below.
            if (socket != null && socket.isConnected()) {
                PrintWriter out = null;
                try {
                    // Autoflush means println flushes at once, and since PrintWriter swallows
                    // IOExceptions, checkError is the only way a failed write becomes visible.
                    out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                    // Sends the order lines of the format at index 1 as one text line.
                    out.println(printerFormats.get(1).getOrderLines());
                    if (out.checkError()) {
                        throw new IOException("Boca write failed");
                    }
                    printCallBack.onPrintSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
                }
            } else {
                Crashlytics.log(Log.ERROR, TAG, "Boca is not connected, Please call connect(); first!");
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-1));
            }
        }
    }

    public BocaPrinter() {
        addPrinterType(PrinterType.TICKET, new BocaPrinter.Ticket());
        setPrinterModel(PrinterModel.BOCA);
        setPortNumber(9100);
    }

    private boolean connectToSocket() {
        // try to open a new socket
        try {
            // An existing connected socket is reused, and a new one is opened only otherwise.
            if (socket == null || !socket.isConnected()) {
                SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                // Without a selected POS point no socket is created, and the method returns false.
                if (selectedPosPoint != null) {
                    socket = new Socket();
                    // Blocks the calling thread for up to the timeout of 1000 ms.
                    socket.connect(new InetSocketAddress(selectedPosPoint.getPosPointSettings().getGeneral_settings().getBoca_ip(), getPortNumber()), timeout);
                }
            }
        } catch (UnknownHostException un) {
            un.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // Exceptions are only printed, so the result comes solely from the socket state.
        return socket != null && socket.isConnected();
    }

    @Override
    public void connect(Activity activity, boolean showAlerts) {
        // The activity and showAlerts are ignored, and the result goes straight to
        // connectCallBack.
        if (connectToSocket()) {
            connectCallBack.onConnectSuccess();
        } else {
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-19));
        }
    }
}
