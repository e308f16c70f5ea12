package com.pos.mpos.printing.rongta;

/**
 * One line of the Rongta Bluetooth sample bill: a product, how many were sold and the unit price.
 */
public class SalesModel {
    private final String productShortName;
    /**
     * salesAmount is how many were sold and unitSalesCost the price of one, e.g. 2 at 5.5 is 11.0
     * for the first sample line.
     */
    private final double salesAmount;
    private final double unitSalesCost;

    public SalesModel(String productShortName, double salesAmount, double unitSalesCost) {
        this.productShortName = productShortName;
        this.salesAmount = salesAmount;
        this.unitSalesCost = unitSalesCost;
    }

    /** Fills StaticValue.arrayListSalesModel with the lines of the sample bill. */
    public static void generatedMoneyReceipt() {
        // Cleared first, so calling this again replaces the lines rather than doubling them.
        StaticValue.arrayListSalesModel.clear();
        StaticValue.arrayListSalesModel.add(new SalesModel("Sample product 1", 2, 5.5));
        StaticValue.arrayListSalesModel.add(new SalesModel("Sample product 2", 1, 12));
    }

    public String getProductShortName() {
        return productShortName;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public double getUnitSalesCost() {
        return unitSalesCost;
    }
}
