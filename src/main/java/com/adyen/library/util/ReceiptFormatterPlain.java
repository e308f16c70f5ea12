/*
 * Turns a receipt into plain text lines of a fixed width, 28 characters by default. Header,
 * content and footer lines are formatted in that order into label-value lines padded to the width,
 * and image lines become img tags; only the content and footer part is passed through
 * Text.rewrapLines before being appended after the header.
 */
package com.adyen.library.util;

import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

public class ReceiptFormatterPlain {

    public static final int DEFAULT_CHARS_PER_RECEIPT_LINE = 28;

    public static List<String> formatReceipt(Receipt receipt) {
        return formatReceipt(receipt, DEFAULT_CHARS_PER_RECEIPT_LINE);
    }

    public static List<String> formatReceipt(Receipt receipt, int charsPerReceiptLine) {
        List<String> content = new ArrayList<String>();
        // A null receipt yields an empty list, not null.
        if (receipt == null) {
            return content;
        }

        List<String> headerList = new ArrayList<>();
        List<String> result = new ArrayList<String>();

        if (receipt.getHeader() != null) {
            for (ReceiptLine receiptLine : receipt.getHeader()) {

                // Header images take their source from the line's name, while content images below
                // use its value.
                if (receiptLine.getFormat() == ReceiptLine.Format.ImageBMP) {
                    headerList.add("<img<space/>src=\"" + receiptLine.getName() + "\"/>");
                } else {
                    headerList.add(formatReceiptLine(receiptLine, charsPerReceiptLine));
                }
            }
        }

        if (receipt.getContent() != null) {
            for (ReceiptLine receiptLine : receipt.getContent()) {

                if (receiptLine.getFormat() == ReceiptLine.Format.ImageBMP) {
                    content.add("<img<space/>src=\"" + receiptLine.getValue() + "\" />");
                } else {
                    content.add(formatReceiptLine(receiptLine, charsPerReceiptLine));
                }
            }
        }

        if (receipt.getFooter() != null) {
            for (ReceiptLine receiptLine : receipt.getFooter()) {
                // Footer lines are never treated as images, so each one goes through
                // formatReceiptLine.
                content.add(formatReceiptLine(receiptLine, charsPerReceiptLine));
            }
        }

        // Header lines are kept as they are; only content and footer are rewrapped.
        result.addAll(headerList);
        result.addAll(Text.rewrapLines(content, charsPerReceiptLine));

        return result;
    }

    /**
     * Builds name, padding and value so the line fills the width. An abbreviation replaces the
     * name only when name, value and one space exceed the width and an abbreviation exists. A null
     * line or a null value yields null, which the caller adds to its list as it is.
     */
    private static String formatReceiptLine(ReceiptLine receiptLine, int charsPerReceiptLine) {
        if (receiptLine == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        if (receiptLine.getValue() != null && receiptLine.getName() != null) {
            if (receiptLine.getName().length() + receiptLine.getValue().length() + 1 > charsPerReceiptLine && !Text.isEmptyOrNull(receiptLine.getAbbreviation())) {
                result.append(receiptLine.getAbbreviation());
            } else {
                result.append(receiptLine.getName());
            }
        }

        if (receiptLine.getValue() != null) {
            // Example with width 28, name Total and value 10.00: 28-10 gives 18 spaces and a
            // 28-character line. At least one space is always written, so a 20-character name with
            // a 10-character value gives 31 characters; with a null name the value is
            // right-aligned.
            int spaces = charsPerReceiptLine - (result.length() + receiptLine.getValue().length());
            result.append(' ');

            for (int i = 1; i < spaces; ++i) {
                result.append(' ');
            }

            result.append(receiptLine.getValue());
        } else {
            return null;
        }

        return result.toString();
    }
}
