package com.pos.mpos.printing.star;

/**
 * English labels of the Star receipts.
 */
public class EnglishReceiptsImpl {
    /**
     * Fixed English text, unlike the labels read from string resources.
     */
    public static final String COMBI_DISCOUNT = "Combi discount";
}
