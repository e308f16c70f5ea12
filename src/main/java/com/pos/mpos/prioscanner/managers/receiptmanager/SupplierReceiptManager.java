/*
 * Stores receipt data for scanned or extended passes in static fields and runs a print sequence
 * that falls back to a print dialog when printing fails. The two setActivatedPassReceiptData
 * overloads build a new ExtendedTicketDetails from a scanner response or a ticket list entry.
 * setExtendedReceiptData changes the one already stored, so one of them must run first.
 * printReceipt stores the order receipt model and calls showShiftReceiptDialog, which reaches
 * connectForceFullyPrinter to connect and print 7; on success the caller's callback prints 1. On a
 * failed connect or print, or when no printer is found, showDialogFragment opens a
 * SupplierReceiptPrintDialogFragment, and the stored fragment is checked before another is opened.
 */
package com.pos.mpos.prioscanner.managers.receiptmanager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.SupplierReceiptPrintDialogFragment;
import com.pos.mpos.prioscanner.listener.PrinterCallBack;
import com.pos.mpos.prioscanner.modal.PassModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All fields, methods and nested classes are static, so the stored details, dialog fragment and
 * receipt model are shared by every caller in the process, and each setter replaces whatever an
 * earlier caller stored.
 */
public class SupplierReceiptManager {

    /**
     * Starts as null. Both setActivatedPassReceiptData overloads replace it with a new object, and
     * setExtendedReceiptData edits it in place, so that method needs a value here first.
     */
    private static ExtendedTicketDetails extendedTicketDetails;
    /**
     * Holds the dialog created by showDialogFragment or the fragment passed to
     * showShiftReceiptDialog; the failure callbacks in connectForceFullyPrinter check it before
     * opening another dialog.
     */
    private static SupplierReceiptPrintDialogFragment supplierReceiptPrintDialogFragment;
    /**
     * Set by printReceipt before printing starts. It is reset to null when the second print
     * succeeds, when no printer is found for 1, when the fallback dialog is cancelled, or when
     * there is no activity; the error callbacks leave it set.
     */
    public static SupplierOrderReceiptDetailModel supplierOrderReceiptDetailModel;

    public static SupplierOrderReceiptDetailModel getSupplierOrderReceiptDetailModel() {
        return supplierOrderReceiptDetailModel;
    }

    public static void setSupplierOrderReceiptDetailModel(SupplierOrderReceiptDetailModel supplierOrderReceiptDetailModel) {
        SupplierReceiptManager.supplierOrderReceiptDetailModel = supplierOrderReceiptDetailModel;
    }

    public static SupplierReceiptPrintDialogFragment getSupplierReceiptPrintDialogFragment() {
        return supplierReceiptPrintDialogFragment;
    }

    public static void setSupplierReceiptPrintDialogFragment(SupplierReceiptPrintDialogFragment supplierReceiptPrintDialogFragment) {
        SupplierReceiptManager.supplierReceiptPrintDialogFragment = supplierReceiptPrintDialogFragment;
    }

    public static ExtendedTicketDetails getExtendedTicketDetails() {
        return extendedTicketDetails;
    }

    public static void setExtendedTicketDetails(ExtendedTicketDetails extendedTicketDetails) {
        SupplierReceiptManager.extendedTicketDetails = extendedTicketDetails;
    }

    /**
     * Groups lists of ExtendedTicketDetails under String keys; the constructor starts with an
     * empty map, so the getter returns null only if the setter was given null.
     */
    public static class PreAssignedPasses {
        HashMap<String, ArrayList<ExtendedTicketDetails>> preAssignedActivatePasses;

        public PreAssignedPasses() {
            preAssignedActivatePasses = new HashMap<>();
        }

        public HashMap<String, ArrayList<ExtendedTicketDetails>> getPreAssignedActivatePasses() {
            return preAssignedActivatePasses;
        }

        public void setPreAssignedActivatePasses(HashMap<String, ArrayList<ExtendedTicketDetails>> preAssignedActivatePasses) {
            this.preAssignedActivatePasses = preAssignedActivatePasses;
        }
    }

