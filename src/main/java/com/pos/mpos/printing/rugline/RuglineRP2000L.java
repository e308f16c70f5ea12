/*
 * Turns the current order into print jobs for a printer reached through a service binder. The
 * constructor registers two adapters, one per PrinterType, and each forwards to print with its
 * type. connect must run first, because it fetches the binder that print uses, and it reports
 * through the inherited connectCallBack. print saves the caller's callback in the inherited
 * printCallBack field and passes this object as the job listener, so the outcome arrives later
 * through onFinish or onError. For type 2 it builds a JSON layout from the order lines plus one
 * block per prepaid ticket in the current order's request model; other types send the formatted
 * order lines as they are.
 */
package com.pos.mpos.printing.rugline;

import android.app.Activity;
import android.util.Log;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.PrinterBinder;
import com.tormerix.services.ServiceManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.shop.payment.OrderHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own print listener so print can hand this to the binder. onFinish and onError
 * read printCallBack, which print sets before each job starts.
 */
public class RuglineRP2000L extends Printer implements OnPrinterListener {

    /**
     * Set only by connect. Until connect succeeds it is null, and print then throws inside its
     * outer try, which reports PrintErrors(-999).
     */
    private PrinterBinder printerBinder;

    /**
     * Both adapters call back into this instance, so the two printer types share one binder and
     * one callback field.
     */
    public RuglineRP2000L() {
        addPrinterType(PrinterType.TICKET, new Ticket());
        addPrinterType(PrinterType.RECEIPT, new Receipt());
    }

