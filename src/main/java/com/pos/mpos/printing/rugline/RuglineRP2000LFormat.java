package com.pos.mpos.printing.rugline;

import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats of the built-in printers of the RP2000L and RP6000 (32 characters a line). Their print services
 * take either plain text or a JSON document {"spos": [items]} of text lines and codes.
 */
public class RuglineRP2000LFormat {

    /** The whole receipt as one text block (the printer places it in its own print document). */
    public static class RuglineReceiptFormat extends PrinterFormat.ReceiptFormat {
        @Override
        public String getOrderLines() {
            // The receipt parts in print order, with the inherited order lines placed between the
            // order details and the footer.
            return getHeader() + getCashierDetails() + getOrderDetails() + super.getOrderLines() + getFooter();
        }
    }

    /** The tickets as a print document: per ticket its text, a QR code (or barcode) and the pass number. */
    public static class RuglineTicketFormat extends PrinterFormat.TicketFormat {
        @Override
        public String getOrderLines() {
            JSONArray items = new JSONArray();
            try {
                // Three items per ticket, in order: its text, its code and its pass number.
                for (Prepaid_Tickets ticket : order().getPrepaid_tickets()) {
                    items.put(item("txt", ticketText(ticket)));
                    // An is_barcode of "1" in any case gives a one-dimension barcode; anything
                    // else, null included, gives a QR code.
                    JSONObject code = item("1".equalsIgnoreCase(ticket.getIs_barcode()) ? "one-dimension" : "two-dimension", ticket.getPassNo());
                    // Replaces the size 2 that item() set: 3 for a barcode, 8 for a QR code.
                    code.put("size", "1".equalsIgnoreCase(ticket.getIs_barcode()) ? 3 : 8);
                    items.put(code);
                    items.put(item("txt", ticket.getPassNo() + "\n\n"));
                }
                return new JSONObject().put("spos", items).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        private JSONObject item(String type, String content) throws JSONException {
            // Every item starts centred at size 2 with no offset, bold or italic; callers change
            // single keys afterwards.
            return new JSONObject().put("content-type", type).put("content", content).put("size", 2)
                    .put("position", "center").put("offset", "0").put("bold", "0").put("italic", "0");
        }
    }
}