    /**
     * Flat holder whose title and price come from the constructor and whose other values are
     * copied in by the setActivatedPassReceiptData overloads or setExtendedReceiptData.
     */
    public static class ExtendedTicketDetails {
        private String ticketTitle;
        /**
         * Price and btw stay 0 until set; the ticket-list overload passes its amount argument as
         * the price.
         */
        private double price = 0;
        private double btw = 0;
        private boolean isExtended = false;
        private ArrayList<PassModal> passModals;
        String orderID;
        private String previousPassNumber;
        private String email;
        private String distributorName;
        private String address;
        private String cashierName;
        private String posPointName;
        private long ticketType;
        private String ticketTypeText;
        private boolean containMultipleTypes = false;
        private int payment_method;
        private double combi_discount;
        private double service_cost;
        private double option_discount;
        private String slot_type;
        private String selected_date;
        private String from_time;
        private String to_time;
        /**
         * Per-type count, price, type and label entries. The ticket-list overload stores an empty
         * list rather than null when a ticket has no types, and the scanner overload stores an
         * empty list when containMultipleTypes is false.
         */
        private ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> ticketTypeDetails;
        /**
         * Starts as an empty list; setExtendedReceiptData replaces it only with a non-empty list,
         * so null or empty input keeps what was there.
         */
        ArrayList<String> upsellBleepPasses = new ArrayList<>();
        private int add_to_pass;
        private String supplier_name;
        private String guest_notification;

        /**
         * Only title and price are set here; numbers default to 0, booleans to false, and other
         * references to null until their setters run.
         */
        public ExtendedTicketDetails(String ticketTitle, double price) {
            this.ticketTitle = ticketTitle;
            this.price = price;
        }

        public String getGuest_notification() {
            return guest_notification;
        }

        public void setGuest_notification(String guest_notification) {
            this.guest_notification = guest_notification;
        }

        public String getTicketTypeText() {
            return ticketTypeText;
        }

        public void setTicketTypeText(String ticketTypeText) {
            this.ticketTypeText = ticketTypeText;
        }

        public int getAdd_to_pass() {
            return add_to_pass;
        }

