/*
 * Renders the end-of-shift report held by ShiftManager.getEndShiftModal() in two forms: as Star
 * printer commands appended to an ICommandBuilder, and as a PDF written to external storage by the
 * nested EMailData class. Both paths build fixed-width text rows from a character count. Each row
 * is a label padded with spaceString followed by a right-aligned amount, and the line is split
 * into two column widths derived from that count. Each path writes a centred header (display name
 * and date), a summary of sales, refunds, fees, discounts and net revenue, then the location,
 * payment method, tickets sold and scanned city-card sections, and finally redeemed tickets when
 * the cashier setting allows. Ticket rows in the first four detail sections go through a shared
 * listing helper that wraps long titles and lists per-type quantities and extras. The PDF path
 * keeps its document, current content stream and line counter in static fields, and starts a new
 * page once that counter passes 40.
 */
package com.pos.mpos.settings.pospoints.cssendshift;

import android.os.Environment;
import android.util.Log;

import com.google.firebase.database.Exclude;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.star.EnglishReceiptsImpl;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.cssendshift.manager.ShiftManager;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.PaymentDetailsModal;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.PaymentDetailsModal.CategoryModal;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.RedeemTickets;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.RedeemTickets.TicketTypeDetails;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.RefundedDetailModal;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.ScanReportData;
import com.pos.mpos.settings.pospoints.cssendshift.modal.EndShiftNewModal.ScannedCityCardsDetail;
import com.pos.mpos.settings.pospoints.modal.PerTicketExtraOptionModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.TicketDetailModal;
import com.pos.mpos.settings.pospoints.modal.TicketTypeDetailModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Has only static members and keeps no instance state. The label strings below are resolved from
 * app resources once, when the class is first initialised, so VenueApp's application context must
 * already be available at first use.
 */
public class CssShiftReportPrintOrEmail implements Serializable {

    private final static String strNextLine = "\n";
    /**
     * Because these are static finals, each label keeps the text of the resource configuration
     * active at class initialisation for as long as the process lives.
     */
    private final static String strSales = VenueApp.getAppContext().getString(R.string.print_shift_sales);
    private final static String strStartAmount = VenueApp.getAppContext().getString(R.string.print_shift_start_amount);
    private final static String strScan = VenueApp.getAppContext().getString(R.string.print_shift_redeem_tickets);
    private final static String strTotal = VenueApp.getAppContext().getString(R.string.print_shift_total);
    private final static String strRefunds = VenueApp.getAppContext().getString(R.string.print_shift_refunds);
    private final static String strPayment = VenueApp.getAppContext().getString(R.string.print_shift_payment);
    private final static String strShiftSummary = VenueApp.getAppContext().getString(R.string.print_shift_shift_summary);
    private final static String strTotalRevenue = VenueApp.getAppContext().getString(R.string.print_shift_grand_total);
    private final static String strCommission = VenueApp.getAppContext().getString(R.string.print_shift_commission);
    private final static String strRfSuperVisor = VenueApp.getAppContext().getString(R.string.print_shift_rf_by_supervisor);
    private final static String strRfAdmin = VenueApp.getAppContext().getString(R.string.print_shift_rf_by_admin);
    /**
     * Non-final because both report builders overwrite it with the current time on every call. The
     * value computed here at class load would otherwise be stale. The PDF path also puts it into
     * the saved file name.
     */
    private static String strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
    private final static String struser = VenueApp.getAppContext().getString(R.string.print_shift_user);
    private final static String strSuperVisor = VenueApp.getAppContext().getString(R.string.print_shift_supervisor);
    private final static String strAdmin = VenueApp.getAppContext().getString(R.string.print_shift_admin);

    /**
     * Section headings for the location, payment account, total sold and scanned voucher blocks.
     * They are padded to forthColumn and have no amount beside them.
     */
    private final static String strLocation = VenueApp.getAppContext().getString(R.string.location_title_end_shift);
    private final static String strPaymentAccount = VenueApp.getAppContext().getString(R.string.payment_account_title_end_shift);
    private final static String strTotalSold = VenueApp.getAppContext().getString(R.string.total_sold_title_end_shift);
    private final static String strVoucherScanned = VenueApp.getAppContext().getString(R.string.voucher_scanned_title_end_shift);


    /**
     * Appends the full shift report to builder as Star command bytes, section by section. Headings
     * and ticket title rows go through appendEmphasis and ticket detail blocks through append.
     * mScreenWidth is the line width in characters and spaceString the pad unit. All padding
     * counts one spaceString per character, so the layout only lines up when spaceString is one
     * column wide. UserManager.getUser() and ShiftManager.getEndShiftModal() are used directly, so
     * both must be set up before the call.
     */
    @Exclude
    public static String createShiftReceipt(ICommandBuilder builder, double mScreenWidth, String spaceString) {

        StringBuffer textData = new StringBuffer();

        // Refreshes the shared timestamp so the header shows the time of this print rather than
        // the time the class was loaded.
        strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());
        // The amount column takes 38% of the width, rounded up; labels get the rest
        double firstColumn = (mScreenWidth * 38) / 100;
        // Example: width 48 gives 48*38/100 = 18.24, rounded up to 19, leaving 29 for forthColumn.
        // Width 50 gives exactly 19, so no rounding happens.
        if ((firstColumn % 1) != 0) {
            firstColumn = (int) firstColumn + 1;
        }
        // How the two widths are used depends on the row. Section rows (locations, payments, total
        // sold) pad the label to forthColumn and the amount to firstColumn. Summary and ticket
        // rows pad the label to firstColumn and the amount to forthColumn. In both cases the two
        // widths add up to the full line, so a right-aligned amount ends at mScreenWidth.
        double forthColumn = mScreenWidth - firstColumn;

        String distributorNameDRes = UserManager.getUser().getDisplayName();

        String distributorNameSRes = "";

        // A name that fits is centred with (width - length)/2 pads, truncated to an int. Example:
        // width 48 and a 10-character name give 19 pads before it.
        if (distributorNameDRes.length() <= mScreenWidth) {
            double val = (mScreenWidth - distributorNameDRes.length()) / 2;
            int space = (int) val;
            for (int i = 0; i < space; i++) {
                textData.append(spaceString);
            }
            textData.append(distributorNameDRes);
        } else {
            distributorNameSRes = distributorNameDRes.substring(0, (int) mScreenWidth);
            textData.append(distributorNameDRes);
        }


        // distributorNameSRes is non-empty only on the long-name path. There its length equals
        // mScreenWidth, so the centring below computes zero pads. On the short path only the line
        // break is added.
        if (!distributorNameSRes.isEmpty()) {
            textData.append("\n");
            double drval = (mScreenWidth - distributorNameSRes.length()) / 2;
            int drspace = (int) drval;
            for (int i = 0; i < drspace; i++) {
                textData.append(spaceString);
            }
            textData.append(distributorNameSRes);
            textData.append("\n");
        } else {
            textData.append("\n");
        }
        // The name block goes out emphasised. The date line built next is sent with plain append.
        builder.appendEmphasis(textData.toString().getBytes());

        StringBuffer mDetail_padd = new StringBuffer();
        // Date centring uses the same rule as the name. Example: a 16-character date on a
        // 48-character line gets 16 pads.
        double dval = (mScreenWidth - strDate.length()) / 2;
        int dspace = (int) dval;
        for (int i = 0; i < dspace; i++) {
            mDetail_padd.append(spaceString);
        }

        mDetail_padd.append(strDate).append("\n");

        UserManager.getUser().getCashierShiftReport().getPeakHours();
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        builder.append(mDetail_padd.toString().getBytes());

