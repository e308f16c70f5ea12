/*
 * Holds the fields of a payment status message as plain strings, each with a getter and setter, on
 * top of AbstractPaymentRequest and marked as a framework Request. Nothing here parses, checks or
 * links the fields; values stay exactly as set, and any field never set stays null.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Request;

/**
 * Getter and setter names follow the snake_case field names, for example getPay_to_email, so
 * renaming a field means renaming its accessor pair as well.
 */
public class StatusMoneyBookersRequest extends AbstractPaymentRequest implements
		Request {

	private String pay_to_email;
	private String pay_from_email;
	private String merchant_id;
	private String customer_id;
	private String transaction_id;
	private String mb_transaction_id;
	/**
	 * The amount is kept as text, so its number format, decimals and any conversion are left to
	 * whoever reads it.
	 */
	private String mb_amount;
	private String mb_currency;
	private String status;
	/**
	 * Stored as given; no code in this class computes or compares this signature.
	 */
	private String md5sig;
	private String payment_type;
	private String merchant_fields;

	public String getPay_to_email() {
		return pay_to_email;
	}

	public void setPay_to_email(String pay_to_email) {
		this.pay_to_email = pay_to_email;
	}

	public String getPay_from_email() {
		return pay_from_email;
	}

	public void setPay_from_email(String pay_from_email) {
		this.pay_from_email = pay_from_email;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public String getMb_transaction_id() {
		return mb_transaction_id;
	}

	public void setMb_transaction_id(String mb_transaction_id) {
		this.mb_transaction_id = mb_transaction_id;
	}

	public String getMb_amount() {
		return mb_amount;
	}

	public void setMb_amount(String mb_amount) {
		this.mb_amount = mb_amount;
	}

	public String getMb_currency() {
		return mb_currency;
	}

	public void setMb_currency(String mb_currency) {
		this.mb_currency = mb_currency;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMd5sig() {
		return md5sig;
	}

	public void setMd5sig(String md5sig) {
		this.md5sig = md5sig;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getMerchant_fields() {
		return merchant_fields;
	}

	public void setMerchant_fields(String merchant_fields) {
		this.merchant_fields = merchant_fields;
	}

}
