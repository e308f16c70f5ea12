package com.adyen.posregister;

import java.util.List;

/**
 * Holds a receipt as three separate line lists: header, content and footer. Any of them may be
 * null. The setters keep the caller's list object itself, so later changes to that list show up
 * here.
 */
public class Receipt {
    /**
     * a header to be printed above the receipt.
     */
    private List<ReceiptLine> header;

    /**
     * the content of the receipt.
     */
    private List<ReceiptLine> content;

    /**
     * a footer.
     */
    private List<ReceiptLine> footer;

    /**
     * get the header.
     *
     * @return List&lt;ReceiptLine&gt;
     */
    public List<ReceiptLine> getHeader() {
        return header;
    }

    /**
     * set the header.
     *
     * @param header List&lt;ReceiptLine&gt;
     */
    public void setHeader(final List<ReceiptLine> header) {
        this.header = header;
    }

    /**
     * get the content.
     *
     * @return List&lt;ReceiptLine&gt;
     */
    public List<ReceiptLine> getContent() {
        return content;
    }

    /**
     * set the content.
     *
     * @param content List&lt;ReceiptLine&gt;
     */
    public void setContent(final List<ReceiptLine> content) {
        this.content = content;
    }

    /**
     * get the receipt's footer.
     *
     * @return List&lt;ReceiptLine&gt;
     */
    public List<ReceiptLine> getFooter() {
        return footer;
    }

    /**
     * set the receipt's footer.
     *
     * @param footer List&lt;ReceiptLine&gt;
     */
    public void setFooter(final List<ReceiptLine> footer) {
        this.footer = footer;
    }

    /**
     * get a debug representation.
     *
     * @return String
     */
    public String debug() {
        // Each section is handled the same way. A null list prints a placeholder line, and an
        // empty list prints only the section title. A null element inside a list throws, because
        // debug() is called on every element.
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Receipt\n");

        sb.append("header\n");
        if (header != null) {
            for (final ReceiptLine l : header) {
                // Nothing is added between lines. Line breaks come only from what
                // ReceiptLine.debug() returns.
                sb.append(l.debug());
            }
        } else {
            sb.append("no header available\n");
        }

        sb.append("content\n");
        if (content != null) {
            for (final ReceiptLine l : content) {
                sb.append(l.debug());
            }
        } else {
            sb.append("no content available\n");
        }

        sb.append("footer\n");
        if (footer != null) {
            for (final ReceiptLine l : footer) {
                sb.append(l.debug());
            }
        } else {
            sb.append("no footer available\n");
        }

        return sb.toString();
    }

}
