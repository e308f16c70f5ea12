/*
 * getOrderLines is the only part a subclass must supply; the other parts default to empty strings.
 * The shared helpers pad text to lineWidth and format amounts. The static order() reads the
 * current order from OrderHandler on every call, so each part reflects the order as it is at the
 * moment that part is asked for. The nested formats differ only in where their data comes from:
 * the current order, CancelReceiptManager's detail, or the shift report builder.
 */
package com.pos.mpos.printing;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptsDetail;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;
import com.pos.mpos.settings.pospoints.cssendshift.CssShiftReportPrintOrEmail;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.utils.LocaleUtil;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.StandardCharsets;

/**
 * The text a printer prints for one print type, in parts: header, cashier details, order details,
 * order lines and footer. The nested formats build the text of each print type from the current order,
 * cancel receipt or shift; the printer formats (Rongta, Star, Rugline ...) pick the line width.
 */
public abstract class PrinterFormat {

    /**
     * Characters per printed line, 32 unless changed. Every padding helper reads it, so a subclass
     * sets it in its constructor before any part is built, as ELOCanelReceiptFormat does with 40.
     */
    protected int lineWidth = 32;
    /**
     * Only ShiftFormat reads it here, to pick the command set of its builder.
     */
    protected StarIoExt.Emulation emulation = StarIoExt.Emulation.EscPos;

    public String getHeader() {
        return "";
    }

    public String getCashierDetails() {
        return "";
    }

    public String getOrderDetails() {
        return "";
    }

    public abstract String getOrderLines();

    /** The printer command set the format's commands are written in. */
    public StarIoExt.Emulation getEmulation() {
        return emulation;
    }

    public String getFooter() {
        return "";
    }

