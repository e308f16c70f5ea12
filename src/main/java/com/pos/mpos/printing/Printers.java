/*
 * Builds and caches the catalog of printer definitions, keyed by short string ids. getPrinters
 * fills a static, insertion-ordered map on first use. It adds an optional network ticket printer
 * tied to the saved point of sale, two entries that are always present, then exactly one
 * device-specific entry chosen by which integrated hardware the app reports, plus a connect-less
 * placeholder in one of those cases. Each entry gets a resource name, a model, an enabled flag, a
 * numeric type and, for most, a connection type and per-document formatters. Once the map holds
 * any entry it is returned as is, so later changes to the user or selected point do not alter it.
 */
package com.pos.mpos.printing;

import android.app.Activity;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.printing.RP6000.RuglineRP6000;
import com.pos.mpos.printing.boca.BocaPrinter;
import com.pos.mpos.printing.boca.FGLFormat;
import com.pos.mpos.printing.rongta.RongtaFormat;
import com.pos.mpos.printing.rongta.RongtaPrinter;
import com.pos.mpos.printing.rugline.RuglineRP2000L;
import com.pos.mpos.printing.rugline.RuglineRP2000LFormat;
import com.pos.mpos.printing.star.SM230i;
import com.pos.mpos.printing.star.StarMini2Format;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.starmicronics.starioextension.StarIoExt;

import java.util.LinkedHashMap;
import java.util.List;

public final class Printers {
    /**
     * String ids used as map keys. Each entry takes its id from one of these. Both integrated
     * Rugline models share RUGLINEPRINTER, so at most one of them is ever present.
     */
    public static final String NOPRINTER = "0";
    public static final String STARPRINTER = "1";
    public static final String BOCAPRINTER = "2";
    public static final String A4PRINTER = "3";
    public static final String RONGTAPRINTER = "4";
    public static final String RUGLINEPRINTER = "5";
    
    /**
     * Lazily filled cache returned by reference from getPrinters. Its iteration order is the order
     * entries are put below: with a saved point and RP2000 hardware the keys come out as 2, 4, 3,
     * 5, 0.
     */
    private static LinkedHashMap<String, Printer> printers = new LinkedHashMap<>();

    /**
     * Builds the placeholder with a dummy connection and type 7. isDefault becomes its
     * default-printer flag. The caller must set the id and may override the type, as the RP2000
     * branch does with 1.
     */
    private static Printer getNoPrinter(boolean isDefault){
        Printer noPrinter = new NonePrinter();
        noPrinter.setName(VenueApp.getAppContext().getString(R.string.printer_name_none));
        noPrinter.setPrinterModel(Printer.PrinterModel.NONE);
        noPrinter.setEnabled(true);
        noPrinter.setConnectionType(Printer.ConnectionType.TYPE_DUMMY);
        noPrinter.setPrinterType(7);
        noPrinter.setDefaultPrinter(isDefault);
        return noPrinter;
    }

    /**
     * Placeholder whose connect never succeeds: it reports error code -2 to the connectCallBack
     * inherited from Printer, so that field must be non-null when connect is called.
     */
    public static class NonePrinter extends Printer{
        @Override
        public void connect(Activity activity, boolean checkOnline) {
            connectCallBack.onConnectFailed(new ErrorCodes.ConnectErrors(-2));
        }
    }

