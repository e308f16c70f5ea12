/*
 * Sends receipts, tickets and card slips to a Star Bluetooth printer through StarIO. The
 * constructor registers one print action for each printer type, and each action ends in
 * print(type, callback). connect finds the printer, stores its port address and checks that it is
 * online. print builds the command bytes with commands(type), writes them inside a checked block
 * and turns the resulting status into an error. connect and print both lock the printer object, so
 * only one of them holds the port at a time, and callbacks run only after the port has been
 * released.
 */
package com.pos.mpos.printing.star;

import android.app.Activity;
import android.util.Log;

import com.adyen.posregister.Receipt;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.adyen.PrintUtil;
import com.pos.mpos.shop.payment.OrderHandler;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Star SM-S230i, a Bluetooth receipt printer driven with StarIO: the first paired Star printer is used,
 * and each print opens its port, sends the commands in a checked block and reports paper/cover errors.
 */
public class SM230i extends Printer {
    /**
     * Settings string passed to StarIOPort.getPort by both connect and print.
     */
    private static final String TAG = SM230i.class.getSimpleName();
    private static final String PORT_SETTINGS = "mini";
    /**
     * Set by connect and reused by print when it opens the port, so a print before any connect
     * passes a null activity.
     */
    private Activity activity;

    public SM230i() {
        setConnectionType(ConnectionType.TYPE_BLUETOOTH);
        for (int type : new int[]{PrinterType.TICKET, PrinterType.RECEIPT, PrinterType.SHIFT, PrinterType.CANCEL_RECEIPT,
                PrinterType.PAYMENT_RECEIPT, PrinterType.SUPPLIER_RECEIPT}) {
            // Each lambda captures its own type value, so the shared print method still knows
            // which format to build.
            addPrinterType(type, callBack -> print(type, callBack));
        }
    }

    @Override
    protected void connect(Activity activity, boolean forceFirstConnection) {
        // this connect's callback: the field is the printer's, and another thread's connect can set it while this one
        // waits for the port (the printer types share one Star); the callback runs after the port is free
        ConnectCallBack callBack = connectCallBack;
        ErrorCodes.ConnectErrors error = null;
        synchronized (this) {
            this.activity = activity;
            try {
                // Searches only Bluetooth ports; when several Star printers are paired, the first
                // one returned is used.
                List<PortInfo> ports = StarIOPort.searchPrinter("BT:", activity);
                if (ports.isEmpty()) {
                    error = new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.DEVICE_NOT_CONNECTED);
                } else {
                    setPortAddress(ports.get(0).getPortName());
                    // 10000 ms is the StarIO port timeout; the same value is used in print.
                    StarIOPort port = StarIOPort.getPort(getPortAddress(), PORT_SETTINGS, 10000, activity);
                    StarPrinterStatus status;
                    try {
                        status = port.retreiveStatus();
                    } finally {
                        StarIOPort.releasePort(port);
                    }
                    // A printer that answers but reports itself offline still counts as a failed
                    // connect, although its address has already been stored.
                    if (status.offline) {
                        error = new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.UNABLE_TO_CONNECT);
                    }
                }
            } catch (StarIOPortException | RuntimeException e) {
                Log.e(TAG, "Star connect failed", e);
                error = new ErrorCodes.ConnectErrors(ErrorCodes.ConnectErrors.ErrorCode.UNABLE_TO_CONNECT, e.getMessage());
            }
        }
        if (error != null) {
            callBack.onConnectFailed(error);
        } else {
            callBack.onConnectSuccess();
        }
    }

    private byte[] commands(int type) {
        PrinterFormat format = getPrinterFormat(type);
        // Uses the emulation of the type's format, and falls back to StarPRNT when that type has
        // no format.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(format != null ? format.getEmulation() : StarIoExt.Emulation.StarPRNT);
        builder.beginDocument();
        // Card slips come from the current order's payment result rather than from a
        // PrinterFormat: header, content and footer are printed in that order, followed by one
        // cut.
        if (type == PrinterType.PAYMENT_RECEIPT) {
            Receipt receipt = OrderHandler.getCurrentOrder().getPrintReceiptRequest().getCardholderReceipt();
            PrintUtil.printReceiptLines(builder, receipt.getHeader(), StandardCharsets.UTF_8);
            PrintUtil.printReceiptLines(builder, receipt.getContent(), StandardCharsets.UTF_8);
            PrintUtil.printReceiptLines(builder, receipt.getFooter(), StandardCharsets.UTF_8);
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        } else if (format instanceof StarMini2Format.StarMini2TicketFormat) {
            ((StarMini2Format.StarMini2TicketFormat) format).appendTickets(builder);
        } else {
            // Every other type is sent as one UTF-8 text block, built from the format's sections
            // in receipt order.
            builder.append((format.getHeader() + format.getCashierDetails() + format.getOrderDetails()
                    + format.getOrderLines() + format.getFooter()).getBytes(StandardCharsets.UTF_8));
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        }
        builder.endDocument();
        return builder.getCommands();
    }

    private void print(int type, PrintCallBack printCallBack) {
        StarIOPort port = null;
        ErrorCodes.PrintErrors error = null;
        // one port at a time: the printer types share one Star, and the connects open its port too
        synchronized (this) {
            try {
                byte[] data = commands(type);
                port = StarIOPort.getPort(getPortAddress(), PORT_SETTINGS, 10000, activity);
                // beginCheckedBlock returns the status before anything is sent; if the printer is
                // offline at that point the data is never written.
                StarPrinterStatus status = port.beginCheckedBlock();
                if (!status.offline) {
                    port.writePort(data, 0, data.length);
                    // After a write, the status from endCheckedBlock replaces the earlier one, so
                    // the checks below see the state once printing has finished.
                    status = port.endCheckedBlock();
                }
                // Only one error is reported, and the checks run in priority order: an open cover
                // comes first, then an empty roll, then offline.
                if (status.coverOpen) {
                    error = new ErrorCodes.PrintErrors(ErrorCodes.PrintErrors.ErrorCode.COVER_OPEN);
                } else if (status.receiptPaperEmpty) {
                    error = new ErrorCodes.PrintErrors(ErrorCodes.PrintErrors.ErrorCode.PAPER_OUT);
                } else if (status.offline) {
                    error = new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.DISCONNECTED);
                }
            } catch (StarIOPortException | RuntimeException e) {
                Log.e(TAG, "Star print failed", e);
                error = new ErrorCodes.PrintErrors(ErrorCodes.ErrorCode.UNKNOWN_ERROR, e.getMessage());
            } finally {
                // port stays null when getPort itself failed, and then there is nothing to
                // release.
                if (port != null) {
                    try {
                        StarIOPort.releasePort(port);
                    } catch (StarIOPortException e) {
                        // A failed release is only printed; it does not turn a successful print
                        // into an error.
                        e.printStackTrace();
                    }
                }
            }
        }
        // the callbacks are the caller's: what they throw is not a printer error
        if (error != null) {
            printCallBack.onPrintFailed(error);
        } else {
            printCallBack.onPrintSuccess();
        }
    }
}