        // The summary comes straight after the header and before every detail section.
        // setShiftSummary builds its own buffer, so the fresh StringBuffer argument here carries
        // nothing into it.
        setShiftSummary(new StringBuffer(), builder, mScreenWidth, spaceString, firstColumn, forthColumn);
        // The location section appears only when the list is non-null and non-empty. Each location
        // row is followed by that location's ticket listing.
        if (ShiftManager.getEndShiftModal().getLocationDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
            StringBuffer locationBuffer = new StringBuffer();
            for (int position = 0; position < mScreenWidth; position++) {
                locationBuffer.append("-");
            }
            locationBuffer.append("\n");
            String location = strLocation;
            locationBuffer.append(location);
            // The heading is padded to forthColumn only. Nothing is appended after the padding
            // apart from the line break.
            int padd = (int) forthColumn - location.length();
            if (padd > 0) {
                for (int position = 0; position < padd; position++) {
                    locationBuffer.append(spaceString);
                }
            }
            locationBuffer.append("\n");
            builder.appendEmphasis(locationBuffer.toString().getBytes());
            for (int position = 0; position < ShiftManager.getEndShiftModal().getLocationDetails().size(); position++) {
                StringBuffer mDetail_padding = new StringBuffer();
                String posPointName = ShiftManager.getEndShiftModal().getLocationDetails().get(position).getPosPointName();
                // When the point name is null or empty, no label and no label padding are written.
                // The amount is then right-aligned within firstColumn from the start of the line.
                if (posPointName != null && (!posPointName.isEmpty())) {
                    mDetail_padding.append(posPointName);
                    int timeAmountPad = (int) forthColumn - posPointName.length();
                    if (timeAmountPad > 0) {
                        for (int i = 0; i < timeAmountPad; i++) {
                            mDetail_padding.append(spaceString);
                        }
                    }
                }
                String totalAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getLocationDetails().get(position).getTotalAmount());
                // The amount is right-aligned inside firstColumn. Example: firstColumn 19 and a
                // 7-character price give 12 pads. An amount longer than firstColumn gets no
                // padding and runs past the line width.
                double amountPad = (int) firstColumn - totalAmount.length();
                if (amountPad > 0) {
                    for (int i = 0; i < amountPad; i++) {
                        mDetail_padding.append(spaceString);
                    }
                }

                mDetail_padding.append(totalAmount);
                mDetail_padding.append("\n");
                builder.appendEmphasis(mDetail_padding.toString().getBytes());

                // printTicketListing replaces its buffer argument with a new buffer for each
                // ticket, so the row already held in mDetail_padding is not printed a second time.
                printTicketListing(mDetail_padding, ShiftManager.getEndShiftModal().getLocationDetails().get(position).getTicketDetails(), builder, firstColumn, forthColumn, spaceString, mScreenWidth);
                // Separators go only between locations, not after the last one. The payment and
                // scanned sections below use the same rule.
                if (position != ShiftManager.getEndShiftModal().getLocationDetails().size() - 1) {
                    printCenterDashLine(mDetail_padding, mScreenWidth, spaceString, builder);
                }

            }
        }

        // Unlike the optional sections, the payment account heading is printed even when there are
        // no payment details.
        StringBuffer mDetail_payAccount = new StringBuffer();
        for (int position = 0; position < mScreenWidth; position++) {
            mDetail_payAccount.append("-");
        }
        mDetail_payAccount.append("\n");
        String paymentAccount = strPaymentAccount;
        mDetail_payAccount.append(paymentAccount);
        int padd = (int) forthColumn - paymentAccount.length();
        if (padd > 0) {
            for (int position = 0; position < padd; position++) {
                mDetail_payAccount.append(spaceString);
            }
        }
        mDetail_payAccount.append("\n");
        builder.appendEmphasis(mDetail_payAccount.toString().getBytes());

        // building Payment Account
        for (int position = 0; position < ShiftManager.getEndShiftModal().getPaymentDetails().size(); position++) {
            // Each payment method gets a row with its display name from OrderHandler and its
            // total, followed by its categories. getPaymentDetails() is iterated without a null
            // check, so the modal must always supply a list, even an empty one.
            PaymentDetailsModal paymentDetails = ShiftManager.getEndShiftModal().getPaymentDetails().get(position);
            StringBuffer mDetail_padding = new StringBuffer();
            // The name is looked up from the method code at print time, so the label follows
            // whatever OrderHandler maps that code to.
            String payMentName = OrderHandler.getPayMentName(paymentDetails.getPaymentMethod());
            mDetail_padding.append(payMentName);
            int timeAmountPad = (int) forthColumn - payMentName.length();
            if (timeAmountPad > 0) {
                for (int i = 0; i < timeAmountPad; i++) {
                    mDetail_padding.append(spaceString);
                }
            }
            String totalAmount = LocaleUtil.convertPriceFormatsPrint(paymentDetails.getTotalAmount());
            double amountPad = (int) firstColumn - totalAmount.length();
            if (amountPad > 0) {
                for (int i = 0; i < amountPad; i++) {
                    mDetail_padding.append(spaceString);
                }
            }

            mDetail_padding.append(totalAmount);
            mDetail_padding.append("\n");
            builder.appendEmphasis(mDetail_padding.toString().getBytes());

            for (int j = 0; j < paymentDetails.getCategories().size(); j++) {
                CategoryModal ele = paymentDetails.getCategories().get(j);
                // A category with id 0 prints no heading line. Its tickets are still listed,
                // directly under the payment row or the previous category.
                if (ele.getCategoryId() != 0) {
                    String categoryName = ele.getCategoryName();
                    mDetail_padding = new StringBuffer();
                    mDetail_padding.append(categoryName);
                    mDetail_padding.append("\n");
                    builder.appendEmphasis(mDetail_padding.toString().getBytes());
                }
                ArrayList<TicketDetailModal> ticketDetails = ele.getTicketDetails();
                printTicketListing(mDetail_padding, ticketDetails, builder, firstColumn, forthColumn, spaceString, mScreenWidth);

            }
            if (position != ShiftManager.getEndShiftModal().getPaymentDetails().size() - 1) {
                printCenterDashLine(mDetail_padding, mScreenWidth, spaceString, builder);
            }

        }

        // The total sold section needs the modal, its shift details and a non-empty ticket list.
        // Otherwise it is skipped entirely, including its dash line.
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails() != null
                && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails().size() > 0) {
            StringBuffer totalSoldBuffer = new StringBuffer();
            for (int position = 0; position < mScreenWidth; position++) {
                totalSoldBuffer.append("-");
            }
            totalSoldBuffer.append("\n");

            String totalSold = strTotalSold;
            totalSoldBuffer.append(totalSold);
            int padd1 = (int) forthColumn - totalSold.length();
            if (padd1 > 0) {
                for (int position = 0; position < padd1; position++) {
                    totalSoldBuffer.append(spaceString);
                }
            }
            // The shift-wide total sold is right-aligned in firstColumn on the heading row itself.
            // The per-ticket listing follows.
            String totalAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getShiftDetails().getTotalAmount());
            double amountPad = (int) firstColumn - totalAmount.length();
            if (amountPad > 0) {
                for (int i = 0; i < amountPad; i++) {
                    totalSoldBuffer.append(spaceString);
                }
            }
            totalSoldBuffer.append(totalAmount);
            totalSoldBuffer.append("\n");
            builder.appendEmphasis(totalSoldBuffer.toString().getBytes());
            printTicketListing(totalSoldBuffer, ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails(), builder, firstColumn, forthColumn, spaceString, mScreenWidth);
        }

        // The scanned city-card section has one heading, then for each category a plain name line
        // and its ticket listing. Dash separators go between categories.
        if (ShiftManager.getEndShiftModal().getScannedCityCardsDetail() != null && ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() > 0) {
            StringBuffer mDetail_total = new StringBuffer();
            for (int position = 0; position < mScreenWidth; position++) {
                mDetail_total.append("-");
            }
            mDetail_total.append("\n");
            String voucherScanned = strVoucherScanned;
            mDetail_total.append(voucherScanned);
            int padd1 = (int) forthColumn - voucherScanned.length();
            if (padd1 > 0) {
                for (int position = 0; position < padd1; position++) {
                    mDetail_total.append(spaceString);
                }
            }
            mDetail_total.append("\n");
            builder.appendEmphasis(mDetail_total.toString().getBytes());
            for (int position = 0; position < ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size(); position++) {
                ScannedCityCardsDetail ele = ShiftManager.getEndShiftModal().getScannedCityCardsDetail().get(position);
                String categoryName1 = ele.getCategoryName();
                mDetail_total = new StringBuffer();
                mDetail_total.append(categoryName1);
                mDetail_total.append("\n");
                builder.appendEmphasis(mDetail_total.toString().getBytes());
                printTicketListing(mDetail_total, ele.getTicketDetails(), builder, firstColumn, forthColumn, spaceString, mScreenWidth);
                if (position != ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() - 1) {
                    printCenterDashLine(mDetail_total, mScreenWidth, spaceString, builder);
                }
            }
        }

        //showing voucher redeem data
        StringBuffer voucherdetail = new StringBuffer();
        // Redeemed tickets print only when the list is non-empty and the distributor's cashier
        // setting has show_redeems_on_endshift enabled. A missing user, distributor data or
        // cashier setting hides the whole section.
        if (ShiftManager.getRedeemTickets() != null) {
            if (ShiftManager.getRedeemTickets().size() > 0) {
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().isShow_redeems_on_endshift()) {
                    StringBuffer mDetail_total = new StringBuffer();
                    for (int position = 0; position < mScreenWidth; position++) {
                        mDetail_total.append("-");
                    }
                    mDetail_total.append("\n");
                    // The section title is centred with (width - length)/2 pads and followed by a
                    // blank line.
                    double dval1 = (mScreenWidth - strScan.length()) / 2;
                    int dspace1 = (int) dval1;
                    for (int i = 0; i < dspace1; i++) {
                        mDetail_total.append(spaceString);
                    }
                    mDetail_total.append(strScan);
                    mDetail_total.append("\n");
                    mDetail_total.append("\n");
                    builder.appendEmphasis(mDetail_total.toString().getBytes());
                    for (int position = 0; position < ShiftManager.getRedeemTickets().size(); position++) {
                        ScanReportData ele = ShiftManager.getRedeemTickets().get(position);
                        mDetail_total = new StringBuffer();
                        // The channel type is centred only when it is strictly shorter than the
                        // line. At or beyond the width it is written unpadded.
                        String channelType = ele.getChannel_type();
                        if (channelType.length() < mScreenWidth) {
                            double val = (mScreenWidth - channelType.length()) / 2;
                            int space = (int) val;
                            for (int i = 0; i < space; i++) {
                                mDetail_total.append(spaceString);
                            }
                            mDetail_total.append(channelType);
                        } else {
                            mDetail_total.append(channelType);
                        }
                        mDetail_total.append("\n");
                        builder.appendEmphasis(mDetail_total.toString().getBytes());

                        // One buffer collects all tickets of this channel. It is sent once after
                        // the inner loop, while the channel line above has already gone out
                        // emphasised.
                        mDetail_total = new StringBuffer();
                        for (int j = 0; j < ele.getTicket_details().size(); j++) {
                            RedeemTickets redeemTicket = ele.getTicket_details().get(j);
                            String titleName = redeemTicket.getTitle();
                            // The title is replaced by its print translation looked up by ticket
                            // id, with the stored title passed along to the translation call.
                            titleName = TranslationManager.getDefaultTicketKeyTranslationForPrint(redeemTicket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, titleName);
                            if (titleName.length() < mScreenWidth) {
                                double val = (mScreenWidth - titleName.length()) / 2;
                                int space = (int) val;
                                for (int i = 0; i < space; i++) {
                                    mDetail_total.append(spaceString);
                                }
                                mDetail_total.append(titleName);
                            } else {
                                mDetail_total.append(titleName);
                            }
                            mDetail_total.append("\n");
                            mDetail_total.append("\n");
                            for (int k = 0; k < redeemTicket.getTicket_type_details().size(); k++) {
                                TicketTypeDetails ticketTypeDetail = redeemTicket.getTicket_type_details().get(k);
                                // Each line reads quantity, " X ", the shortened ticket type and
                                // the age group in brackets. Unlike the sales listing, it carries
                                // no refund count and no price, so the padding to forthColumn only
                                // adds trailing spaces.
                                String ModeName = ticketTypeDetail.getQuantity() + " X " + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicket_type(), ticketTypeDetail.getTicket_type_label()) + "(" + ticketTypeDetail.getAge_group() + ")";
                                mDetail_total.append(ModeName);
                                int padd1 = (int) forthColumn - ModeName.length();
                                if (padd1 > 0) {
                                    for (int i = 0; i < padd1; i++) {
                                        mDetail_total.append(spaceString);
                                    }
                                }
                                mDetail_total.append("\n");
                            }
                            mDetail_total.append("\n");
                            // This is an indented divider: 10 pads, then width-20 dashes. On a
                            // 48-character line that is 28 dashes, leaving 10 columns free on the
                            // right. A blank line follows each ticket.
                            for (int i = 0; i < 10; i++) {
                                mDetail_total.append(spaceString);
                            }
                            double drval = mScreenWidth - 20;
                            int drspace = (int) drval;
                            for (int i = 0; i < drspace; i++) {
                                mDetail_total.append("-");
                            }
                            mDetail_total.append("\n");

                            mDetail_total.append("\n");
                        }
                        // appendRaw sends the redeem block without the emphasis applied to the
                        // other sections.
                        builder.appendRaw(mDetail_total.toString().getBytes());
                    }
                }
            }
        }


        StringBuffer mDetail_total = new StringBuffer();

        Log.e("Receipt", mDetail_total.toString());
        return mDetail_total.toString();
    }

    /**
     * Sends one emphasised separator made of 10 pads and mScreenWidth-20 dashes, truncated to an
     * int. The buffer argument is replaced by a new one, so the caller's buffer is neither read
     * nor changed. Widths of 20 or less produce no dashes.
     */
    private static void printCenterDashLine(StringBuffer mDetail_total, double mScreenWidth, String spaceString, ICommandBuilder builder) {
        mDetail_total = new StringBuffer();
        for (int i = 0; i < 10; i++) {
            mDetail_total.append(spaceString);
        }
        double drval = mScreenWidth - 20;
        int drspace = (int) drval;
        for (int i = 0; i < drspace; i++) {
            mDetail_total.append("-");
        }

        builder.appendEmphasis(mDetail_total.append("\n").toString().getBytes());
    }

    /**
     * Builds every summary row in one local buffer and sends it to builder in a single emphasised
     * append at the end. The rows come in this order: sales, refund buckets, service cost,
     * commission, combi discount, cashier discount and net revenue. Optional rows appear only when
     * their amount passes the test shown.
     */
    private static void setShiftSummary(StringBuffer borderText, ICommandBuilder builder, double mScreenWidth, String spaceString, double firstColumn, double forthColumn) {

        StringBuffer mDetail_final = new StringBuffer();
        mDetail_final.append(strSales);

        // Summary rows put the label in firstColumn and right-align the amount in forthColumn.
        // Example: width 48 with a 5-character label gives 14 pads, and a 9-character amount gets
        // 20 pads, so the amount ends at column 48.
        int pad = (int) firstColumn - strSales.length();
        if (pad > 0) {
            for (int i = 0; i < pad; i++) {
                mDetail_final.append(spaceString);
            }
        }
        // Sales are the modal's total plus service cost. The value is formatted here only to
        // measure its length, then formatted again when appended.
        String ticketsGrid = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost());
        int pad1 = (int) forthColumn - ticketsGrid.length();

        if (pad1 > 0) {
            for (int i = 0; i < pad1; i++) {
                mDetail_final.append(spaceString);
            }
        }
        mDetail_final.append(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()));
        mDetail_final.append("\n");

        if (ShiftManager.getEndShiftModal() != null) {

            if (ShiftManager.getEndShiftModal().getCombiDiscount() > 0) {
                String combiDiscountTlt = VenueApp.getAppContext().getResources().getString(R.string.combiDiscount);
                double combiDiscount = ShiftManager.getEndShiftModal().getCombiDiscount();
            }

            if (ShiftManager.getEndShiftModal().getOptionDiscount() > 0) {
                String tillDiscountTlt = VenueApp.getAppContext().getResources().getString(R.string.cashierDiscountAmount);
                double tillDiscount = ShiftManager.getEndShiftModal().getOptionDiscount();
            }

            // calculating refunded amount
            if (ShiftManager.getEndShiftModal().getRefundedDetailsArray() != null && ShiftManager.getEndShiftModal().getRefundedDetailsArray().size() > 0) {
                double refundedbyAdminSuper = 0;
                double refundedbyAdmin = 0;
                double refundedbySupervisor = 0;
                double refundedbyOthers = 0;
                double refundedTotal = 0;

                // Refunds are grouped by each record's role code. Role 0 always goes to the
                // super-admin bucket. For roles 2, 3, 1 and any other code, a record whose cashier
                // id equals the logged-in cashier's goes to refundedTotal, and the rest go to
                // supervisor (2), admin (3) or others (1 and unknown codes). Example: (role 0,
                // 4.00), (role 2, own id, 3.00) and (role 2, other id, 2.00) give 4.00
                // super-admin, 3.00 own and 2.00 supervisor.
                for (int i = 0; i < ShiftManager.getEndShiftModal().getRefundedDetailsArray().size(); i++) {
                    RefundedDetailModal detailmodal = ShiftManager.getEndShiftModal().getRefundedDetailsArray().get(i);
                    if (0 == detailmodal.getUserRole()) {
                        refundedbyAdminSuper = refundedbyAdminSuper + detailmodal.getCancelledAmount();

                    } else if (2 == detailmodal.getUserRole()) {
                        // The logged-in cashier id is a String parsed with Long.parseLong on each
                        // comparison. A non-numeric id throws NumberFormatException and stops the
                        // report. A null user or null id routes the record to the role bucket
                        // instead.
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                        } else {
                            refundedbySupervisor = refundedbySupervisor + detailmodal.getCancelledAmount();

                        }
                    } else if (3 == detailmodal.getUserRole()) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                        } else {
                            refundedbyAdmin = refundedbyAdmin + detailmodal.getCancelledAmount();

                        }
                    } else if (1 == detailmodal.getUserRole()) {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                        } else {
                            refundedbyOthers = refundedbyOthers + detailmodal.getCancelledAmount();

                        }
                    } else {
                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                            refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                        } else {
                            refundedbyOthers = refundedbyOthers + detailmodal.getCancelledAmount();

                        }

                    }
                }

                // Buckets are printed in a fixed order and only when positive.
                // printRefundedAmounts negates the value it is given, so a 4.00 bucket prints as
                // the formatted form of -4.00.
                if (refundedbyAdminSuper > 0) {
                    String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_superAdmin);
                    printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, paymentMethod, refundedbyAdminSuper, mScreenWidth);

                }
                if (refundedbyAdmin > 0) {
                    String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_admin);
                    printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, paymentMethod, refundedbyAdmin, mScreenWidth);
                }
                if (refundedbySupervisor > 0) {
                    String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_supervisor);
                    printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, paymentMethod, refundedbySupervisor, mScreenWidth);
                }
                if (refundedbyOthers > 0) {
                    String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_others);
                    printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, paymentMethod, refundedbyOthers, mScreenWidth);
                }
                if (refundedTotal > 0) {
                    String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded);
                    printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, paymentMethod, refundedTotal, mScreenWidth);
                }


            }
        }

        // Service cost is passed already negated, so the helper's own negation prints it as a
        // positive amount. Example: 2.50 is passed as -2.50 and printed as 2.50.
        if (ShiftManager.getEndShiftModal().getServiceCost() > 0) {
            String serviceCost = VenueApp.getAppContext().getResources().getString(R.string.shift_report_service_cost);
            printRefundedAmounts(mDetail_final, firstColumn, forthColumn, spaceString, serviceCost, ShiftManager.getEndShiftModal().getServiceCost() * -1, mScreenWidth);
        }
        double totalCommission = 0;
        // Commission is the sum of getCommission() over all locations. The loop runs only when
        // shift details exist and there is at least one location. Otherwise the total stays 0 and
        // no row is printed.
        if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {

            for (int position = 0; position < ShiftManager.getEndShiftModal().getLocationDetails().size(); position++) {
                totalCommission += ShiftManager.getEndShiftModal().getLocationDetails().get(position).getCommission();
            }

        }

        if (totalCommission > 0) {
            // printAmounts keeps the sign, so commission shows as a positive amount, unlike the
            // refund rows above.
            printAmounts(mDetail_final, firstColumn, forthColumn, spaceString, strCommission, totalCommission, mScreenWidth);
        }

        // Any non-zero combi discount is printed negated, so 3.00 shows as -3.00. The label is a
        // fixed constant from EnglishReceiptsImpl, not a localised resource.
        if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {

            mDetail_final.append(EnglishReceiptsImpl.COMBI_DISCOUNT);
            int pad4 = (int) firstColumn - EnglishReceiptsImpl.COMBI_DISCOUNT.length();
            if (pad4 > 0) {
                for (int i = 0; i < pad4; i++) {
                    mDetail_final.append(spaceString);
                }
            }
            String combiDiscountAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * -1);

            int stdPad = (int) forthColumn - combiDiscountAmount.length();
            // When the label is longer than firstColumn, pad4 is negative and is taken off the
            // amount padding, so the amount still ends at the line width. Example: firstColumn 19
            // and a 22-character label give pad4 = -3. forthColumn 29 and a 5-character amount
            // give 24 pads, reduced to 21, and 22 + 21 + 5 = 48.
            if (pad4 < 0) {
                stdPad = stdPad + pad4;
            }
            if (stdPad > 0) {
                for (int i = 0; i < stdPad; i++) {
                    mDetail_final.append(spaceString);
                }
            }
            mDetail_final.append(combiDiscountAmount);
            mDetail_final.append("\n");
        }

        if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
            // The cashier discount row follows the same overflow-compensating layout as the combi
            // row. Its label is the fixed PrinterFormat constant, and the amount is printed
            // negated.
            mDetail_final.append(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
            int pad4 = (int) firstColumn - PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT.length();
            if (pad4 > 0) {
                for (int i = 0; i < pad4; i++) {
                    mDetail_final.append(spaceString);
                }
            }
            String cashierDiscount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * -1);

            int stdPad = (int) forthColumn - cashierDiscount.length();
            if (pad4 < 0) {
                stdPad = stdPad + pad4;
            }
            if (stdPad > 0) {
                for (int i = 0; i < stdPad; i++) {
                    mDetail_final.append(spaceString);
                }
            }
            mDetail_final.append(cashierDiscount);
            mDetail_final.append("\n");
        }

        mDetail_final.append(strTotalRevenue);
        int pad5 = (int) firstColumn - strTotalRevenue.length();
        if (pad5 > 0) {
            for (int i = 0; i < pad5; i++) {
                mDetail_final.append(spaceString);
            }
        }

        // Net revenue is total + service cost - (refunded + cashier discount + combi discount),
        // floored at 0. Example: 100 + 5 - (10 + 2 + 3) = 90. It uses the modal's
        // getTotalRefundedAmount(), not the bucket sums computed above.
        double finalRevenue = ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost() - (ShiftManager.getEndShiftModal().getTotalRefundedAmount() + ShiftManager.getEndShiftModal().getOptionDiscount() + ShiftManager.getEndShiftModal().getCombiDiscount());
        if (finalRevenue < 0) {
            finalRevenue = 0;
        }
        int pad_9 = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(finalRevenue).length();
        if (pad_9 > 0) {
            for (int i = 0; i < pad_9; i++) {
                mDetail_final.append(spaceString);
            }
        }
        mDetail_final.append(LocaleUtil.convertPriceFormatsPrint(finalRevenue));

        // The whole summary is sent as one emphasised block, so none of its rows reach the printer
        // before this line.
        builder.appendEmphasis(mDetail_final.append("\n").toString().getBytes());
    }

    /**
     * Appends one label/amount row to WritingTextData without sending it, leaving the caller to
     * decide when the buffer goes to the printer. A label shorter than firstColumn is written
     * whole. A longer label is cut at the last space within its first firstColumn characters, or
     * hard-cut at firstColumn when there is no space, and the rest wraps onto later lines via
     * appendTitle. The amount is right-aligned in forthColumn with its sign unchanged.
     */
    private static void printAmounts(StringBuffer WritingTextData, double firstColumn, double forthColumn, String spaceString, String paymentMethod, double totalDayPmtamount, double mScreenWidth) {
        String amount = paymentMethod;
        // The test uses <, so a label exactly firstColumn long takes the split path. If it has no
        // space, amount keeps every character and nothing is left to wrap.
        if (amount.length() < firstColumn) {
            WritingTextData.append(amount);

        } else {
            amount = paymentMethod.substring(0, (int) firstColumn);
            int spaceIndex = amount.lastIndexOf(" ");
            if (spaceIndex != -1) {
                String beforespaceIndex = paymentMethod.substring(0, spaceIndex);
                WritingTextData.append(beforespaceIndex);
                amount = paymentMethod.substring(0, spaceIndex);
            } else {
                WritingTextData.append(amount);
            }
        }

        // amount now holds only the printed part of the label. Example: firstColumn 19 and a
        // 22-character label "Refunded by admin user" give the chunk "Refunded by admin u" with
        // its last space at 17. So "Refunded by admin" is written with 2 pads and "user" wraps
        // below.
        int timeAmountPad = (int) firstColumn - amount.length();
        if (timeAmountPad > 0) {
            for (int i = 0; i < timeAmountPad; i++) {
                WritingTextData.append(spaceString);
            }
        }

        int dayPmt = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount).length();
        if (dayPmt > 0) {
            for (int i = 0; i < dayPmt; i++) {
                WritingTextData.append(spaceString);
            }
        }
        WritingTextData.append(LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount));
        WritingTextData.append("\n");
        // The remainder starts at the cut point, including its leading space, which appendTitle
        // trims. An extra line break then closes the wrapped text.
        if (amount.length() != paymentMethod.length()) {
            String remaingString = paymentMethod.substring(amount.length(), paymentMethod.length());
            appendTitle(remaingString, WritingTextData, firstColumn, mScreenWidth);
            WritingTextData.append("\n");
        }

    }

    /**
     * Same layout and wrapping as printAmounts, except that the amount is negated before printing.
     * A refund of 4.00 shows as -4.00, and callers that want a positive figure pass a negative
     * value.
     */
    private static void printRefundedAmounts(StringBuffer WritingTextData, double firstColumn, double forthColumn, String spaceString, String paymentMethod, double totalDayPmtamount, double mScreenWidth) {
        String amount = paymentMethod;
        if (amount.length() < firstColumn) {
            WritingTextData.append(amount);

        } else {
            amount = paymentMethod.substring(0, (int) firstColumn);
            int spaceIndex = amount.lastIndexOf(" ");
            if (spaceIndex != -1) {
                String beforespaceIndex = paymentMethod.substring(0, spaceIndex);
                WritingTextData.append(beforespaceIndex);
                amount = paymentMethod.substring(0, spaceIndex);
            } else {
                WritingTextData.append(amount);
            }
        }

        int timeAmountPad = (int) firstColumn - amount.length();
        if (timeAmountPad > 0) {
            for (int i = 0; i < timeAmountPad; i++) {
                WritingTextData.append(spaceString);
            }
        }
        // Negation happens after the label is laid out and before the amount is measured, so a
        // minus sign counts toward the right alignment.
        totalDayPmtamount = totalDayPmtamount * -1;
        int dayPmt = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount).length();
        if (dayPmt > 0) {
            for (int i = 0; i < dayPmt; i++) {
                WritingTextData.append(spaceString);
            }
        }
        WritingTextData.append(LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount));
        WritingTextData.append("\n");
        if (amount.length() != paymentMethod.length()) {
            String remaingString = paymentMethod.substring(amount.length(), paymentMethod.length());
            appendTitle(remaingString, WritingTextData, firstColumn, mScreenWidth);
            WritingTextData.append("\n");
        }

    }


    /**
     * Wraps titleName into pieces of at most firstColumn characters, breaking at the last space in
     * each chunk or hard-cutting when a chunk has none, and appends them to titleBuffer separated
     * by line breaks. It returns the same buffer. Because the title is trimmed first, a found
     * space is never at index 0, so each recursive call gets a shorter string and the recursion
     * ends. An empty or all-space title adds nothing.
     */
    public static StringBuffer appendTitle(String titleName, StringBuffer titleBuffer, double firstColumn, double mScreenWidth) {
        titleName = titleName.trim();
        if (titleName != null && !titleName.isEmpty()) {
            if (titleName.length() <= firstColumn) {
                titleBuffer.append(titleName);
                // The padding loop measures the whole buffer, not the current line. When earlier
                // text in titleBuffer already reaches mScreenWidth, no spaces are added.
                while (titleBuffer.length() < mScreenWidth) {
                    titleBuffer.append(" ");
                }
            } else {
                // Example with firstColumn 10 and "Harbour Boat Tour Ticket": the chunk "Harbour
                // Bo" has its last space at 7, so "Harbour" is appended. "Boat Tour Ticket" then
                // gives the chunk "Boat Tour " with its last space at 9, so "Boat Tour" is
                // appended. Finally "Ticket" fits whole.
                String subStringFinal = titleName.substring(0, (int) firstColumn);
                int lastSpaceIndex = subStringFinal.lastIndexOf(" ");
                if (lastSpaceIndex != -1) {
                    titleBuffer.append(titleName.substring(0, lastSpaceIndex));
                    titleBuffer.append("\n");
                    appendTitle(titleName.substring(lastSpaceIndex, titleName.length()), titleBuffer, firstColumn, mScreenWidth);
                } else {
                    // With no space in the chunk, the break falls after exactly firstColumn
                    // characters and the recursion continues from there.
                    titleBuffer.append(subStringFinal);
                    titleBuffer.append("\n");
                    appendTitle(titleName.substring(subStringFinal.length(), titleName.length()), titleBuffer, firstColumn, mScreenWidth);

                }
            }
        }
        return titleBuffer;
    }


    /**
     * Sends one group per ticket to builder: an emphasised title row, then a plain block of ticket
     * type lines, per-age-group extras, per-ticket extras and a closing blank line. detailBuffer
     * is replaced by a new buffer for each ticket, so the caller's contents are never printed
     * here. An empty list prints nothing.
     */
    private static void printTicketListing(StringBuffer detailBuffer, ArrayList<TicketDetailModal> ticketDetails, ICommandBuilder builder, double firstColumn, double forthColumn, String spaceString, double mScreenWidth) {
        for (int i = 0; i < ticketDetails.size(); i++) {
            StringBuffer mDetail_padd = new StringBuffer();
            TicketDetailModal ticketDetailModal = ticketDetails.get(i);
            String titleName = ticketDetailModal.getTitle();
            // Titles are translated per ticket id before any measuring, so wrapping and padding
            // use the translated length.
            titleName = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketDetailModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, titleName);
            String amount = titleName;
            double totalAmount = ticketDetailModal.getTotalAmount();
            // A ticket whose total is exactly zero prints its full title on one line, with no
            // amount and no wrapping. Otherwise the title shares its row with the total and is
            // split as in printAmounts.
            if (totalAmount != 0) {
                if (titleName.length() < firstColumn) {
                    mDetail_padd.append(titleName);

                } else {
                    amount = titleName.substring(0, (int) firstColumn);
                    int spaceIndex = amount.lastIndexOf(" ");
                    if (spaceIndex != -1) {
                        String beforespaceIndex = titleName.substring(0, spaceIndex);
                        mDetail_padd.append(beforespaceIndex);
                        amount = titleName.substring(0, spaceIndex);
                    } else {
                        mDetail_padd.append(amount);
                    }
                }

                double val = (int) firstColumn - amount.length();
                if (val > 0) {
                    for (int j = 0; j < val; j++) {
                        mDetail_padd.append(spaceString);
                    }
                }

                // If the title part ever overflowed firstColumn (val negative), the overflow would
                // be taken off the amount padding so the row still ends at the line width.
                double drval = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(totalAmount).length();
                if (val < 0) {
                    drval = drval + val;
                }
                if (drval > 0) {
                    for (int k = 0; k < drval; k++) {
                        mDetail_padd.append(spaceString);
                    }
                }
                mDetail_padd.append(LocaleUtil.convertPriceFormatsPrint(totalAmount));

                mDetail_padd.append("\n");
                if (amount.length() != titleName.length()) {
                    String remaingString = titleName.substring(amount.length(), titleName.length());
                    appendTitle(remaingString, mDetail_padd, firstColumn, mScreenWidth);
                    mDetail_padd.append("\n");
                }
            } else {
                mDetail_padd.append(titleName);
                mDetail_padd.append("\n");
            }
            builder.appendEmphasis(mDetail_padd.toString().getBytes());

            // The detail block starts with a blank line and is sent after all type and extra lines
            // are collected.
            detailBuffer = new StringBuffer();
            detailBuffer.append("\n");

            for (int k = 0; k < ticketDetailModal.getTicketTypeDetails().size(); k++) {
                TicketTypeDetailModal ticketTypeDetail = ticketDetailModal.getTicketTypeDetails().get(k);
                long quantity = ticketTypeDetail.getQuantity();
                long refundQty = ticketTypeDetail.getRefundQuantity();
                // The printed quantity is net of refunds, with the refunded count in brackets
                // before X. Quantity 5 with 2 refunded prints as "3(2)X " followed by the
                // shortened type and the age group in brackets. With no refunds, the slot holds a
                // single space, giving "5 X ".
                quantity = quantity - refundQty;
                String refundStringBeforeQty = " ";
                if (refundQty > 0) {
                    refundStringBeforeQty = "(" + refundQty + ")";
                }
                String ModeName = String.format("%d%sX %s(%s)", quantity, refundStringBeforeQty, Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicketType(), ticketTypeDetail.getTicketTypeText()), ticketTypeDetail.getAgeGroup());
                detailBuffer.append(ModeName);
                int padd1 = (int) firstColumn - ModeName.length();
                if (padd1 > 0) {
                    for (int j = 0; j < padd1; j++) {
                        detailBuffer.append(spaceString);
                    }
                }

                double price = ticketTypeDetail.getTotalPrice();
                // Zero-priced lines get no amount column, only the text and its padding. A label
                // longer than firstColumn reduces the amount padding by its overflow.
                if (price != 0) {
                    int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                    if (padd1 < 0) {
                        finalPad = finalPad + padd1;
                    }
                    if (finalPad > 0) {
                        for (int k1 = 0; k1 < finalPad; k1++) {
                            detailBuffer.append(spaceString);
                        }
                    }
                    detailBuffer.append(LocaleUtil.convertPriceFormatsPrint(price));
                }
                detailBuffer.append("\n");

            }

            // Age-group extras are listed after all type lines, each as "quantity X description"
            // with its price. Each is followed by a line naming its ticket type in brackets.
            for (int k = 0; k < ticketDetailModal.getTicketTypeDetails().size(); k++) {
                TicketTypeDetailModal ticketTypeDetail = ticketDetailModal.getTicketTypeDetails().get(k);
                for (int k1 = 0; k1 < ticketTypeDetail.getPerAgeGroupExtraOptions().size(); k1++) {
                    PerTicketExtraOptionModal perAgeGroup = ticketTypeDetail.getPerAgeGroupExtraOptions().get(k1);
                    String ModeName = perAgeGroup.getQuantity() + " X " + perAgeGroup.getDescription();
                    detailBuffer.append(ModeName);
                    int padd1 = (int) (firstColumn - ModeName.length());

                    if (padd1 > 0) {
                        for (int l = 0; l < padd1; l++) {
                            detailBuffer.append(spaceString);
                        }
                    }
                    double price = perAgeGroup.getTotalPrice();
                    if (price != 0) {
                        int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                        if (padd1 < 0) {
                            finalPad = finalPad + padd1;
                        }
                        if (finalPad > 0) {
                            for (int k2 = 0; k2 < finalPad; k2++) {
                                detailBuffer.append(spaceString);
                            }
                        }
                        detailBuffer.append(LocaleUtil.convertPriceFormatsPrint(price));
                    }
                    detailBuffer.append("\n");
                    ModeName = "(" + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicketType(), ticketTypeDetail.getTicketTypeText()) + ")";
                    detailBuffer.append(ModeName);

                    detailBuffer.append("\n");
                }
            }

            // Extras attached to the ticket as a whole come last. They have no type line after
            // them.
            for (int k1 = 0; k1 < ticketDetailModal.getPerTicketExtraOptions().size(); k1++) {
                PerTicketExtraOptionModal extraOption = ticketDetailModal.getPerTicketExtraOptions().get(k1);
                String ModeName = extraOption.getQuantity() + " X " + extraOption.getDescription();
                detailBuffer.append(ModeName);
                int padd1 = (int) (firstColumn - ModeName.length());
                if (padd1 > 0) {
                    for (int l = 0; l < padd1; l++) {
                        detailBuffer.append(spaceString);
                    }
                }
                double price = extraOption.getTotalPrice();
                if (price != 0) {
                    int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                    if (padd1 < 0) {
                        finalPad = finalPad + padd1;
                    }
                    if (finalPad > 0) {
                        for (int k2 = 0; k2 < finalPad; k2++) {
                            detailBuffer.append(spaceString);
                        }
                    }
                    detailBuffer.append(LocaleUtil.convertPriceFormatsPrint(price));
                }
                detailBuffer.append("\n");
            }
            // The detail block, with one more blank line, is sent once per ticket after its title
            // row.
            builder.append(detailBuffer.append("\n").toString().getBytes());
        }
    }

    /**
     * Builds the shift report as a PDF with PDFBox, using the same sections and column arithmetic
     * as the receipt but drawing text with showText and newLine. The document, current content
     * stream and LINE_COUNT are static and shared by every helper here. createnewPage swaps in a
     * new stream, so the helpers always read it back through getContentStream() rather than using
     * their contentStream parameter.
     */
    public static class EMailData {

        /**
         * Set at the start of createShiftPdf and saved and closed at its end.
         */
        private static PDDocument pdDocument;
        /**
         * Stream of the page currently being written. It is replaced by createnewPage at each page
         * break.
         */
        private static PDPageContentStream contentStream;
        private static PDFont fontRegular = PDType1Font.HELVETICA;
        /**
         * All text is drawn in this font at size 16, both on the first page and after each page
         * break.
         */
        private static PDFont fontBold = PDType1Font.HELVETICA_BOLD;
        /**
         * Counts the line breaks on the current page. Most newLine calls increment it, and once it
         * exceeds 40 the caller starts a new page. Only createnewPage resets it to 0. With a
         * leading of 14.5 starting at y = 700, 41 lines bring the baseline to about y = 105.5.
         */
        private static int LINE_COUNT = 0;

        public static PDDocument getPdDocument() {
            return pdDocument;
        }

        public static void setPdDocument(PDDocument pdDocument) {
            EMailData.pdDocument = pdDocument;
        }

        public static PDPageContentStream getContentStream() {
            return contentStream;
        }

        public static void setContentStream(PDPageContentStream contentStream) {
            EMailData.contentStream = contentStream;
        }

        /**
         * Writes the report to a new LETTER-sized PDF and returns the saved file's path. PDFBox
         * resources are initialised for the app context first, as the Android port of PDFBox
         * expects before its fonts are used. Any PDFBox write or the final save can throw
         * IOException, and that ends the call.
         */
        @Exclude
        public static String createShiftPdf(double mScreenWidth, String spaceString) throws IOException {
            PDFBoxResourceLoader.init(VenueApp.getAppContext());

            setPdDocument(new PDDocument());
            // LETTER is 612 by 792 points, so the 100/700 text origin set below leaves room above
            // and to the left of the first line.
            PDPage page = new PDPage(PDRectangle.LETTER);
            getPdDocument().addPage(page);
            strDate = LocaleUtil.DISTRIBUTOR_DATE_TIME_FORMAT.format(new Date());


            // The stream is opened in append mode with compression. beginText starts a text object
            // that stays open until endText, either at the end of this method or in createnewPage.
            setContentStream(new PDPageContentStream(getPdDocument(), page, true, true));
            getContentStream().beginText();
            getContentStream().setNonStrokingColor(1, 1, 1);

            getContentStream().setFont(fontBold, 16);
            // A leading of 14.5 is the drop applied by each newLine. The first baseline is 100
            // points from the left edge and 700 from the bottom.
            getContentStream().setLeading(14.5f);
            getContentStream().newLineAtOffset(100, 700);


            // The amount column takes half of the width, rounded up; labels get the rest
            double firstColumn = (mScreenWidth * 50) / 100;
            // Example: width 45 gives 22.5, rounded up to 23, leaving 22 for forthColumn.
            if ((firstColumn % 1) != 0) {
                firstColumn = (int) firstColumn + 1;
            }
            double forthColumn = mScreenWidth - firstColumn;

            String distributorNameDRes = UserManager.getUser().getDisplayName();

            String distributorNameSRes = "";

            // Centring pads are drawn as separate showText calls, one per pad, before the name.
            if (distributorNameDRes.length() <= mScreenWidth) {
                double val = (mScreenWidth - distributorNameDRes.length()) / 2;
                int space = (int) val;
                for (int i = 0; i < space; i++) {
                    getContentStream().showText(spaceString);
                }
                getContentStream().showText(distributorNameDRes);
            } else {
                distributorNameSRes = distributorNameDRes.substring(0, (int) mScreenWidth);
                getContentStream().showText(distributorNameDRes);
            }


            if (!distributorNameSRes.isEmpty()) {
                getContentStream().newLine();
                double drval = (mScreenWidth - distributorNameSRes.length()) / 2;
                int drspace = (int) drval;
                for (int i = 0; i < drspace; i++) {
                    getContentStream().showText(spaceString);
                }
                getContentStream().showText(distributorNameSRes);
                getContentStream().newLine();
                LINE_COUNT++;
                // A page break check follows each counted row. The same three-line pattern repeats
                // after every counted newLine below.
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            } else {
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

            double dval = (mScreenWidth - strDate.length()) / 2;

            int dspace = (int) dval;
            for (int i = 0; i < dspace; i++) {
                getContentStream().showText(spaceString);
            }

            getContentStream().showText(strDate);
            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            UserManager.getUser().getCashierShiftReport().getPeakHours();
            SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

            // The summary is drawn right after the header, as on the receipt, and counts its own
            // lines.
            setShiftSummaryPdf(getContentStream(), mScreenWidth, spaceString, firstColumn, forthColumn);
            // The PDF location section uses the same condition, layout and separators as the
            // receipt. Each row and separator is counted for paging.
            if (ShiftManager.getEndShiftModal().getLocationDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {
                for (int position = 0; position < mScreenWidth; position++) {
                    getContentStream().showText("-");
                }

                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                String location = strLocation;
                getContentStream().showText(location);
                int padd = (int) forthColumn - location.length();
                if (padd > 0) {
                    for (int position = 0; position < padd; position++) {
                        getContentStream().showText(spaceString);
                    }
                }

                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                for (int position = 0; position < ShiftManager.getEndShiftModal().getLocationDetails().size(); position++) {
                    String posPointName = ShiftManager.getEndShiftModal().getLocationDetails().get(position).getPosPointName();
                    getContentStream().showText(posPointName);
                    int timeAmountPad = (int) forthColumn - posPointName.length();
                    if (timeAmountPad > 0) {
                        for (int i = 0; i < timeAmountPad; i++) {
                            getContentStream().showText(spaceString);
                        }
                    }
                    String totalAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getLocationDetails().get(position).getTotalAmount());
                    double amountPad = (int) firstColumn - totalAmount.length();
                    if (amountPad > 0) {
                        for (int i = 0; i < amountPad; i++) {
                            getContentStream().showText(spaceString);
                        }
                    }

                    getContentStream().showText(totalAmount);
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                    // Passes the stream fetched now, but the listing reads getContentStream()
                    // itself, so it keeps drawing correctly across page breaks it triggers.
                    printTicketListingPdf(getContentStream(), ShiftManager.getEndShiftModal().getLocationDetails().get(position).getTicketDetails(), firstColumn, forthColumn, mScreenWidth, spaceString);
                    if (position != ShiftManager.getEndShiftModal().getLocationDetails().size() - 1) {
                        printCenterDashLinePdf(getContentStream(), mScreenWidth, spaceString);
                    }


                }
            }

            for (int position = 0; position < mScreenWidth; position++) {
                getContentStream().showText("-");
            }

            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            String paymentAccount = strPaymentAccount;
            getContentStream().showText(paymentAccount);
            int padd = (int) forthColumn - paymentAccount.length();
            if (padd > 0) {
                for (int position = 0; position < padd; position++) {
                    getContentStream().showText(spaceString);
                }
            }

            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            // Payment rows use the same label-in-forthColumn, amount-in-firstColumn layout as the
            // receipt.
            for (int position = 0; position < ShiftManager.getEndShiftModal().getPaymentDetails().size(); position++) {
                PaymentDetailsModal paymentDetails = ShiftManager.getEndShiftModal().getPaymentDetails().get(position);
                String payMentName = OrderHandler.getPayMentName(paymentDetails.getPaymentMethod());
                getContentStream().showText(payMentName);
                int timeAmountPad = (int) forthColumn - payMentName.length();
                if (timeAmountPad > 0) {
                    for (int i = 0; i < timeAmountPad; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                String totalAmount = LocaleUtil.convertPriceFormatsPrint(paymentDetails.getTotalAmount());
                double amountPad = (int) firstColumn - totalAmount.length();
                if (amountPad > 0) {
                    for (int i = 0; i < amountPad; i++) {
                        getContentStream().showText(spaceString);
                    }
                }

                getContentStream().showText(totalAmount);
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                for (int j = 0; j < paymentDetails.getCategories().size(); j++) {
                    CategoryModal ele = paymentDetails.getCategories().get(j);
                    // Category id 0 draws no heading, as on the receipt.
                    if (ele.getCategoryId() != 0) {
                        String categoryName = ele.getCategoryName();
                        getContentStream().showText(categoryName);
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                    }
                    ArrayList<TicketDetailModal> ticketDetails = ele.getTicketDetails();
                    printTicketListingPdf(getContentStream(), ticketDetails, firstColumn, forthColumn, mScreenWidth, spaceString);

                }
                if (position != ShiftManager.getEndShiftModal().getPaymentDetails().size() - 1) {
                    printCenterDashLinePdf(getContentStream(), mScreenWidth, spaceString);
                }

            }

            // The same guard as the receipt: the section is drawn only with shift details and a
            // non-empty ticket list.
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails() != null
                    && ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails().size() > 0) {

                for (int position = 0; position < mScreenWidth; position++) {
                    getContentStream().showText("-");
                }

                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                String totalSold = strTotalSold;
                getContentStream().showText(totalSold);
                int padd1 = (int) forthColumn - totalSold.length();
                if (padd1 > 0) {
                    for (int position = 0; position < padd1; position++) {
                        getContentStream().showText(spaceString);
                    }
                }
                String totalAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getShiftDetails().getTotalAmount());
                double amountPad = (int) firstColumn - totalAmount.length();
                if (amountPad > 0) {
                    for (int i = 0; i < amountPad; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                getContentStream().showText(totalAmount);
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                printTicketListingPdf(getContentStream(), ShiftManager.getEndShiftModal().getShiftDetails().getTicketDetails(), firstColumn, forthColumn, mScreenWidth, spaceString);
            }

            // Scanned categories draw a name line and a ticket listing each, separated by dash
            // lines.
            if (ShiftManager.getEndShiftModal().getScannedCityCardsDetail() != null && ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() > 0) {

                for (int position = 0; position < mScreenWidth; position++) {
                    getContentStream().showText("-");
                }
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                String voucherScanned = strVoucherScanned;
                getContentStream().showText(voucherScanned);
                int padd1 = (int) forthColumn - voucherScanned.length();
                if (padd1 > 0) {
                    for (int position = 0; position < padd1; position++) {
                        getContentStream().showText(spaceString);
                    }
                }
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
                for (int position = 0; position < ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size(); position++) {
                    ScannedCityCardsDetail ele = ShiftManager.getEndShiftModal().getScannedCityCardsDetail().get(position);
                    String categoryName1 = ele.getCategoryName();
                    getContentStream().showText(categoryName1);
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                    printTicketListingPdf(getContentStream(), ele.getTicketDetails(), firstColumn, forthColumn, mScreenWidth, spaceString);

                    if (position != ShiftManager.getEndShiftModal().getScannedCityCardsDetail().size() - 1) {
                        printCenterDashLinePdf(getContentStream(), mScreenWidth, spaceString);
                    }
                }
            }

            //showing voucher redeem data
            if (ShiftManager.getRedeemTickets() != null) {
                if (ShiftManager.getRedeemTickets().size() > 0) {
                    // The same gate as the receipt: a non-empty list and the
                    // show_redeems_on_endshift cashier setting.
                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().isShow_redeems_on_endshift()) {
                        for (int position = 0; position < mScreenWidth; position++) {
                            getContentStream().showText("-");
                        }
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                        double dval1 = (mScreenWidth - strScan.length()) / 2;
                        int dspace1 = (int) dval1;
                        for (int i = 0; i < dspace1; i++) {
                            getContentStream().showText(spaceString);
                        }

                        getContentStream().showText(strScan);
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                        for (int position = 0; position < ShiftManager.getRedeemTickets().size(); position++) {
                            ScanReportData ele = ShiftManager.getRedeemTickets().get(position);
                            String channelType = ele.getChannel_type();
                            // Channel types are centred when shorter than the line, as on the
                            // receipt.
                            if (channelType.length() < mScreenWidth) {
                                double val = (mScreenWidth - channelType.length()) / 2;
                                int space = (int) val;
                                for (int i = 0; i < space; i++) {
                                    getContentStream().showText(spaceString);
                                }
                                getContentStream().showText(channelType);
                            } else {
                                getContentStream().showText(channelType);
                            }

                            // This break is not counted on its own. LINE_COUNT is incremented at
                            // the start of each ticket below instead.
                            getContentStream().newLine();
                            for (int j = 0; j < ele.getTicket_details().size(); j++) {
                                RedeemTickets redeemTicket = ele.getTicket_details().get(j);
                                LINE_COUNT++;
                                if (LINE_COUNT > 40) {
                                    createnewPage();
                                }
                                String titleName = redeemTicket.getTitle();
                                titleName = TranslationManager.getDefaultTicketKeyTranslationForPrint(redeemTicket.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, titleName);
                                if (titleName.length() < mScreenWidth) {
                                    double val = (mScreenWidth - titleName.length()) / 2;
                                    int space = (int) val;
                                    for (int i = 0; i < space; i++) {
                                        getContentStream().showText(spaceString);
                                    }
                                    getContentStream().showText(titleName);
                                } else {
                                    getContentStream().showText(titleName);
                                }

                                getContentStream().newLine();
                                LINE_COUNT++;
                                if (LINE_COUNT > 40) {
                                    createnewPage();
                                }
                                getContentStream().newLine();
                                LINE_COUNT++;
                                if (LINE_COUNT > 40) {
                                    createnewPage();
                                }
                                for (int k = 0; k < redeemTicket.getTicket_type_details().size(); k++) {
                                    TicketTypeDetails ticketTypeDetail = redeemTicket.getTicket_type_details().get(k);
                                    String ModeName = ticketTypeDetail.getQuantity() + " X " + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicket_type(), ticketTypeDetail.getTicket_type_label()) + "(" + ticketTypeDetail.getAge_group() + ")";
                                    getContentStream().showText(ModeName);
                                    int padd1 = (int) forthColumn - ModeName.length();
                                    if (padd1 > 0) {
                                        for (int i = 0; i < padd1; i++) {
                                            getContentStream().showText(spaceString);
                                        }
                                    }
                                    getContentStream().newLine();
                                    LINE_COUNT++;
                                    if (LINE_COUNT > 40) {
                                        createnewPage();
                                    }
                                }
                                getContentStream().newLine();
                                LINE_COUNT++;
                                if (LINE_COUNT > 40) {
                                    createnewPage();
                                }
                                for (int position1 = 0; position1 < mScreenWidth; position1++) {
                                    getContentStream().showText("_");
                                }

                            }
                        }
                    }
                }
            }
            // Ends the text object and closes the stream so the last page's content is complete
            // before the document is saved.
            getContentStream().endText();
            getContentStream().close();

            // mkdir creates only the last directory level. The file path below appends strDate
            // directly to the directory string, so that resource must end with a path separator
            // for the file to land inside the directory.
            File file = new File(Environment.getExternalStorageDirectory() + VenueApp.getAppContext().getString(R.string.shift_reports_directory));
            if (!file.exists()) {
                file.mkdir();
            }

            // strDate and the display name go into the file name unchanged, so any characters they
            // contain become part of the path.
            String mFilePath = Environment.getExternalStorageDirectory() + VenueApp.getAppContext().getString(R.string.shift_reports_directory) + strDate + "_" + distributorNameDRes + ".pdf";

            // The document is saved and then closed. The next call creates a new document through
            // setPdDocument.
            getPdDocument().save(mFilePath);
            getPdDocument().close();

            return mFilePath;
        }

        /**
         * Ends the current page's text object and stream, adds a new LETTER page and reopens text
         * with the same colour, font, leading and origin as the first page, so drawing continues
         * from the top. It also resets LINE_COUNT to 0.
         */
        private static void createnewPage() throws IOException {
            LINE_COUNT = 0;
            getContentStream().endText();
            getContentStream().close();
            PDPage page = new PDPage(PDRectangle.LETTER);
            getPdDocument().addPage(page);
            setContentStream(new PDPageContentStream(getPdDocument(), page, true, true));
            getContentStream().beginText();
            getContentStream().setNonStrokingColor(1, 1, 1);
            getContentStream().setFont(fontBold, 16);
            getContentStream().setLeading(14.5f);
            getContentStream().newLineAtOffset(100, 700);
        }

        /**
         * Draws text split at each line break, with a counted newLine between pieces but none
         * after the last, so the caller ends the final line. Splitting keeps line-break characters
         * out of showText, which draws each piece on the current line.
         */
        private static void showWrappedText(String text) throws IOException {
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }
                getContentStream().showText(lines[i]);
            }
        }

        /**
         * Draws 10 pads and mScreenWidth-20 dashes, for example 25 dashes at width 45, then a
         * counted newLine. It uses getContentStream() rather than the parameter, which can refer
         * to a closed stream after a page break.
         */
        private static void printCenterDashLinePdf(PDPageContentStream contentStream, double mScreenWidth, String spaceString) throws IOException {
            for (int i = 0; i < 10; i++) {
                getContentStream().showText(spaceString);
            }
            double drval = mScreenWidth - 20;
            int drspace = (int) drval;
            for (int i = 0; i < drspace; i++) {
                getContentStream().showText("-");
            }
            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
        }

        /**
         * Draws the same summary rows, in the same order and with the same amount rules, as
         * setShiftSummary. Each row is drawn and line-counted as it goes instead of being
         * collected in a buffer.
         */
        private static void setShiftSummaryPdf(PDPageContentStream contentStream, double mScreenWidth, String spaceString, double firstColumn, double forthColumn) throws IOException {

            getContentStream().showText(strSales);

            int pad = (int) firstColumn - strSales.length();
            if (pad > 0) {
                for (int i = 0; i < pad; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            String ticketsGrid = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost());
            int pad1 = (int) forthColumn - ticketsGrid.length();

            if (pad1 > 0) {
                for (int i = 0; i < pad1; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost()));
            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            if (ShiftManager.getEndShiftModal() != null) {

                if (ShiftManager.getEndShiftModal().getCombiDiscount() > 0) {
                    String combiDiscountTlt = VenueApp.getAppContext().getResources().getString(R.string.combiDiscount);
                    double combiDiscount = ShiftManager.getEndShiftModal().getCombiDiscount();
                }

                if (ShiftManager.getEndShiftModal().getOptionDiscount() > 0) {
                    String tillDiscountTlt = VenueApp.getAppContext().getResources().getString(R.string.cashierDiscountAmount);
                    double tillDiscount = ShiftManager.getEndShiftModal().getOptionDiscount();
                }

                // calculating refunded amount
                if (ShiftManager.getEndShiftModal().getRefundedDetailsArray() != null && ShiftManager.getEndShiftModal().getRefundedDetailsArray().size() > 0) {
                    double refundedbyAdminSuper = 0;
                    double refundedbyAdmin = 0;
                    double refundedbySupervisor = 0;
                    double refundedbyOthers = 0;
                    double refundedTotal = 0;

                    for (int i = 0; i < ShiftManager.getEndShiftModal().getRefundedDetailsArray().size(); i++) {
                        RefundedDetailModal detailmodal = ShiftManager.getEndShiftModal().getRefundedDetailsArray().get(i);
                        // The refund grouping by role code and own cashier id is identical to the
                        // receipt's.
                        if (0 == detailmodal.getUserRole()) {
                            refundedbyAdminSuper = refundedbyAdminSuper + detailmodal.getCancelledAmount();

                        } else if (2 == detailmodal.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                                refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                            } else {
                                refundedbySupervisor = refundedbySupervisor + detailmodal.getCancelledAmount();

                            }
                        } else if (3 == detailmodal.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                                refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                            } else {
                                refundedbyAdmin = refundedbyAdmin + detailmodal.getCancelledAmount();

                            }
                        } else if (1 == detailmodal.getUserRole()) {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                                refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                            } else {
                                refundedbyOthers = refundedbyOthers + detailmodal.getCancelledAmount();

                            }
                        } else {
                            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null && detailmodal.getCashierId() == Long.parseLong(UserManager.getUser().getCashierId())) {
                                refundedTotal = refundedTotal + detailmodal.getCancelledAmount();
                            } else {
                                refundedbyOthers = refundedbyOthers + detailmodal.getCancelledAmount();

                            }

                        }
                    }

                    if (refundedbyAdminSuper > 0) {
                        String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_superAdmin);
                        printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, paymentMethod, refundedbyAdminSuper);

                    }
                    if (refundedbyAdmin > 0) {
                        String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_admin);
                        printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, paymentMethod, refundedbyAdmin);
                    }
                    if (refundedbySupervisor > 0) {
                        String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_supervisor);
                        printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, paymentMethod, refundedbySupervisor);
                    }
                    if (refundedbyOthers > 0) {
                        String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded_by_others);
                        printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, paymentMethod, refundedbyOthers);
                    }
                    if (refundedTotal > 0) {
                        String paymentMethod = VenueApp.getAppContext().getResources().getString(R.string.shift_report_refunded);
                        printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, paymentMethod, refundedTotal);
                    }


                }
            }
            if (ShiftManager.getEndShiftModal().getServiceCost() > 0) {
                String serviceCost = VenueApp.getAppContext().getResources().getString(R.string.shift_report_service_cost);
                printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, serviceCost, ShiftManager.getEndShiftModal().getServiceCost() * -1);
            }

            double totalCommission = 0;
            if (ShiftManager.getEndShiftModal() != null && ShiftManager.getEndShiftModal().getShiftDetails() != null && ShiftManager.getEndShiftModal().getLocationDetails().size() > 0) {

                for (int position = 0; position < ShiftManager.getEndShiftModal().getLocationDetails().size(); position++) {
                    totalCommission += ShiftManager.getEndShiftModal().getLocationDetails().get(position).getCommission();
                }

            }

            if (totalCommission > 0) {
                // Commission is passed negated here, so printRefundedAmountsPdf's own negation
                // prints it as a positive amount, matching the receipt's printAmounts row.
                printRefundedAmountsPdf(getContentStream(), firstColumn, forthColumn, mScreenWidth, spaceString, strCommission, totalCommission * -1);
            }


            // Combi and cashier discount rows use the same overflow-compensating padding as the
            // receipt.
            if (ShiftManager.getEndShiftModal().getCombiDiscount() != 0) {

                getContentStream().showText(EnglishReceiptsImpl.COMBI_DISCOUNT);
                int pad4 = (int) firstColumn - EnglishReceiptsImpl.COMBI_DISCOUNT.length();
                if (pad4 > 0) {
                    for (int i = 0; i < pad4; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                String combiDiscountAmount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getCombiDiscount() * -1);

                int stdPad = (int) forthColumn - combiDiscountAmount.length();
                if (pad4 < 0) {
                    stdPad = stdPad + pad4;
                }
                if (stdPad > 0) {
                    for (int i = 0; i < stdPad; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                getContentStream().showText(combiDiscountAmount);
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

            if (ShiftManager.getEndShiftModal().getOptionDiscount() != 0) {
                getContentStream().showText(PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT);
                int pad4 = (int) firstColumn - PrinterFormat.ReceiptFormat.CASHIER_DISCOUNT.length();
                if (pad4 > 0) {
                    for (int i = 0; i < pad4; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                String cashierDiscount = LocaleUtil.convertPriceFormatsPrint(ShiftManager.getEndShiftModal().getOptionDiscount() * -1);

                int stdPad = (int) forthColumn - cashierDiscount.length();
                if (pad4 < 0) {
                    stdPad = stdPad + pad4;
                }
                if (stdPad > 0) {
                    for (int i = 0; i < stdPad; i++) {
                        getContentStream().showText(spaceString);
                    }
                }
                getContentStream().showText(cashierDiscount);
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

            getContentStream().showText(strTotalRevenue);
            int pad5 = (int) firstColumn - strTotalRevenue.length();
            if (pad5 > 0) {
                for (int i = 0; i < pad5; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            // Same net-revenue formula and zero floor as the receipt. Example: 50 + 0 - (60 + 0 +
            // 0) draws 0.
            double finalRevenue = ShiftManager.getEndShiftModal().getTotalAmount() + ShiftManager.getEndShiftModal().getServiceCost() - (ShiftManager.getEndShiftModal().getTotalRefundedAmount() + ShiftManager.getEndShiftModal().getOptionDiscount() + ShiftManager.getEndShiftModal().getCombiDiscount());
            if (finalRevenue < 0) {
                finalRevenue = 0;
            }
            int pad_9 = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(finalRevenue).length();
            if (pad_9 > 0) {
                for (int i = 0; i < pad_9; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(finalRevenue));


            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }
        }

        /**
         * Draws a label/amount row with the amount negated, as printRefundedAmounts does. The
         * label remainder is wrapped into a new buffer by appendTitleInPdf and drawn line by line
         * through showWrappedText, instead of being appended to a shared buffer.
         */
        private static void printRefundedAmountsPdf(PDPageContentStream contentStream, double firstColumn, double forthColumn, double mScreenWidth, String spaceString, String paymentMethod, double totalDayPmtamount) throws IOException {
            String amount = paymentMethod;
            if (amount.length() < firstColumn) {
                getContentStream().showText(amount);

            } else {
                amount = paymentMethod.substring(0, (int) firstColumn);
                int spaceIndex = amount.lastIndexOf(" ");
                if (spaceIndex != -1) {
                    String beforespaceIndex = paymentMethod.substring(0, spaceIndex);
                    getContentStream().showText(beforespaceIndex);
                    amount = paymentMethod.substring(0, spaceIndex);
                } else {
                    getContentStream().showText(amount);
                }
            }
            long timeAmountPad = (int) firstColumn - amount.length();
            if (timeAmountPad > 0) {
                for (int i = 0; i < timeAmountPad; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            // Negation comes before the width is measured, so the minus sign counts toward the
            // right alignment.
            totalDayPmtamount = totalDayPmtamount * -1;
            long dayPmt = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount).length();
            if (dayPmt > 0) {
                for (int i = 0; i < dayPmt; i++) {
                    getContentStream().showText(spaceString);
                }
            }
            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(totalDayPmtamount));
            getContentStream().newLine();
            LINE_COUNT++;
            if (LINE_COUNT > 40) {
                createnewPage();
            }

            if (amount.length() != paymentMethod.length()) {
                String remaingString = paymentMethod.substring(amount.length(), paymentMethod.length());
                // Because the buffer starts empty, a remainder that fits on one line is padded
                // with spaces up to mScreenWidth. For multi-line remainders, the earlier lines
                // count toward that length.
                StringBuffer buffer = appendTitleInPdf(remaingString, new StringBuffer(), firstColumn, mScreenWidth);
                showWrappedText(buffer.toString());
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }

        }


        /**
         * PDF counterpart of printTicketListing. For each ticket it draws the title row with its
         * total, a blank line, the type lines, age-group extras each followed by the bracketed
         * type, per-ticket extras and a closing blank line. Every line break is counted for
         * paging.
         */
        private static void printTicketListingPdf(PDPageContentStream contentStream, ArrayList<TicketDetailModal> ticketDetails, double firstColumn, double forthColumn, double mScreenWidth, String spaceString) throws IOException {

            for (int i = 0; i < ticketDetails.size(); i++) {
                TicketDetailModal ticketDetailModal = ticketDetails.get(i);
                String titleName = ticketDetailModal.getTitle();
                titleName = TranslationManager.getDefaultTicketKeyTranslationForPrint(ticketDetailModal.getTicketId(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, titleName);
                String amount = titleName;
                double totalAmount = ticketDetailModal.getTotalAmount();
                // A zero total draws the whole title on one line with no amount, the same as the
                // receipt.
                if (totalAmount != 0) {

                    if (titleName.length() < firstColumn) {
                        getContentStream().showText(titleName);

                    } else {
                        amount = titleName.substring(0, (int) firstColumn);
                        int spaceIndex = amount.lastIndexOf(" ");
                        if (spaceIndex != -1) {
                            String beforespaceIndex = titleName.substring(0, spaceIndex);
                            getContentStream().showText(beforespaceIndex);
                            amount = titleName.substring(0, spaceIndex);
                        } else {
                            getContentStream().showText(amount);
                        }
                    }

                    double val = (int) firstColumn - amount.length();
                    if (val > 0) {
                        for (int j = 0; j < val; j++) {
                            getContentStream().showText(spaceString);
                        }
                    }

                    double drval = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(totalAmount).length();
                    if (val < 0) {
                        drval = drval + val;
                    }
                    if (drval > 0) {
                        for (int k = 0; k < drval; k++) {
                            getContentStream().showText(spaceString);
                        }
                    }
                    getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(totalAmount));

                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                    if (amount.length() != titleName.length()) {
                        String remaingString = titleName.substring(amount.length(), titleName.length());
                        StringBuffer buffer = appendTitleInPdf(remaingString, new StringBuffer(), firstColumn, mScreenWidth);
                        showWrappedText(buffer.toString());
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }

                    }
                } else {
                    getContentStream().showText(titleName);
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }

                // This blank line separates the title row from the type lines. It matches the
                // leading line break of the receipt's detail block.
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }

                for (int k = 0; k < ticketDetailModal.getTicketTypeDetails().size(); k++) {
                    TicketTypeDetailModal ticketTypeDetail = ticketDetailModal.getTicketTypeDetails().get(k);
                    long quantity = ticketTypeDetail.getQuantity();
                    long refundQty = ticketTypeDetail.getRefundQuantity();
                    // The quantity is shown net of refunds, with the refunded count in brackets,
                    // as on the receipt: 5 sold and 2 refunded draws "3(2)X ...".
                    quantity = quantity - refundQty;
                    String refundStringBeforeQty = " ";
                    if (refundQty > 0) {
                        refundStringBeforeQty = "(" + refundQty + ")";
                    }
                    String ModeName = String.format("%d%sX %s(%s)", quantity, refundStringBeforeQty, Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicketType(), ticketTypeDetail.getTicketTypeText()), ticketTypeDetail.getAgeGroup());
                    getContentStream().showText(ModeName);
                    int padd1 = (int) firstColumn - ModeName.length();
                    if (padd1 > 0) {
                        for (int j = 0; j < padd1; j++) {
                            getContentStream().showText(spaceString);
                        }
                    }

                    double price = ticketTypeDetail.getTotalPrice();
                    if (price != 0) {
                        int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                        if (padd1 < 0) {
                            finalPad = finalPad + padd1;
                        }
                        if (finalPad > 0) {
                            for (int k1 = 0; k1 < finalPad; k1++) {
                                getContentStream().showText(spaceString);
                            }
                        }
                        getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(price));
                    }
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }

                }
                // Age-group extras come after all type lines, each followed by its bracketed
                // ticket type on its own line.
                for (int k = 0; k < ticketDetailModal.getTicketTypeDetails().size(); k++) {
                    TicketTypeDetailModal ticketTypeDetail = ticketDetailModal.getTicketTypeDetails().get(k);
                    for (int k1 = 0; k1 < ticketTypeDetail.getPerAgeGroupExtraOptions().size(); k1++) {
                        PerTicketExtraOptionModal perAgeGroup = ticketTypeDetail.getPerAgeGroupExtraOptions().get(k1);
                        String ModeName = perAgeGroup.getQuantity() + " X " + perAgeGroup.getDescription();
                        getContentStream().showText(ModeName);
                        int padd1 = (int) (firstColumn - ModeName.length());

                        if (padd1 > 0) {
                            for (int l = 0; l < padd1; l++) {
                                getContentStream().showText(spaceString);
                            }
                        }
                        double price = perAgeGroup.getTotalPrice();
                        if (price != 0) {
                            int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                            if (padd1 < 0) {
                                finalPad = finalPad + padd1;
                            }
                            if (finalPad > 0) {
                                for (int k2 = 0; k2 < finalPad; k2++) {
                                    getContentStream().showText(spaceString);
                                }
                            }
                            getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(price));
                        }
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }

                        ModeName = "(" + Ticket.getTicketTypeTextShortenedForPrint(ticketTypeDetail.getTicketType(), ticketTypeDetail.getTicketTypeText()) + ")";
                        getContentStream().showText(ModeName);
                        getContentStream().newLine();
                        LINE_COUNT++;
                        if (LINE_COUNT > 40) {
                            createnewPage();
                        }
                    }
                }

                // Per-ticket extras are drawn last, with prices right-aligned in forthColumn when
                // non-zero.
                for (int k1 = 0; k1 < ticketDetailModal.getPerTicketExtraOptions().size(); k1++) {
                    PerTicketExtraOptionModal extraOption = ticketDetailModal.getPerTicketExtraOptions().get(k1);
                    String ModeName = extraOption.getQuantity() + " X " + extraOption.getDescription();
                    getContentStream().showText(ModeName);
                    int padd1 = (int) (firstColumn - ModeName.length());
                    if (padd1 > 0) {
                        for (int l = 0; l < padd1; l++) {
                            getContentStream().showText(spaceString);
                        }
                    }
                    double price = extraOption.getTotalPrice();
                    if (price != 0) {
                        int finalPad = (int) forthColumn - LocaleUtil.convertPriceFormatsPrint(price).length();
                        if (padd1 < 0) {
                            finalPad = finalPad + padd1;
                        }
                        if (finalPad > 0) {
                            for (int k2 = 0; k2 < finalPad; k2++) {
                                getContentStream().showText(spaceString);
                            }
                        }
                        getContentStream().showText(LocaleUtil.convertPriceFormatsPrint(price));
                    }
                    getContentStream().newLine();
                    LINE_COUNT++;
                    if (LINE_COUNT > 40) {
                        createnewPage();
                    }
                }
                // A closing blank line separates this ticket from the next.
                getContentStream().newLine();
                LINE_COUNT++;
                if (LINE_COUNT > 40) {
                    createnewPage();
                }
            }
        }

        /**
         * Applies the same wrapping rules as appendTitle. Callers here always pass a new empty
         * buffer, so the result holds only the wrapped remainder, which showWrappedText then
         * splits back into lines.
         */
        public static StringBuffer appendTitleInPdf(String titleName, StringBuffer titleBuffer, double firstColumn, double mScreenWidth) {
            titleName = titleName.trim();
            if (titleName != null && !titleName.isEmpty()) {
                if (titleName.length() <= firstColumn) {
                    titleBuffer.append(titleName);
                    while (titleBuffer.length() < mScreenWidth) {
                        titleBuffer.append(" ");
                    }
                } else {
                    String subStringFinal = titleName.substring(0, (int) firstColumn);
                    int lastSpaceIndex = subStringFinal.lastIndexOf(" ");
                    if (lastSpaceIndex != -1) {
                        titleBuffer.append(titleName.substring(0, lastSpaceIndex));
                        titleBuffer.append("\n");
                        appendTitleInPdf(titleName.substring(lastSpaceIndex, titleName.length()), titleBuffer, firstColumn, mScreenWidth);
                    } else {
                        titleBuffer.append(subStringFinal);
                        titleBuffer.append("\n");
                        appendTitleInPdf(titleName.substring(subStringFinal.length(), titleName.length()), titleBuffer, firstColumn, mScreenWidth);

                    }
                }
            }
            return titleBuffer;
        }


    }


}
