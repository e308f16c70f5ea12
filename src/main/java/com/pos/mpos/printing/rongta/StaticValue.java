package com.pos.mpos.printing.rongta;

import java.util.ArrayList;

/**
 * Sales lines of the Rongta Bluetooth sample bill.
 */
public class StaticValue {
    /**
     * A shared static list; SalesModel.generatedMoneyReceipt clears and refills it.
     */
    public static ArrayList<SalesModel> arrayListSalesModel = new ArrayList<>();
}