    /**
     * Builds only while the map is empty. The Rongta and A4 entries are added unconditionally, so
     * the map is non-empty after the first call. Unless a caller clears the returned map, the Boca
     * entry exists only if a user and a selected point were available at that first call.
     */
    public static LinkedHashMap<String, Printer> getPrinters(){
        if(printers.size() == 0){
            List<Distributor.PosPointSettings> list;
            // A missing user, a null list and an empty list are treated alike: each skips the Boca
            // entry.
            if (UserManager.getUser() != null) { list = UserManager.getUser().getPosPointSettingList();}
            else{list =null;}
            if(list != null && list.size() > 0) {
                // Reads the selected point saved in preferences, with null as fallback. The Boca
                // entry needs that object and its settings, and takes its IP address and point
                // name from them.
                SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext())
                        .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                if(selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null) {

                    BocaPrinter bocaPrinter = new BocaPrinter();
                    bocaPrinter.setId(BOCAPRINTER);
                    bocaPrinter.setPortAddress(selectedPosPoint.getPosPointSettings().getGeneral_settings().getBoca_ip());
                    // The name is the Boca label resource, a colon and a space, then the point
                    // name; a point named Gate 1 gives "<label>: Gate 1".
                    bocaPrinter.setName(String.format("%s: %s", VenueApp.getAppContext().getString(R.string.printer_name_boca), selectedPosPoint.getPosPointSettings().getPos_point_name()));
                    // Only a ticket formatter is registered for this entry.
                    bocaPrinter.setPrinterFormats(Printer.PrinterType.TICKET, new FGLFormat());
                    bocaPrinter.setEnabled(true);
                    bocaPrinter.setPrinterType(1);
                    bocaPrinter.setConnectionType(Printer.ConnectionType.TYPE_WIFI);
                    printers.put(bocaPrinter.getId(), bocaPrinter);
                }
            }

            // Always added, with formatters for receipt, shift, cancel receipt and ticket. No
            // connection type or default flag is set here.
            Printer rongtaPrinter = new RongtaPrinter();
            rongtaPrinter.setId(RONGTAPRINTER);
            rongtaPrinter.setName(VenueApp.getAppContext().getString(R.string.printer_name_rongta));
            rongtaPrinter.setPrinterModel(Printer.PrinterModel.RONGTA);
            rongtaPrinter.setPrinterType(7);
            rongtaPrinter.setPrinterFormats(Printer.PrinterType.RECEIPT, new RongtaFormat.RongtaReceiptFormat());
            rongtaPrinter.setPrinterFormats(Printer.PrinterType.SHIFT, new RongtaFormat.RongtaShiftFormat());
            rongtaPrinter.setPrinterFormats(Printer.PrinterType.CANCEL_RECEIPT, new RongtaFormat.RongtaCancelReceiptFormat());
            rongtaPrinter.setPrinterFormats(Printer.PrinterType.TICKET, new RongtaFormat.RongtaTicketFormat());
            rongtaPrinter.setEnabled(true);
            printers.put(rongtaPrinter.getId(), rongtaPrinter);

            // Always added with type 3; no formatters are registered here.
            A4Printer a4Printer = new A4Printer();
            a4Printer.setId(A4PRINTER);
            a4Printer.setName(VenueApp.getAppContext().getString(R.string.printer_name_a4_ticket));
            a4Printer.setPrinterModel(Printer.PrinterModel.A4);
            a4Printer.setPrinterType(3);
            a4Printer.setEnabled(true);
            printers.put(a4Printer.getId(), a4Printer);

            // Exactly one hardware branch runs. isUsingRP2000 is checked first, so if both checks
            // would pass, the RP2000 entry wins.
            if(VenueApp.isUsingRP2000()){
                Printer ruglineRP2000L = new RuglineRP2000L();
                ruglineRP2000L.setId(RUGLINEPRINTER);
                ruglineRP2000L.setName(VenueApp.getAppContext().getString(R.string.printer_name_RP2000));
                ruglineRP2000L.setPrinterModel(Printer.PrinterModel.RP2000L);
                ruglineRP2000L.setEnabled(true);
                ruglineRP2000L.setPrinterType(3);
                ruglineRP2000L.setPrinterFormats(Printer.PrinterType.TICKET, new RuglineRP2000LFormat.RuglineTicketFormat());
                ruglineRP2000L.setPrinterFormats(Printer.PrinterType.RECEIPT, new RuglineRP2000LFormat.RuglineReceiptFormat());
                ruglineRP2000L.setConnectionType(Printer.ConnectionType.TYPE_INTEGRATED);
                printers.put(ruglineRP2000L.getId(), ruglineRP2000L);
                // Only this branch adds the placeholder. The placeholder is marked default, and
                // its type is changed from 7 to 1 after construction; the RP2000 entry itself is
                // not marked default.
                Printer noPrinter = getNoPrinter(true);
                noPrinter.setId(NOPRINTER);
                noPrinter.setPrinterType(1);
                printers.put(noPrinter.getId(), noPrinter);
            }
            else if (VenueApp.isUsingRP6000()) {
                // Same id, type, connection and formatter classes as the RP2000 entry, but a
                // different printer class. No placeholder is added, and nothing in this branch is
                // marked default.
                Printer rp6000 = new RuglineRP6000();
                rp6000.setId(RUGLINEPRINTER);
                rp6000.setName(VenueApp.getAppContext().getString(R.string.printer_name_rp6000));
                rp6000.setPrinterModel(Printer.PrinterModel.RP6000);
                rp6000.setEnabled(true);
                rp6000.setPrinterType(3);
                rp6000.setPrinterFormats(Printer.PrinterType.TICKET, new RuglineRP2000LFormat.RuglineTicketFormat());
                rp6000.setPrinterFormats(Printer.PrinterType.RECEIPT, new RuglineRP2000LFormat.RuglineReceiptFormat());
                rp6000.setConnectionType(Printer.ConnectionType.TYPE_INTEGRATED);
                printers.put(rp6000.getId(), rp6000);
            }else {
                // Fallback when neither integrated device is reported. The Star entry is the
                // default here and is the only entry given a supplier-receipt formatter; every one
                // of its formatters uses StarPRNT emulation.
                Printer starMini2 = new SM230i();
                starMini2.setId(STARPRINTER);
                starMini2.setName(VenueApp.getAppContext().getString(R.string.printer_name_star_mini_2));
                starMini2.setPrinterModel(Printer.PrinterModel.SM230i);
                starMini2.setEnabled(true);
                starMini2.setPrinterType(7);
                starMini2.setPrinterFormats(Printer.PrinterType.CANCEL_RECEIPT, new StarMini2Format.StarMini2CancelReceiptFormat(StarIoExt.Emulation.StarPRNT));
                starMini2.setPrinterFormats(Printer.PrinterType.RECEIPT, new StarMini2Format.StarMini2ReceiptFormat(StarIoExt.Emulation.StarPRNT));
                starMini2.setPrinterFormats(Printer.PrinterType.TICKET, new StarMini2Format.StarMini2TicketFormat(StarIoExt.Emulation.StarPRNT));
                starMini2.setPrinterFormats(Printer.PrinterType.SHIFT, new StarMini2Format.StarMini2ShiftFormat(StarIoExt.Emulation.StarPRNT));
                starMini2.setPrinterFormats(Printer.PrinterType.SUPPLIER_RECEIPT, new StarMini2Format.StarMini2SupplierReceiptFormat(StarIoExt.Emulation.StarPRNT));
                starMini2.setDefaultPrinter(true);
                printers.put(starMini2.getId(), starMini2);
            }
        }
        return printers;
    }
}
