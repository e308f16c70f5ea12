/*
 * Defines the print formats for a 32-character, 2-inch Star printer, with one class for each
 * printer type. Each constructor stores the Star emulation, and SM230i reads it back to create its
 * command builder. The ticket format writes straight into the builder: text, a QR code and a cut
 * for each ticket. The other formats return text sections, which SM230i joins in receipt order.
 * The supplier receipt reads SupplierReceiptManager state on every call: a scanned-order model
 * takes precedence, and otherwise the extended-ticket details are used.
 */
package com.pos.mpos.printing.star;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.StandardCharsets;

/**
 * Formats of the Star SM-S230i (2 inch, 32 characters a line) in the given Star emulation.
 */
public class StarMini2Format {

    public static class StarMini2ReceiptFormat extends PrinterFormat.ReceiptFormat {
        public StarMini2ReceiptFormat(StarIoExt.Emulation emulation) {
            // Stores the emulation in the field inherited from PrinterFormat; SM230i reads it
            // through getEmulation.
            this.emulation = emulation;
        }
    }

    public static class StarMini2TicketFormat extends PrinterFormat.TicketFormat {
        public StarMini2TicketFormat(StarIoExt.Emulation emulation) {
            this.emulation = emulation;
        }

        /** Appends every ticket of the order with its QR code, each cut off the next one. */
        public void appendTickets(ICommandBuilder builder) {
            // Loops over every prepaid ticket of the order; an order with no tickets appends
            // nothing, not even a cut.
            for (Prepaid_Tickets ticket : order().getPrepaid_tickets()) {
                builder.append(ticketText(ticket).getBytes(StandardCharsets.UTF_8));
                // Encodes the pass number as a model 2 QR code, level M, module size 6, centred;
                // the same number is then printed as centred text underneath.
                builder.appendQrCodeWithAlignment(ticket.getPassNo().getBytes(StandardCharsets.UTF_8), ICommandBuilder.QrCodeModel.No2,
                        ICommandBuilder.QrCodeLevel.M, 6, ICommandBuilder.AlignmentPosition.Center);
                builder.append(center(ticket.getPassNo()).getBytes(StandardCharsets.UTF_8));
                builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
            }
        }
    }

    public static class StarMini2ShiftFormat extends PrinterFormat.ShiftFormat {
        public StarMini2ShiftFormat(StarIoExt.Emulation emulation) {
            this.emulation = emulation;
        }
    }

    public static class StarMini2CancelReceiptFormat extends PrinterFormat.CancelReceiptFormat {
        public StarMini2CancelReceiptFormat(StarIoExt.Emulation emulation) {
            this.emulation = emulation;
        }
    }

    /**
     * Receipt of an order the scanner found (SupplierReceiptManager's order receipt details, set while it prints),
     * else of a pass activated or extended at the supplier (SupplierReceiptManager).
     */
    public static class StarMini2SupplierReceiptFormat extends PrinterFormat {
        public StarMini2SupplierReceiptFormat(StarIoExt.Emulation emulation) {
            this.emulation = emulation;
        }

        /**
         * Read again on every call rather than cached, so each section reflects the manager's
         * state at print time.
         */
        private static SupplierReceiptManager.ExtendedTicketDetails details() {
            return SupplierReceiptManager.getExtendedTicketDetails();
        }

        private static SupplierOrderReceiptDetailModel scanned() {
            return SupplierReceiptManager.getSupplierOrderReceiptDetailModel();
        }

        @Override
        public String getHeader() {
            // A scanned-order model, when present, selects the short form: only the user's display
            // name in the header, no cashier section and dashes in place of order lines.
            if (scanned() != null) {
                return center(UserManager.getUser().getDisplayName());
            }
            // A null address prints as an empty centred line, so the header keeps the same height.
            return center(details().getDistributorName()) + center(details().getAddress() == null ? "" : details().getAddress());
        }

        @Override
        public String getCashierDetails() {
            if (scanned() != null) {
                return "";
            }
            // The second row has an empty label, which puts the POS point name on its own
            // right-aligned line under the cashier.
            return row(text(R.string.print_cashier), details().getCashierName()) + row("", details().getPosPointName());
        }

        @Override
        public String getOrderDetails() {
            // Prints the order number from whichever source is active, using the same precedence
            // as the other sections.
            return row(text(R.string.print_order_number), scanned() != null ? scanned().getOrder_id() : details().getOrderID());
        }

        @Override
        public String getOrderLines() {
            if (scanned() != null) {
                return dashes();
            }
            // The single ticket line and the total both show the same price, so this receipt
            // covers exactly one ticket.
            return dashes() + details().getTicketTitle() + "\n"
                    + row(details().getTicketTypeText() == null ? "" : details().getTicketTypeText(), amount(details().getPrice()))
                    + dashes() + row(text(R.string.print_total), amount(details().getPrice()));
        }
    }
}