        public void setAdd_to_pass(int add_to_pass) {
            this.add_to_pass = add_to_pass;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in these
         * details.
         */
        public ArrayList<String> getUpsellBleepPasses() {
            return upsellBleepPasses;
        }

        public void setUpsellBleepPasses(ArrayList<String> upsellBleepPasses) {
            this.upsellBleepPasses = upsellBleepPasses;
        }

        public String getSupplier_name() {
            return supplier_name;
        }

        public void setSupplier_name(String supplier_name) {
            this.supplier_name = supplier_name;
        }

        /**
         * Writes an empty string into the field when it is null and returns a lower-cased copy, so
         * callers never see null and case does not matter; a stored "Daily" comes back as "daily".
         */
        public String getSlot_type() {
            if(slot_type==null) slot_type="";
            return slot_type.toLowerCase();
        }

        public void setSlot_type(String slot_type) {
            this.slot_type = slot_type;
        }

        /**
         * Like the from and to time getters, it stores an empty string in place of null on first
         * read; otherwise the value comes back unchanged.
         */
        public String getSelected_date() {
            if(selected_date==null) selected_date="";
            return selected_date;
        }

        public void setSelected_date(String selected_date) {
            this.selected_date = selected_date;
        }

        public String getFrom_time() {
            if(from_time==null) from_time="";
            return from_time;
        }

        public void setFrom_time(String from_time) {
            this.from_time = from_time;
        }

        public String getTo_time() {
            if(to_time==null) to_time="";
            return to_time;
        }

        public void setTo_time(String to_time) {
            this.to_time = to_time;
        }

        public int getPayment_method() {
            return payment_method;
        }

        public void setPayment_method(int payment_method) {
            this.payment_method = payment_method;
        }

        public double getCombi_discount() {
            return combi_discount;
        }

        public void setCombi_discount(double combi_discount) {
            this.combi_discount = combi_discount;
        }

        public double getService_cost() {
            return service_cost;
        }

        public void setService_cost(double service_cost) {
            this.service_cost = service_cost;
        }

        public double getOption_discount() {
            return option_discount;
        }

        public void setOption_discount(double option_discount) {
            this.option_discount = option_discount;
        }

        public long getTicketType() {
            return ticketType;
        }

        public void setTicketType(long ticketType) {
            this.ticketType = ticketType;
        }

        public boolean isContainMultipleTypes() {
            return containMultipleTypes;
        }

        public void setContainMultipleTypes(boolean containMultipleTypes) {
            this.containMultipleTypes = containMultipleTypes;
        }

        public ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> getTicketTypeDetails() {
            return ticketTypeDetails;
        }

        public void setTicketTypeDetails(ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> ticketTypeDetails) {
            this.ticketTypeDetails = ticketTypeDetails;
        }

        public String getPreviousPassNumber() {
            return previousPassNumber;
        }

        public void setPreviousPassNumber(String previousPassNumber) {
            this.previousPassNumber = previousPassNumber;
        }

        public ArrayList<PassModal> getPassModals() {
            return passModals;
        }

        public void setPassModals(ArrayList<PassModal> passModals) {
            this.passModals = passModals;
        }

        public boolean isExtended() {
            return isExtended;
        }

        public void setExtended(boolean extended) {
            isExtended = extended;
        }

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public double getBtw() {
            return btw;
        }

        public void setBtw(double btw) {
            this.btw = btw;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getDistributorName() {
            return distributorName;
        }

        public void setDistributorName(String distributorName) {
            this.distributorName = distributorName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCashierName() {
            return cashierName;
        }

        public void setCashierName(String cashierName) {
            this.cashierName = cashierName;
        }

        public String getPosPointName() {
            return posPointName;
        }

        public void setPosPointName(String posPointName) {
            this.posPointName = posPointName;
        }

        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * Overwrites most fields of the stored details with values from the scanner response. Title,
     * price, pass list, previous pass number and the extended flag are kept. It throws a
     * NullPointerException when nothing was stored, so a setActivatedPassReceiptData overload or
     * setExtendedTicketDetails must run first.
     */
    public static void setExtendedReceiptData(ScannerModalWithoutTicketsListingModal scannerModelActivatePass, boolean containMultipleTypes) {
        ExtendedTicketDetails extendedTicketDetails = SupplierReceiptManager.getExtendedTicketDetails();
        extendedTicketDetails.setAdd_to_pass(scannerModelActivatePass.getAdd_to_pass());
        // Only a non-empty upsell list replaces the stored one; with null or empty input the
        // earlier list stays.
        if (scannerModelActivatePass.getUpsellBleepPasses() != null && scannerModelActivatePass.getUpsellBleepPasses().size() > 0)
            extendedTicketDetails.setUpsellBleepPasses(scannerModelActivatePass.getUpsellBleepPasses());
        extendedTicketDetails.setAddress(scannerModelActivatePass.getData().getAddress());

        // Types are copied whatever containMultipleTypes says, unlike the scanner overload of
        // setActivatedPassReceiptData, which stores an empty list for a single type.
        extendedTicketDetails.setTicketTypeDetails(scannerModelActivatePass.getData().getTypes_count());
        extendedTicketDetails.setBtw(scannerModelActivatePass.getData().getTax());
        extendedTicketDetails.setCashierName(scannerModelActivatePass.getData().getCashier_name());
        extendedTicketDetails.setPosPointName(scannerModelActivatePass.getData().getPos_point_name());
        extendedTicketDetails.setDistributorName(scannerModelActivatePass.getData().getHotel_name());
        extendedTicketDetails.setTicketType(scannerModelActivatePass.getData().getTicket_type());
        extendedTicketDetails.setTicketTypeText(scannerModelActivatePass.getData().getTicket_type_label());
        extendedTicketDetails.setEmail(scannerModelActivatePass.getData().getEmail());
        extendedTicketDetails.setContainMultipleTypes(containMultipleTypes);
        // The visitor group number from the response is used as the order ID.
        extendedTicketDetails.setOrderID(scannerModelActivatePass.getData().getVisitor_group_no());

        extendedTicketDetails.setCombi_discount(scannerModelActivatePass.getData().getCombi_discount());
        extendedTicketDetails.setOption_discount(scannerModelActivatePass.getData().getOption_discount());
        extendedTicketDetails.setService_cost(scannerModelActivatePass.getData().getService_cost());
        // Payment method and supplier name are set only in this method; details built by either
        // setActivatedPassReceiptData overload keep 0 and null for them until it runs.
        extendedTicketDetails.setPayment_method(scannerModelActivatePass.getData().getPayment_type());

        extendedTicketDetails.setSelected_date(scannerModelActivatePass.getData().getSelected_date());
        extendedTicketDetails.setFrom_time(scannerModelActivatePass.getData().getFrom_time());
        extendedTicketDetails.setTo_time(scannerModelActivatePass.getData().getTo_time());
        extendedTicketDetails.setSlot_type(scannerModelActivatePass.getData().getSlot_type());
        extendedTicketDetails.setSupplier_name(scannerModelActivatePass.getData().getSupplier_name());

        extendedTicketDetails.setGuest_notification(scannerModelActivatePass.getData().getGuest_notification());

        // The object came from this same static field, so storing it again changes no reference;
        // the edits above already landed on the shared instance.
        SupplierReceiptManager.setExtendedTicketDetails(extendedTicketDetails);
    }

    /**
     * Builds new details from a scanner response and stores them, replacing any earlier details
     * along with their pass list and upsell passes. The title is looked up through
     * TranslationManager with the ticket id, the TICKET_TITLE key and the response title.
     */
    public static void setActivatedPassReceiptData(ScannerModalWithoutTicketsListingModal scannerModelActivatePass, boolean containMultipleTypes) {

        ExtendedTicketDetails details = new ExtendedTicketDetails(TranslationManager.getDefaultTicketKeyTranslationForPrint(scannerModelActivatePass.getData().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, scannerModelActivatePass.getData().getTitle()), scannerModelActivatePass.getData().getPrice());
        details.setAddress(scannerModelActivatePass.getData().getAddress());
        details.setTicketTypeDetails(scannerModelActivatePass.getData().getTypes_count());
        details.setBtw(scannerModelActivatePass.getData().getTax());
        details.setCashierName(scannerModelActivatePass.getData().getCashier_name());
        // The POS point name comes from the selected POS point saved in Prefs when that point has
        // settings; otherwise the name from the response is used.
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null && selectedPosPoint.getPosPointSettings() != null) {
            details.setPosPointName(selectedPosPoint.getPosPointSettings().getPos_point_name());
        } else {
            details.setPosPointName(scannerModelActivatePass.getData().getPos_point_name());
        }
        details.setDistributorName(scannerModelActivatePass.getData().getHotel_name());
        details.setTicketType(scannerModelActivatePass.getData().getTicket_type());
        details.setTicketTypeText(scannerModelActivatePass.getData().getTicket_type_label());
        // This replaces the types list set a few lines up. With containMultipleTypes true the
        // details hold the response's types_count; with false they hold an empty list, so no
        // per-type entries remain.
        if (containMultipleTypes) {
            details.setTicketTypeDetails(scannerModelActivatePass.getData().getTypes_count());
        } else {
            details.setTicketTypeDetails(new ArrayList<>());
        }
        details.setEmail(scannerModelActivatePass.getData().getEmail());
        details.setContainMultipleTypes(containMultipleTypes);
        details.setOrderID(scannerModelActivatePass.getData().getVisitor_group_no());


        // Discounts and service cost are copied as given; no totals are worked out from them in
        // this class.
        details.setCombi_discount(scannerModelActivatePass.getData().getCombi_discount());
        details.setOption_discount(scannerModelActivatePass.getData().getOption_discount());
        details.setService_cost(scannerModelActivatePass.getData().getService_cost());

        // Null date and time values are stored as they are, but their getters turn them into empty
        // strings on first read.
        details.setSelected_date(scannerModelActivatePass.getData().getSelected_date());
        details.setFrom_time(scannerModelActivatePass.getData().getFrom_time());
        details.setTo_time(scannerModelActivatePass.getData().getTo_time());
        details.setSlot_type(scannerModelActivatePass.getData().getSlot_type());
        details.setGuest_notification(scannerModelActivatePass.getData().getGuest_notification());

        SupplierReceiptManager.setExtendedTicketDetails(details);
    }


    /**
     * Builds and stores new details from a ticket list entry. The price is the amount argument,
     * and the ticket type and its label come from the caller rather than the ticket. Discounts,
     * service cost and slot fields are not set, so they stay 0 or read as empty strings through
     * their getters.
     */
    public static void setActivatedPassReceiptData(PrioScannerTicketListModal.PrioTicketDetail ticketModel, double amount, boolean containMultipleTypes, long ticketType, String ticketTypeText) {
        ExtendedTicketDetails details = new ExtendedTicketDetails(TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketModel.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketModel.getTitle()), amount);
        details.setAddress(ticketModel.getAddress());
        details.setBtw(ticketModel.getTax());
        details.setCashierName(ticketModel.getCashier_name());
        details.setPosPointName(ticketModel.getPos_point_name());
        details.setTicketType(ticketType);
        details.setTicketTypeText(ticketTypeText);
        // Each ticket type is copied field by field into a scanner TypesCount so both overloads
        // store the same list type. Two types with counts 2 and 1 give two entries with those
        // counts and prices. Unlike the scanner overload, the list is kept even when
        // containMultipleTypes is false.
        ArrayList<ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount> types = new ArrayList<>();
        // Null or empty types leave the list empty rather than null.
        if (ticketModel.getTypes() != null && ticketModel.getTypes().size() > 0) {
            for (int i = 0; i < ticketModel.getTypes().size(); i++) {
                ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount typesCount = new ScannerModalWithoutTicketsListingModal.ScannerPassDetails.TypesCount();
                typesCount.setCount(ticketModel.getTypes().get(i).getCount());
                typesCount.setPrice(ticketModel.getTypes().get(i).getPrice());
                typesCount.setTicket_type(ticketModel.getTypes().get(i).getTicket_type());
                typesCount.setTicket_type_label(ticketModel.getTypes().get(i).getTicket_type_label());
                types.add(typesCount);
            }
        }
        details.setTicketTypeDetails(types);
        details.setDistributorName(ticketModel.getHotel_name());
        details.setEmail(ticketModel.getEmail());
        details.setContainMultipleTypes(containMultipleTypes);
        details.setOrderID(ticketModel.getVisitor_group_no());
        details.setGuest_notification(ticketModel.getGuest_notification());
        SupplierReceiptManager.setExtendedTicketDetails(details);
    }

    /**
     * Two-argument entry point. It starts printing only when the given fragment is null and the
     * activity exists and is not destroyed; with a non-null fragment it does nothing.
     */
    public static void showShiftReceiptDialog(SupplierReceiptPrintDialogFragment printDialogFragment, Activity activity) {
        if (printDialogFragment == null) {
            if (activity != null && !activity.isDestroyed()) {
                // The camera re-init flag is cleared before printing, and only a successful print
                // in connectForceFullyPrinter sets it back to true, so after a failure it stays
                // false.
                PrioScanner.RE_INITCAMERA = false;
                // The branch runs only for a null fragment, so this stores null and the failure
                // checks in connectForceFullyPrinter find no stored dialog.
                setSupplierReceiptPrintDialogFragment(printDialogFragment);
                // hasCallBack is false here, so any fallback dialog is created without a callback.
                connectForceFullyPrinter(activity, false, null);
            }
        }
    }

    /**
     * Connects to the printer found for 7 and prints 7 on it, with success and failure toasts and
     * a task dialog turned on. Success is passed to printerCallBack, and each failure path may
     * open the print dialog. hasCallBack decides whether that dialog gets printerCallBack or none.
     */
    private static void connectForceFullyPrinter(Activity activity, boolean hasCallBack, PrinterCallBack printerCallBack) {
        // A null printer means none was found for 7; the else branch then opens the dialog at
        // once.
        Printer printer = PrinterUtil.getSupportingPrinter(activity, 7);
        if (printer != null) {
            PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
            notificationSettings.setShowFailed(true);
            notificationSettings.setShowSuccess(true);
            notificationSettings.setShowTaskDialog(true);
            notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
            // The connect and print callbacks are inner classes created on this printer instance,
            // so they are tied to this printer object.
            PrinterUtil.connectWithNotification(printer, activity, notificationSettings, true, printer.new ConnectCallBack() {

                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    // Printing starts only after the connection succeeds, using the same number 7
                    // passed to getSupportingPrinter.
                    PrinterUtil.Print(7, notificationSettings, printer.new PrintCallBack() {
                        @Override
                        public void onPrintSuccess() {
                            super.onPrintSuccess();
                            // The camera flag is re-enabled only here; the failure paths leave it
                            // unchanged.
                            PrioScanner.RE_INITCAMERA = true;
                            if (printerCallBack != null) {
                                printerCallBack.onPrintSuccess();
                            }

                        }

                        @Override
                        public void onPrintFailed(ErrorCodes.PrintErrors errorCode) {
                            super.onPrintFailed(errorCode);
                            // The failure is logged to Crashlytics before the activity check, so
                            // it is recorded even when the activity is gone.
                            Crashlytics.log(Log.ERROR, "Printer", "Print ticket failed");

                            // When the activity is already destroyed, neither the caller's
                            // callback nor a dialog is used.
                            if (!activity.isDestroyed()) {
                                if (printerCallBack != null) {
                                    printerCallBack.onPrintError();
                                }
                                // A new dialog opens only when no fragment is stored, or when the
                                // stored one has a dialog that is not showing. A stored fragment
                                // whose getDialog() is null does not lead to a new one.
                                if (getSupplierReceiptPrintDialogFragment() == null || (getSupplierReceiptPrintDialogFragment() != null && getSupplierReceiptPrintDialogFragment().getDialog() != null && !getSupplierReceiptPrintDialogFragment().getDialog().isShowing())) {
                                    if (hasCallBack) {
                                        showDialogFragment(activity, printerCallBack);
                                    } else {
                                        showDialogFragment(activity, null);
                                    }
                                }

                            }
                        }
                    }, true, activity);
                }

                @Override
                public void onConnectFailed(ErrorCodes.ConnectErrors errorCode) {
                    super.onConnectFailed(errorCode);
                    if (!activity.isDestroyed()) {
                        // Unlike the print-failure path, a connect failure opens a dialog only
                        // when no fragment is stored at all, whether or not a stored one is
                        // showing.
                        if (getSupplierReceiptPrintDialogFragment() == null) {
                            if (hasCallBack) {
                                showDialogFragment(activity, printerCallBack);
                            } else {
                                showDialogFragment(activity, null);
                            }
                        }

                    }
                }
            });
        } else {
            // No activity check is made on this path; showDialogFragment checks the activity
            // itself before showing.
            if (hasCallBack) {
                showDialogFragment(activity, printerCallBack);
            } else {
                showDialogFragment(activity, null);
            }
        }
    }

