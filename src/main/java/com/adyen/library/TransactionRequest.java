/*
 * Holds the inputs for one payment transaction as a mutable bean: the amount and an optional
 * gratuity, each with its own currency code, plus descriptions, shopper details, tender options,
 * location, transaction type, receipt order lines and store. Callers fill it through the setters.
 * The callback request classes carry it in their public transactionRequest field, so listeners can
 * see what was asked for. Nothing is checked or derived here, so every setter accepts any value,
 * including null strings and negative amounts.
 */
package com.adyen.library;

import com.adyen.library.util.TenderOptions;
import com.adyen.posregister.CreateTenderRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no explicit serialVersionUID. Any field added here must itself be
 * serializable or be marked transient, and changing the fields changes the default computed
 * version.
 */
public class TransactionRequest implements Serializable {

	private long value;

	/**
	 * Kept apart from value, with its own currency in gratuityCurrencyCode; nothing here adds the
	 * two or compares them.
	 */
	private long gratuityValue;

	private String currencyCode;

	private String gratuityCurrencyCode;
	
	private String cashRegisterMember;

	private String vendorDescription;

	private String buyerDescription;

	private String shopperEmail;

	private String shopperReference;

	private String recurringContract;

	/**
	 * Stored as the caller's list reference, since setTenderOptions does not copy it, so later
	 * changes to that list show through this object.
	 */
	private List<TenderOptions> tenderOptions;

	private String shopperLocale;

	/**
	 * Both coordinates start at fixed non-zero defaults and keep them unless setLatitude and
	 * setLongitude are called.
	 */
	private double latitude = 83.296968;

	private double longitude = -32.915039;
	
	/**
	 * Defaults to GOODS_SERVICES when the caller never sets a type.
	 */
	private CreateTenderRequest.TransactionTypes transactionType = CreateTenderRequest.TransactionTypes.GOODS_SERVICES;
	
	private String unformattedReceiptOrderLines;
	
	private String store;
	
	
	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public long getGratuityValue() {
		return gratuityValue;
	}

	public void setGratuityValue(long gratuityValue) {
		this.gratuityValue = gratuityValue;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getGratuityCurrencyCode() {
		return gratuityCurrencyCode;
	}

	public void setGratuityCurrencyCode(String gratuityCurrencyCode) {
		this.gratuityCurrencyCode = gratuityCurrencyCode;
	}

	public String getVendorDescription() {
		return vendorDescription;
	}

	public void setVendorDescription(String vendorDescription) {
		this.vendorDescription = vendorDescription;
	}

	public String getBuyerDescription() {
		return buyerDescription;
	}

	public void setBuyerDescription(String buyerDescription) {
		this.buyerDescription = buyerDescription;
	}

	public String getShopperEmail() {
		return shopperEmail;
	}

	public void setShopperEmail(String shopperEmail) {
		this.shopperEmail = shopperEmail;
	}

	public String getShopperReference() {
		return shopperReference;
	}

	public void setShopperReference(String shopperReference) {
		this.shopperReference = shopperReference;
	}

	public String getRecurringContract() {
		return recurringContract;
	}

	public void setRecurringContract(String recurringContract) {
		this.recurringContract = recurringContract;
	}

	public List<TenderOptions> getTenderOptions() {
		return tenderOptions;
	}

	public void setTenderOptions(List<TenderOptions> tenderOptions) {
		this.tenderOptions = tenderOptions;
	}

	public String getShopperLocale() {
		return shopperLocale;
	}

	public void setShopperLocale(String shopperLocale) {
		this.shopperLocale = shopperLocale;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public CreateTenderRequest.TransactionTypes getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(CreateTenderRequest.TransactionTypes transactionType) {
		this.transactionType = transactionType;
	}

	public String getCashRegisterMember() {
		return cashRegisterMember;
	}

	public void setCashRegisterMember(String cashRegisterMember) {
		this.cashRegisterMember = cashRegisterMember;
	}

	public String getUnformattedReceiptOrderLines(){
		return unformattedReceiptOrderLines;
	}
	
	public void setUnformattedReceiptOrderLines(String unformattedReceiptOrderLines){
		this.unformattedReceiptOrderLines = unformattedReceiptOrderLines;
	}

	public String getStore() {
		return this.store;
	}

	public void setStore(String store) {
		this.store = store;
	}
}
