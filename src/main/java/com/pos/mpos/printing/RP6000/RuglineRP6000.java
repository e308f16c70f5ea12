/*
 * Drives a printer that a bound Android device service exposes, turning stored receipt text and
 * the current order's prepaid tickets into a JSON array of layout entries that the service prints.
 * connect binds the service, and the ServiceConnection stores the device-service and printer
 * handles that print later reads. print picks a job by its ID, builds content through getReceipt
 * and getTicket, and passes the string to printOrder. printOrder's listener reports the result
 * through the callback that print stored. The Ticket and Receipt inner classes, registered in the
 * constructor, forward to print with their PrinterType, so printing works only after the service
 * has connected.
 */
package com.pos.mpos.printing.RP6000;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlNFCCard;
import com.daldelin.ypos.usdk.aidl.AidlPBOC;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.daldelin.ypos.usdk.aidl.AidlPrinterListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.IPrinter;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.printing.rugline.RuglineRP2000LFormat;
import com.pos.mpos.shop.payment.OrderHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Printer, from which the printCallBack and printerFormats fields used below come.
 */
public class RuglineRP6000 extends Printer {
    private final String TAG = this.getClass().getSimpleName();
    private int printerType;
    private RuglineRP2000LFormat ticketFormat;
    private PrinterFormat printerFormat;
    public Activity activity;

    private Context context;

    /**
     * Registers the two IPrinter adapters so a receipt or ticket request is routed to print with
     * the matching type.
     */
    public RuglineRP6000() {
        this.setConnectionType(ConnectionType.TYPE_INTEGRATED);
        this.addPrinterType(PrinterType.RECEIPT, new Receipt());
        this.addPrinterType(PrinterType.TICKET, new Ticket());
    }