    @Override
    public final void connect(Activity context, boolean isInstalled) {
        try {
            // Success is reported as soon as the binder is obtained, with no test print. Any
            // exception while getting it is reported as ConnectErrors(-999).
            printerBinder = ServiceManager.getInstence().getPrinter();
            connectCallBack.onConnectSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-999));
        }
    }

    /**
     * Sends one job to the binder and returns; completion is reported asynchronously through the
     * listener methods below. Since printCallBack is a single field, a second call before the
     * first job finishes replaces the callback that the first job's result will reach.
     */
    public final void print(int ticketType, PrintCallBack printCallBack) {
        this.printCallBack = printCallBack;
        try {
            // Two feed lines come before and after the job. If building or sending the job throws,
            // control jumps to the outer catch and the trailing feed is skipped.
            printerBinder.printBottomFeedLine(2);
            // 2 is the receipt, which is followed by a code block for every prepaid ticket
            if (ticketType == 2) {
                // The payload is a JSON object whose spos array holds one item per printed
                // element, in printing order. Text items use size 2 and pass offset, bold and
                // italic as strings.
                JSONArray pos = new JSONArray();
                JSONObject container = new JSONObject();
                JSONObject item = null;
                // A failure here is only logged, so printing goes on with the prepaid ticket
                // blocks and the order lines may be missing from the layout.
                try {
                    item = new JSONObject();
                    item.put("content-type", "txt");
                    item.put("content", printerFormats.get(ticketType).getOrderLines());
                    item.put("size", 2);
                    item.put("position", "left");
                    item.put("offset","0");
                    item.put("bold", "0");
                    item.put("italic", "0");
                    pos.put(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Ticket data comes from the shared current order, not from printerFormats, so
                // that order must be set before this type is printed.
                RequestModel requestModel = OrderHandler.getCurrentOrder().getRequestModel();

                try {
                    // Each prepaid ticket becomes a block: blank line, dash separator, title,
                    // blank line, a blank line plus a text line for each ticket type, a code, then
                    // the pass number as text.
                    for (int i = 0; i < requestModel.getPrepaid_tickets().size(); i++) {
                        Prepaid_Tickets prepaid_ticket = requestModel.getPrepaid_tickets().get(i);


                        item = new JSONObject();
                        item.put("content-type", "txt");
                        item.put("content", " ");
                        item.put("size", 2);
                        item.put("position", "center");
                        item.put("offset","0");
                        item.put("bold", "0");
                        item.put("italic", "0");
                        pos.put(item);

                        item = new JSONObject();
                        item.put("content-type", "txt");
                        item.put("content", "--------------");
                        item.put("size", 2);
                        item.put("position", "center");
                        item.put("offset","0");
                        item.put("bold", "0");
                        item.put("italic", "0");
                        pos.put(item);

                        item = new JSONObject();
                        item.put("content-type", "txt");
                        item.put("content", prepaid_ticket.getTitle());
                        item.put("size", 2);
                        item.put("position", "center");
                        item.put("offset","0");
                        item.put("bold", "0");
                        item.put("italic", "0");
                        pos.put(item);

                        item = new JSONObject();
                        item.put("content-type", "txt");
                        item.put("content", " ");
                        item.put("size", 2);
                        item.put("position", "center");
                        item.put("offset","0");
                        item.put("bold", "0");
                        item.put("italic", "0");
                        pos.put(item);


                        // the age group is added when the same ticket type text repeats the previous one
                        String tmpType="";
                        // tmpType starts empty again for each prepaid ticket, so type texts are
                        // compared only within one ticket's own types.
                        for (int j = 0; j < requestModel.getPrepaid_tickets().get(i).getTicket_types().size(); j++) {

                            item = new JSONObject();
                            item.put("content-type", "txt");
                            item.put("content", " ");
                            item.put("size", 2);
                            item.put("position", "center");
                            item.put("offset","0");
                            item.put("bold", "0");
                            item.put("italic", "0");
                            pos.put(item);

                            // With a single ticket type no count is printed; with several, each
                            // line ends with its count. Example: types shortened to ADULT, ADULT,
                            // CHILD with counts 2, 1, 3 and age groups A, B, C print "ADULT 2",
                            // "ADULT(B) 1", "CHILD 3", because only the second repeats the text
                            // before it.
                            if (requestModel.getPrepaid_tickets().get(i).getTicket_types().size() == 1)
                            {
                                // The comparison ignores case, so texts that differ only in case
                                // still count as a repeat.
                                if (tmpType.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()))) {
                                    item = new JSONObject();
                                    item.put("content-type", "txt");
                                    item.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType())
                                            + "(" + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getAge_group() + ")");
                                    item.put("size", 2);
                                    item.put("position", "center");
                                    item.put("offset","0");
                                    item.put("bold", "0");
                                    item.put("italic", "0");
                                    pos.put(item);

                                }else{
                                    item = new JSONObject();
                                    item.put("content-type", "txt");
                                    item.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()));
                                    item.put("size", 2);
                                    item.put("position", "center");
                                    item.put("offset","0");
                                    item.put("bold", "0");
                                    item.put("italic", "0");
                                    pos.put(item);
                                }
                                // Updated after every type, so in a run of three equal texts the
                                // second and third both get their age group.
                                tmpType=com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType());

                            }else
                            {

                                if (tmpType.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType()))) {
                                    item = new JSONObject();
                                    item.put("content-type", "txt");
                                    item.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType())
                                            + "(" + requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getAge_group() + ") " +
                                            requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getCount());
                                    item.put("size", 2);
                                    item.put("position", "center");
                                    item.put("offset","0");
                                    item.put("bold", "0");
                                    item.put("italic", "0");
                                    pos.put(item);

                                }else{
                                    item = new JSONObject();
                                    item.put("content-type", "txt");
                                    item.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType())
                                            + " " +
                                            requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getCount());
                                    item.put("size", 2);
                                    item.put("position", "center");
                                    item.put("offset","0");
                                    item.put("bold", "0");
                                    item.put("italic", "0");
                                    pos.put(item);
                                }
                                tmpType=com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getTicket_type(),requestModel.getPrepaid_tickets().get(i).getTicket_types().get(j).getType());

                            }

                        }


                        // Only the value "1", compared ignoring case, selects a one-dimension
                        // code; any other value yields a two-dimension code.
                        if (requestModel.getPrepaid_tickets().get(i).getIs_barcode().equalsIgnoreCase("1")) {
                            item = new JSONObject();
                            // The one-dimension item has no offset, bold or italic keys; its
                            // height is given as a string while size is a number.
                            item.put("content-type", "one-dimension");
                            item.put("size", 3);
                            item.put("height", "3");
                            item.put("content", prepaid_ticket.getPassNo());
                            item.put("position", "center");
                            pos.put(item);
                        } else {
                            item = new JSONObject();
                            // The two-dimension code uses size 8 and encodes the same pass number
                            // as the one-dimension case.
                            item.put("content-type", "two-dimension");
                            item.put("content", prepaid_ticket.getPassNo());
                            item.put("size", 8);
                            item.put("position", "center");
                            pos.put(item);
                        }

                        // The pass number is also printed below the code as readable text.
                        item = new JSONObject();
                        item.put("content-type", "txt");
                        item.put("content", prepaid_ticket.getPassNo());
                        item.put("size", 2);
                        item.put("position", "center");
                        item.put("offset","0");
                        item.put("bold", "0");
                        item.put("italic", "0");
                        pos.put(item);

                    }

                } catch (Exception e) {
                    // Rethrown so that the outer catch reports PrintErrors(-999) and no partial
                    // layout is sent.
                    e.printStackTrace();
                    throw e;
                }
                container.put("spos", pos);
                // This instance is passed as the listener, so the job's result reaches onFinish or
                // onError of the outer class.
                printerBinder.print(container.toString(), null, this);
            } else {
                // Any type other than 2 sends the format's order lines unchanged as the payload.
                printerBinder.print(printerFormats.get(ticketType).getOrderLines(), null, this);
            }
            printerBinder.printBottomFeedLine(2);
        } catch (Exception e) {
            e.printStackTrace();
            // Covers failures before the binder accepts the job; after that, results arrive only
            // through the listener methods.
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
        }
    }

    /**
     * Logs job events and maps two binder error codes to printer errors, leaving every other code
     * only logged. print passes the outer instance as the listener, not an instance of this class.
     */
    class PrinterListener implements OnPrinterListener {
        private final String TAG = "Print";

        @Override
        public void onStart() {

            Log.d(TAG, "start print");
        }

        @Override
        public void onFinish() {

            Log.d(TAG, "print success");
        }

        @Override
        public void onError(int errorcode, String detail) {
            Log.d(TAG, "print error errorcode = " + errorcode + " detail = " + detail);
            // -40002 becomes PrintErrors(-30); the two checks are independent, so at most one
            // matches for a given code.
            if (errorcode == -40002) {
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-30));
            }
            // -40005 becomes PrintErrors(-999), the same code the outer class uses for every
            // error.
            if (errorcode == -40005) {
                printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
            }
        }
    }

    /**
     * Registered for PrinterType.TICKET; it passes that constant to print, where only the value 2
     * gets the JSON layout.
     */
    class Ticket implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            // The qualified call reaches the outer print, since this class's own print takes only
            // the callback.
            RuglineRP2000L.this.print(PrinterType.TICKET, printCallBack);
        }
    }

    /**
     * Registered for PrinterType.RECEIPT and forwards that constant the same way.
     */
    class Receipt implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            RuglineRP2000L.this.print(PrinterType.RECEIPT, printCallBack);
        }
    }

    /**
     * Nothing is reported when a job starts; the callback hears only success or failure.
     */
    @Override
    public void onStart() {
    }

    /**
     * The binder calls this when the job completes; success goes to the callback stored by the
     * latest print call.
     */
    @Override
    public void onFinish() {
        printCallBack.onPrintSuccess();
    }

    /**
     * Every binder error code and detail is reduced to PrintErrors(-999), unlike the finer mapping
     * in PrinterListener.
     */
    @Override
    public void onError(int errorcode, String detail) {
        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
    }


}
