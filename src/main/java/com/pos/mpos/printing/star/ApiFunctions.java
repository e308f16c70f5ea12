package com.pos.mpos.printing.star;

import com.starmicronics.starioextension.ICommandBuilder;

import java.nio.charset.Charset;

/**
 * Helpers to append receipt rows to a Star command builder.
 */
public class ApiFunctions {
    private static final int LINE_WIDTH = 32;

    /** Appends "label value" on one line (value right aligned), the label in bold. */
    public static void appendBoldRow(ICommandBuilder builder, String label, String value, Charset encoding) {
        String right = value == null ? "" : value;
        builder.appendEmphasis(label.getBytes(encoding));
        StringBuilder line = new StringBuilder();
        // Pads so that label and value fill 32 columns: "Total" and "12.50" get 22 spaces.
        for (int i = label.length() + right.length(); i < LINE_WIDTH; i++) {
            line.append(' ');
        }
        // When label and value fill the line or more, a single space separates them and the line
        // may wrap.
        builder.append(line.append(label.length() + right.length() >= LINE_WIDTH ? " " : "").append(right).append('\n').toString().getBytes(encoding));
    }
}
