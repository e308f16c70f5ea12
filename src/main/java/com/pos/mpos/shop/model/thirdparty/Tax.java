/*
 * Describes one tax line: its base amount, tax amount, code and rate. All four are held as strings
 * with no parsing or calculation here, so callers must convert them before doing any arithmetic.
 */
package com.pos.mpos.shop.model.thirdparty;

public class Tax {

    private String BasedOnAmount;
    private String TaxAmount;
    private String TaxCode;
    private String TaxRate;

    public String getBasedOnAmount() {
        return BasedOnAmount;
    }

    public void setBasedOnAmount(String BasedOnAmount) {
        this.BasedOnAmount = BasedOnAmount;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String TaxAmount) {
        this.TaxAmount = TaxAmount;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String TaxCode) {
        this.TaxCode = TaxCode;
    }

    public String getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(String TaxRate) {
        this.TaxRate = TaxRate;
    }

}
