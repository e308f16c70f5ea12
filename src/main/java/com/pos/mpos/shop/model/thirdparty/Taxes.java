/*
 * Wraps a single Tax, which Price reaches through getTaxes.
 */
package com.pos.mpos.shop.model.thirdparty;

public class Taxes {

    private Tax Tax;

    public Tax getTax() {
        return Tax;
    }

    public void setTax(Tax Tax) {
        this.Tax = Tax;
    }

}
