/*
 * Holds the details of a stored payment method, found by detailReference, together with card-style
 * fields such as cvc, expiry month and year, and a variant code. It gives a short summary of
 * itself through PaymentDetailsSummary. The XStreamAlias makes XStream use the element name
 * oneclick for this class when its annotations are processed. Only createSummary has logic; every
 * other member is a plain get or set.
 */
package com.adyen.services.payment;

import com.adyen.util.NameValuePair;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias(value = "oneclick")
public class OneClick implements PaymentDetailsSummary
{
	private String detailReference;
	private String detailName;
	private String summaryLine;
	private String cvc;
	private String expiryMonth;
	private String expiryYear;
	private String actualTxVariantCode;
	private String netellerSecureId;

	/**
	 * Builds a new list on each call with exactly two pairs, keyed oneclick.detailName and
	 * oneclick.summaryLine, in that order. Values go in as they stand, so an unset field appears
	 * as null. The cvc, expiry and reference fields never appear in the summary.
	 */
	@Override
	public List<NameValuePair> createSummary()
	{
		List<NameValuePair> parts = new ArrayList<NameValuePair>();

		parts.add(new NameValuePair("oneclick.detailName", detailName));
		parts.add(new NameValuePair("oneclick.summaryLine", summaryLine));
		return parts;
	}
	
	public String getDetailReference()
	{
			return detailReference;
	}

	public void setDetailReference(String detailReference)
	{
			this.detailReference = detailReference;
	}
	
	public String getDetailName()
	{
			return detailName;
	}

	public void setDetailName(String detailName)
	{
			this.detailName = detailName;
	}

	public String getSummaryLine()
	{
			return summaryLine;
	}

	public void setSummaryLine(String summaryLine)
	{
			this.summaryLine = summaryLine;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getExpiryMonth() {
		return expiryMonth;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public String getExpiryYear() {
		return expiryYear;
	}

	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}

	public String getActualTxVariantCode() {
		return actualTxVariantCode;
	}

	public void setActualTxVariantCode(String actualTxVariantCode) {
		this.actualTxVariantCode = actualTxVariantCode;
	}

	/**
	 * @return the netellerSecureId
	 */
	public String getNetellerSecureId() {
		return netellerSecureId;
	}

	/**
	 * @param netellerSecureId the netellerSecureId to set
	 */
	public void setNetellerSecureId(String netellerSecureId) {
		this.netellerSecureId = netellerSecureId;
	}

	
}