    /**
     * Pads with (lineWidth - length) / 2 spaces, rounded down: at width 32, a 5-character text
     * gets 13 spaces. Text at or over the width gets no padding, and null prints as an empty
     * centred line.
     */
    protected String center(String text) {
        text = text == null ? "" : text;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < (lineWidth - text.length()) / 2; i++) {
            line.append(' ');
        }
        return line.append(text).append('\n').toString();
    }

    /**
     * Adds spaces so the right text ends at column lineWidth: at width 32, a 5-character left and
     * a 5-character right get 22 spaces between them. If the two together exceed the width, no
     * space is added and right moves to its own line. A null right counts as empty, but left must
     * not be null, because the StringBuilder constructor rejects null.
     */
    protected String row(String left, String right) {
        right = right == null ? "" : right;
        StringBuilder line = new StringBuilder(left);
        for (int i = left.length() + right.length(); i < lineWidth; i++) {
            line.append(' ');
        }
        return line.append(line.length() + right.length() > lineWidth ? "\n" + right : right).append('\n').toString();
    }

    protected String dashes() {
        // A new char array is filled with '\0', so replacing that character yields exactly
        // lineWidth dashes.
        return new String(new char[lineWidth]).replace('\0', '-') + "\n";
    }

    /**
     * The value formatted by LocaleUtil, followed by a space and the distributor's currency code.
     */
    protected static String amount(double value) {
        return LocaleUtil.doubleFormatter(value) + " " + LocaleUtil.getDistributorCurrencyCode();
    }

    protected static String text(int resId) {
        return VenueApp.getAppContext().getString(resId);
    }

    /**
     * Fetched anew on each call, so every part reads whatever order OrderHandler holds at that
     * moment.
     */
    protected static RequestModel order() {
        return OrderHandler.getCurrentOrder().getRequestModel();
    }

    protected static String typeText(Ticket_Types type) {
        return Ticket.getTicketTypeTextShortenedForPrint(type.getTicket_type(), type.getType());
    }

    /** Receipt of the current order: what was bought, its prices and the total. */
    public static class ReceiptFormat extends PrinterFormat {
        /**
         * A fixed English label, while the other receipt labels come from string resources.
         */
        public static final String CASHIER_DISCOUNT = "Cashier discount";

        @Override
        public String getHeader() {
            return center(UserManager.getUser().getDisplayName()) + center(order().getPos_point_name());
        }

        @Override
        public String getCashierDetails() {
            return row(text(R.string.print_cashier), order().getCashier_name());
        }

        @Override
        public String getOrderDetails() {
            return row(text(R.string.print_order_number), order().getVisitor_group_no())
                    + row(text(R.string.print_date), order().getBooking_date_time());
        }

        @Override
        public String getOrderLines() {
            StringBuilder lines = new StringBuilder(dashes());
            for (Prepaid_Tickets ticket : order().getPrepaid_tickets()) {
                lines.append(ticket.getTitle()).append('\n');
                for (Ticket_Types type : ticket.getTicket_types()) {
                    // Count and price are strings parsed as doubles, so a non-numeric value throws
                    // NumberFormatException. A line with count "2" and price "7.5" shows the
                    // formatted amount of 15.0.
                    double count = Double.parseDouble(type.getCount());
                    lines.append(row(type.getCount() + " x " + typeText(type), amount(count * Double.parseDouble(type.getPrice()))));
                }
            }
            lines.append(dashes());
            // The discount row appears only when the discount amount is positive. It prints the
            // discount value as given, without amount formatting.
            if (order().getDiscount_amount() > 0) {
                lines.append(row(CASHIER_DISCOUNT, order().getDiscount_value()));
            }
            return lines.append(row(text(R.string.print_total), amount(Double.parseDouble(order().getTotal_amount())))).toString();
        }

        @Override
        public String getFooter() {
            return center(text(R.string.print_receipt_footer));
        }
    }

    /** Tickets of the current order: one block per ticket with its date, ticket types and pass number. */
    public static class TicketFormat extends PrinterFormat {

        @Override
        public String getOrderLines() {
            StringBuilder lines = new StringBuilder();
            for (Prepaid_Tickets ticket : order().getPrepaid_tickets()) {
                // Each ticket block ends with its centred pass number and a dashed line separating
                // it from the next ticket.
                lines.append(ticketText(ticket)).append(center(ticket.getPassNo())).append(dashes());
            }
            return lines.toString();
        }

        protected String ticketText(Prepaid_Tickets ticket) {
            StringBuilder lines = new StringBuilder(center(ticket.getTitle()));
            // The date and time line is printed only when a date was selected. Tickets without one
            // go straight to their ticket types.
            if (ticket.getSelected_date() != null && !ticket.getSelected_date().isEmpty()) {
                lines.append(center(ticket.getSelected_date() + " " + ticket.getFrom_time() + " - " + ticket.getTo_time()));
            }
            for (Ticket_Types type : ticket.getTicket_types()) {
                lines.append(center(typeText(type) + " " + type.getCount()));
            }
            return lines.toString();
        }
    }

    /** Receipt of the tickets just cancelled (CancelReceiptManager) and the amount refunded. */
    public static class CancelReceiptFormat extends PrinterFormat {

        @Override
        public String getHeader() {
            return center(UserManager.getUser().getDisplayName()) + center(text(R.string.print_cancel_receipt_title));
        }

        @Override
        public String getOrderDetails() {
            // With no cancel receipt detail, both this part and the order lines are empty, leaving
            // only the header and footer.
            CancelReceiptsDetail detail = CancelReceiptManager.getCancelReceiptsDetail();
            return detail == null ? "" : row(text(R.string.print_order_number), detail.getOrderId());
        }

        @Override
        public String getOrderLines() {
            CancelReceiptsDetail detail = CancelReceiptManager.getCancelReceiptsDetail();
            if (detail == null) {
                return "";
            }
            StringBuilder lines = new StringBuilder(dashes());
            for (CancelReceiptsDetail.TicketData ticket : detail.getTicketData()) {
                lines.append(ticket.getTicketTitle()).append('\n');
                for (CancelReceiptsDetail.TicketData.TicketTypeDetails type : ticket.getTicketTypeDetails()) {
                    // Refunded lines are shown as negative by a "-" placed before the amount of
                    // quantity times unit price. The refunded total at the end is printed without
                    // a sign.
                    lines.append(row(type.getQuantity() + " x " + Ticket.getTicketTypeTextShortenedForPrint(type.getTicketType(), type.getTicket_type_label()),
                            "-" + amount(type.getQuantity() * type.getUnitPrice())));
                }
            }
            return lines.append(dashes()).append(row(text(R.string.print_refunded), amount(detail.getTotalRendedAmount()))).toString();
        }
    }

    /** Shift report of the current shift, as printer commands of the format's emulation (emphasised lines in bold). */
    public static class ShiftFormat extends PrinterFormat {

        @Override
        public String getOrderLines() {
            // The shift report is written as printer commands for this format's emulation and line
            // width. The command bytes are decoded as UTF-8 so they can be returned as the order
            // lines string.
            ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
            CssShiftReportPrintOrEmail.createShiftReceipt(builder, lineWidth, " ");
            return new String(builder.getCommands(), StandardCharsets.UTF_8);
        }
    }
}