    /**
     * Three-argument entry point. It stores the given fragment, which may be null, and starts the
     * print with the callback. Unlike the two-argument form, it also runs for a non-null fragment
     * and leaves the camera flag untouched.
     */
    public static void showShiftReceiptDialog(SupplierReceiptPrintDialogFragment printDialogFragment, Activity activity, PrinterCallBack printerCallBack) {
        if (activity != null && !activity.isDestroyed()) {
            setSupplierReceiptPrintDialogFragment(printDialogFragment);
            connectForceFullyPrinter(activity, true, printerCallBack);
        }
    }

    /**
     * Always replaces the stored fragment with a new SupplierReceiptPrintDialogFragment, built
     * with printerCallBack when one is given, before deciding whether to show it.
     */
    public static void showDialogFragment(Activity activity, PrinterCallBack printerCallBack) {
        if (printerCallBack == null) {
            setSupplierReceiptPrintDialogFragment(SupplierReceiptPrintDialogFragment.newInstance());
        } else {
            setSupplierReceiptPrintDialogFragment(SupplierReceiptPrintDialogFragment.newInstance(printerCallBack));
        }
        // The new fragment stays stored even when the activity is finishing or destroyed and
        // showing is skipped.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
            getSupplierReceiptPrintDialogFragment().show(activity.getFragmentManager(), activity.getString(R.string.tag_shiftPrintDialogFragment));
    }

