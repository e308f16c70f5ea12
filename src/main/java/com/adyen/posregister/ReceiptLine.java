/*
 * Mutable receipt line with plain getters and setters. Lines sort by position through compareTo,
 * and toString returns the same text as debug.
 */
package com.adyen.posregister;

/**
 * One line of a receipt: a name and a value (with a short name for narrow receipts), its position in its
 * section, how it is printed and whether it must be printed.
 */
public class ReceiptLine implements Comparable<ReceiptLine> {

    /**
     * How a line is printed.
     */
    public enum Format {
        Normal, Emphasis, ImageBMP, SignatureArea
    }

    private String name;
    private String key;
    private String value;
    private String abbreviation;
    private int position;
    /**
     * A new line must be printed and uses the Normal format until a setter says otherwise.
     */
    private boolean mustPrint = true;
    private Format format = Format.Normal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean getMustPrint() {
        return mustPrint;
    }

    public void setMustPrint(boolean mustPrint) {
        this.mustPrint = mustPrint;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public int compareTo(ReceiptLine other) {
        // Comparing explicitly, instead of subtracting, cannot overflow: position 3 against 7
        // gives -1. Equal positions give 0, so a stable sort keeps their order, while a sorted set
        // would keep only one of them.
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }

    public String debug() {
        return "ReceiptLine[" + position + ", " + format + ", name=" + name + ", key=" + key + ", value=" + value
                + ", abbreviation=" + abbreviation + ", mustPrint=" + mustPrint + "]";
    }

    @Override
    public String toString() {
        return debug();
    }
}
