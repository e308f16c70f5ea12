/*
 * Holds one price entry for an article. It carries article, category and price level codes, a
 * discount code typed as Object so any value fits, an optional quantity limit, taxes held through
 * Taxes, and the unit price kept as text.
 */
package com.pos.mpos.shop.model.thirdparty;

public class Price {

    private String ArticleCode;
    private String CategoryCode;
    private Object DiscountCode;
    private String PriceLevel;
    /**
     * Boxed Long, so it stays null when no limit was set instead of reading 0.
     */
    private Long QuantityLimit;
    private Taxes Taxes;
    /**
     * Kept as a String; no numeric parsing happens in this class.
     */
    private String UnitPrice;

    public String getArticleCode() {
        return ArticleCode;
    }

    public void setArticleCode(String ArticleCode) {
        this.ArticleCode = ArticleCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String CategoryCode) {
        this.CategoryCode = CategoryCode;
    }

    public Object getDiscountCode() {
        return DiscountCode;
    }

    public void setDiscountCode(Object DiscountCode) {
        this.DiscountCode = DiscountCode;
    }

    public String getPriceLevel() {
        return PriceLevel;
    }

    public void setPriceLevel(String PriceLevel) {
        this.PriceLevel = PriceLevel;
    }

    public Long getQuantityLimit() {
        return QuantityLimit;
    }

    public void setQuantityLimit(Long QuantityLimit) {
        this.QuantityLimit = QuantityLimit;
    }

    public Taxes getTaxes() {
        return Taxes;
    }

    public void setTaxes(Taxes Taxes) {
        this.Taxes = Taxes;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

}