    /**
     * Prints an order receipt for a scanner response, but only when the response's show-receipt
     * check passes and receipt details exist; otherwise it does nothing.
     */
    public static void printReceipt(ScannerModalWithoutTicketsListingModal scannerModal, Activity activity) {
        if (scannerModal.getData().getShowScannerReceipt(scannerModal.getData().getShow_scanner_receipt())) {
            if (scannerModal.getData().getReceipt_details() != null) {
                // The visitor group number is written into the receipt details as the order id
                // before they are stored, so the stored model carries it.
                scannerModal.getData().getReceipt_details().setOrder_id(scannerModal.getData().getVisitor_group_no());
                SupplierReceiptManager.setSupplierOrderReceiptDetailModel(scannerModal.getData().getReceipt_details());
                // Passing null as the fragment stores null and starts the print of 7. The callback
                // below prints 1 only after that first print succeeds, so the two prints always
                // happen in that order.
                SupplierReceiptManager.showShiftReceiptDialog(null, activity, new PrinterCallBack() {
                    @Override
                    public void onPrintSuccess() {
                        // When no printer is found for 1, the chain ends quietly: the receipt
                        // model is cleared and no toast or dialog appears.
                        Printer receiptPrinter = PrinterUtil.getSupportingPrinter(activity, 1);
                        if (receiptPrinter == null) {
                            SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                            return;
                        }
                        // A new default NotificationSettings is passed here instead of the
                        // settings built in connectForceFullyPrinter; the toasts in these
                        // callbacks report the outcome.
                        PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), receiptPrinter.new PrintCallBack() {
                            @Override
                            public void onPrintSuccess() {
                                // Toasts are posted with runOnUiThread so they run on the UI
                                // thread, whichever thread delivers the callback.
                                if (activity != null)
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                // The model is cleared outside the activity check, so it is
                                // cleared even when there is no activity.
                                SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                            }

                            @Override
                            public void onPrintFailed(ErrorCodes.PrintErrors errorCode) {
                                super.onPrintFailed(errorCode);
                                if (activity != null)
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                            // On failure, a toast and a new print dialog appear,
                                            // and that dialog's callback takes over clearing the
                                            // model: it is cleared on success or cancel and stays
                                            // set on error.
                                            showDialogFragment(activity, new PrinterCallBack() {
                                                @Override
                                                public void onPrintSuccess() {
                                                    if (activity != null)
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(activity, R.string.print_success, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                                                }

                                                @Override
                                                public void onPrintError() {
                                                    if (activity != null)
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();

                                                            }
                                                        });
                                                }

                                                @Override
                                                public void onCancel() {
                                                    if (activity != null)
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);

                                                }
                                            });

                                        }
                                    });
                                else {
                                    // This else belongs to the activity null check above, so with
                                    // no activity no dialog is offered and the model is cleared at
                                    // once.
                                    SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);
                                    if (activity != null)
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                }
                            }
                        }, true, activity);
                    }

                    @Override
                    public void onPrintError() {
                        // When the first print fails, only a toast is shown here; the model stays
                        // set, and connectForceFullyPrinter then opens the fallback dialog with
                        // this same callback.
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string.print_failed, Toast.LENGTH_SHORT).show();

                                }
                            });
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the fallback dialog drops the stored receipt, and 1 is not
                        // printed.
                        SupplierReceiptManager.setSupplierOrderReceiptDetailModel(null);

                    }
                });

            }
        }
    }
}
