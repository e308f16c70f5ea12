/*
 * Writes Adyen receipt lines into a Star command builder as bold "label: value" rows, printing
 * only Normal and Emphasis lines. A long label is swapped for the line's abbreviation so that
 * label and value fit the 27-character width.
 */
package com.pos.mpos.printing.adyen;

import android.util.Log;

import com.adyen.posregister.ReceiptLine;
import com.adyen.util.Text;
import com.google.gson.Gson;
import com.pos.mpos.printing.star.ApiFunctions;
import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;
import java.util.List;

public class PrintUtil {

    /**
     * Line width in characters, used only to decide when the abbreviation replaces the full name.
     */
    public static final int charsPerLine = 27;

    public static void printReceiptLines(ICommandBuilder builder, List<ReceiptLine> lines, Charset encoding) {
        // A null list prints nothing.
        if (lines != null) {
            for (ReceiptLine line : lines) {
                switch (line.getFormat()) {
                    case Emphasis:
                    case Normal: {
                        formatReceiptLine(builder, line, encoding);
                        break;
                    }
                    default:
                        // Other line formats are not printed
                        break;
                }
            }
        }
    } // printReceiptLines

    private static void formatReceiptLine(ICommandBuilder builder, ReceiptLine line, Charset encoding) {
        if (line == null) {
            return;
        }
        StringBuilder finalValueBuilder = new StringBuilder();
        if (line.getName() != null && line.getValue() != null) {
            // For example, a 20-character name with an 8-character value gives 20+8+1=29 > 27, so
            // the abbreviation is used if it is non-empty; otherwise the full name is kept even
            // though it overflows.
            if (line.getName().length() + line.getValue().length() + 1 > charsPerLine && !Text.isEmptyOrNull(line.getAbbreviation())) {
                finalValueBuilder.append(line.getAbbreviation());
            } else {
                finalValueBuilder.append(line.getName());
            }
        } else {
            // If the name or the value is null, the line is logged as JSON and the label stays
            // empty, but the row is still appended with the value as it stands.
            Log.e("PRINT", new Gson().toJson(line));
        }

        // An empty label is passed as "" so that no lone colon is printed.
        ApiFunctions.appendBoldRow(builder, finalValueBuilder.toString().isEmpty() ? "" : String.format("%s:", finalValueBuilder.toString()), line.getValue(), encoding);
    }


}