    /**
     * The callback is stored first because printOrder's listener reports through that field. The
     * printer handle is fetched again from the device service on every call. Failures report code
     * -999, except two cases that never call the callback: a RemoteException from getPrinter,
     * which is only logged, and ID 3, which only feeds paper.
     */
    public final void print(int ID, PrintCallBack printCallBack) {
        this.printCallBack = printCallBack;
        mPrinter = null;
        if (mAidlDeviceService != null) {
            try {
                mPrinter = AidlPrinter.Stub.asInterface(mAidlDeviceService.getPrinter());
                if (mPrinter != null) {
                    try {
                        // ID 1 builds the receipt entry and then appends every ticket to the same
                        // array, so one job prints the receipt followed by the tickets. ID 2
                        // prints the receipt alone.
                        if(ID == 1){
                            printOrder(getTicket(getReceipt(new JSONArray())).toString());
                        } else
                        if(ID == 3){
                            mPrinter.printBottomFeedLine(2);
                            mPrinter.printBottomFeedLine(2);
                        }
                         else if (ID == 2){
                            printOrder(getReceipt(new JSONArray()).toString());
                        } else if (ID == 4){
                            mPrinter.printBottomFeedLine(2);
                            printOrder(printerFormats.get(ID).getOrderLines());
                            mPrinter.printBottomFeedLine(2);
                        } else {
                            mPrinter.printBottomFeedLine(2);
                            printOrder(printerFormats.get(ID).getOrderLines());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
                    }
                } else {
                    Log.d("===", "AidlAppInstallListener is null");
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when the service connection has not yet delivered a device service.
            printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999));
        }
    }

    @Override
    protected void connect(Activity activity, boolean restart) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.daldelin.ypos.usdk",
                    "com.daldelin.ypos.usdk.MyService"));

            activity
                    .getApplicationContext()
                    .bindService(intent, conn, Context.BIND_AUTO_CREATE);
            connectCallBack.onConnectSuccess();
        } catch (Exception e) {
        }
    }

    private AidlPBOC mPBOC;

    private AidlNFCCard myCard;

    /**
     * Set only by conn and null until the service connects. print checks it before every job.
     */
    private AidlDeviceService mAidlDeviceService;

    /**
     * Set when the service connects and fetched again at the start of each print call.
     */
    private AidlPrinter mPrinter;


    /**
     * onServiceConnected stores the device service together with printer and PBOC handles.
     * onServiceDisconnected only logs, so the fields keep their last values after the service goes
     * away.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mAidlDeviceService = AidlDeviceService.Stub.asInterface(service);
            try {
                mPrinter = AidlPrinter.Stub.asInterface(mAidlDeviceService.getPrinter());
                mPBOC = AidlPBOC.Stub.asInterface(mAidlDeviceService.getPBOC());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "===onServiceDisconnected===");
        }
    };

    public AidlDeviceService getAidlService() {
        return mAidlDeviceService;
    }

    /**
     * orderLines is the JSON text of layout entries, and the picture list is passed empty. Success
     * or failure arrives later on the listener, which uses whatever callback the most recent print
     * call stored. A RemoteException from the feed or print calls is logged here and never reaches
     * the callback.
     */
    private  void printOrder(String orderLines) throws RemoteException {
        BitmapFactory.decodeResource(VenueApp.getAppContext().getResources(), R.drawable.logo_default);
        ArrayList<Bitmap> picList = new ArrayList<>();

        try {
            mPrinter.printBottomFeedLine(2);
            mPrinter.print(orderLines, picList, new AidlPrinterListener.Stub() {
                @Override
                public void onStart() throws RemoteException {
                    Log.d(TAG, "onStart...");
                }

                @Override
                public void onFinish() throws RemoteException {
                    Log.d(TAG, "onFinish...");
                    printCallBack.onPrintSuccess();
                }

                @Override
                public void onError(int errorCode, String msg) throws RemoteException {
                    Log.d(TAG, "onError...");
                    printCallBack.onPrintFailed(new ErrorCodes.PrintErrors(-999, msg));
                }

            });
            // This trailing feed is issued as soon as the print call returns, without waiting for
            // the listener.
            mPrinter.printBottomFeedLine(2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards to print with PrinterType.TICKET; which branch of print runs depends on that
     * constant's value.
     */
    class Ticket implements IPrinter {

        @Override
        public void print(PrintCallBack printCallBack) {
            RuglineRP6000.this.print(PrinterType.TICKET, printCallBack);
        }
    }

    /**
     * Forwards to print with PrinterType.RECEIPT; the branch chosen likewise depends on the
     * constant's value.
     */
    class Receipt implements IPrinter {
        @Override
        public void print(PrintCallBack printCallBack) {
            RuglineRP6000.this.print(PrinterType.RECEIPT, printCallBack);
        }
    }

    /**
     * Appends one left-aligned, bold, size-3 text entry holding the lines stored under key 2 in
     * printerFormats. It returns the same array it was given, so getTicket can append to the
     * result. Each entry's keys describe one printed block for the device service. If an exception
     * occurs, it is logged and the array comes back without the entry.
     */
    private JSONArray getReceipt(JSONArray jsonMultiple) {
        try {

            JSONObject topLine = new JSONObject();
            topLine .put("content-type", "txt");
            topLine.put("content", printerFormats.get(2).getOrderLines());
            topLine.put("size", 3);
            topLine.put("position", "left");
            topLine.put("offset", "0");
            topLine.put("bold", "1");
            topLine.put("italic", "0");
            jsonMultiple.put(topLine);

        } catch (Exception e) {
            e.printStackTrace();
           }

        return jsonMultiple;
    }

    /**
     * For each prepaid ticket of the current order, this appends a header (blank line, dashed
     * rule, title, blank line), lines for each ticket type, a code for the pass number, the pass
     * number as text, and trailing spacing. The whole loop sits inside one try, so an exception
     * such as a null is_barcode stops at that point and the partly filled array is returned. A
     * missing current order throws before the try and is caught in print.
     */
    private JSONArray getTicket(JSONArray jsonMultiple) {
        RequestModel mRequestModel = OrderHandler.getCurrentOrder().getRequestModel();

        try {
        for (int k = 0; k < mRequestModel.getPrepaid_tickets().size(); k++) {

            Prepaid_Tickets ticket = (Prepaid_Tickets) mRequestModel.getPrepaid_tickets().get(k);
            JSONObject topLine = null;

                topLine = new JSONObject();
                topLine .put("content-type", "txt");
                topLine.put("content", " ");
                topLine.put("size", 3);
                topLine.put("position", "center");
                topLine.put("offset", "0");
                topLine.put("bold", "1");
                topLine.put("italic", "0");
                jsonMultiple.put(topLine);

            topLine = new JSONObject();
            topLine.put("content-type", "txt");
            topLine.put("content", "--------------");
            topLine.put("size", 3);
            topLine.put("position", "center");
            topLine.put("offset", "0");
            topLine.put("bold", "1");
            topLine.put("italic", "0");
            jsonMultiple.put(topLine);

                topLine = new JSONObject();
                topLine .put("content-type", "txt");
                topLine.put("content", ticket.getTitle());
                topLine.put("size", 3);
                topLine.put("position", "center");
                topLine.put("offset", "0");
                topLine.put("bold", "1");
                topLine.put("italic", "0");
                jsonMultiple.put(topLine);

            topLine = new JSONObject();
            topLine .put("content-type", "txt");
            topLine.put("content", " ");
            topLine.put("size", 3);
            topLine.put("position", "center");
            topLine.put("offset", "0");
            topLine.put("bold", "1");
            topLine.put("italic", "0");
            jsonMultiple.put(topLine);



            // Name of the previous ticket type, used to tell apart entries sharing a name by age group
            String pastTicketName = "";
                // Each ticket type gets a blank line before its text. pastTicketName restarts
                // empty for every prepaid ticket.
                for (int i = 0; i < mRequestModel.getPrepaid_tickets().get(k).getTicket_types().size(); i++) {
                    topLine = new JSONObject();
                    topLine .put("content-type", "txt");
                    topLine.put("content", " ");
                    topLine.put("size", 3);
                    topLine.put("position", "center");
                    topLine.put("offset", "0");
                    topLine.put("bold", "1");
                    topLine.put("italic", "0");
                    jsonMultiple.put(topLine);
                 // With several types, each line carries its count, and a type whose shortened
                 // name matches the previous entry's name (ignoring case) also shows its age
                 // group. For example, two types that both shorten to "Entry", with age groups
                 // adult and child and counts 2 and 1, print "Entry 2" and then "Entry(child) 1".
                 // The first entry of such a run has no age group.
                 if(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().size() != 1){

                         if(pastTicketName.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()))){
                             topLine = new JSONObject();
                             topLine .put("content-type", "txt");
                             topLine.put("content",com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()) +"("+ mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getAge_group()+ ") " + mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getCount());
                             topLine.put("size", 3);
                             topLine.put("position", "center");
                             topLine.put("offset", "0");
                             topLine.put("bold", "1");
                             topLine.put("italic", "0");
                             jsonMultiple.put(topLine);
                         }else {
                             topLine = new JSONObject();
                             topLine .put("content-type", "txt");
                             topLine.put("content",com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()) + " "
                                     + mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getCount());
                             topLine.put("size", 3);
                             topLine.put("position", "center");
                             topLine.put("offset", "0");
                             topLine.put("bold", "1");
                             topLine.put("italic", "0");
                             jsonMultiple.put(topLine);
                         }
                         pastTicketName = com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType());
                    continue;
                }
                 // A ticket with a single type prints only its name, without a count. Because
                 // pastTicketName is still empty here, the age-group form is reached only when the
                 // shortened name is itself empty.
                 if(!pastTicketName.equalsIgnoreCase(com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()))) {
                     topLine = new JSONObject();
                     topLine.put("content-type", "txt");
                     topLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()));
                     topLine.put("size", 3);
                     topLine.put("position", "center");
                     topLine.put("offset", "0");
                     topLine.put("bold", "1");
                     topLine.put("italic", "0");
                     jsonMultiple.put(topLine);

                 }else {
                     topLine = new JSONObject();
                     topLine.put("content-type", "txt");
                     topLine.put("content", com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType()) +"("+ mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getAge_group()+ ")");
                     topLine.put("size", 3);
                     topLine.put("position", "center");
                     topLine.put("offset", "0");
                     topLine.put("bold", "1");
                     topLine.put("italic", "0");
                     jsonMultiple.put(topLine);
                 }

                    pastTicketName = com.pos.mpos.shop.model.Ticket.getTicketTypeTextShortenedForPrint(mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getTicket_type(),mRequestModel.getPrepaid_tickets().get(k).getTicket_types().get(i).getType());
                }

            // An is_barcode of "1" (compared ignoring case) gives a one-dimensional code of height
            // 3. Any other value gives a two-dimensional code at size 8. Both encode the pass
            // number, which is then also printed as text.
            if( mRequestModel.getPrepaid_tickets().get(k).getIs_barcode().equalsIgnoreCase("1")){
                topLine = new JSONObject();
                topLine .put("content-type", "one-dimension");
                topLine .put("size", 3);
                topLine .put("height", "3");
                topLine .put("content", ticket.getPassNo());
                topLine .put("position", "center");
                jsonMultiple.put(topLine );

            } else {
                topLine = new JSONObject();
                topLine .put("content-type", "two-dimension");
                topLine .put("content", ticket.getPassNo());
                topLine .put("size", 8);
                topLine .put("position", "center");
                jsonMultiple.put(topLine );
            }

                topLine = new JSONObject();
                topLine .put("content-type", "txt");
                topLine.put("content", ticket.getPassNo());
                topLine.put("size", 3);
                topLine.put("position", "center");
                topLine.put("offset", "0");
                topLine.put("bold", "1");
                topLine.put("italic", "0");
                jsonMultiple.put(topLine);

                // Adds three line breaks after each ticket to separate it from the next. Unlike
                // the other text entries, this one has no italic key.
                topLine = new JSONObject();
                topLine .put("content-type", "txt");
                topLine.put("content", "\n\n\n");
                topLine.put("size", 3);
                topLine.put("position", "center");
                topLine.put("offset", "0");
                topLine.put("bold", "1");
                jsonMultiple.put(topLine);


        }

        } catch (Exception e) {
            e.printStackTrace();
             }
        return jsonMultiple;
    }



}
