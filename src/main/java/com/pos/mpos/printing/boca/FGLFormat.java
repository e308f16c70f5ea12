package com.pos.mpos.printing.boca;

import com.pos.mpos.printing.PrinterFormat;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Prepaid_Tickets;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.Ticket_Types;

/**
 * Tickets of the current order in Boca's FGL (Friendly Ghost Language): one ticket per pass, text placed
 * with <RCrow,col> and fonts, a QR code of the pass number, and <p> to print and cut the ticket.
 */
public class FGLFormat extends PrinterFormat {

    @Override
    public String getOrderLines() {
        StringBuilder fgl = new StringBuilder();
        for (Prepaid_Tickets ticket : order().getPrepaid_tickets()) {
            fgl.append("<RC20,40><F6>").append(ticket.getTitle());
            if (ticket.getSelected_date() != null && !ticket.getSelected_date().isEmpty()) {
                fgl.append("<RC80,40><F3>").append(ticket.getSelected_date()).append(' ')
                        .append(ticket.getFrom_time()).append(" - ").append(ticket.getTo_time());
            }
            // Type lines start at row 120, under the title (row 20) and the date (row 80), and are
            // 40 rows apart. With three types they sit at rows 120, 160 and 200.
            int row = 120;
            for (Ticket_Types type : ticket.getTicket_types()) {
                fgl.append("<RC").append(row).append(",40><F3>").append(typeText(type)).append(' ').append(type.getCount());
                row += 40;
            }
            // row is now one step past the last type line, so the pass number prints below it.
            // With three types it prints at row 240.
            fgl.append("<RC40,900><QRV7><QR8>{").append(ticket.getPassNo()).append('}')
                    .append("<RC").append(row).append(",40><F2>").append(ticket.getPassNo()).append("<p>\n");
        }
        return fgl.toString();
    }
}
