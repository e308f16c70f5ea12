/*
 * Carries what is shown to the signer: the amounts and currency as text, two merchant name lines,
 * and the card summary, holder name and BIN. It can also hold raw signature bytes, on top of what
 * GenericCallbackRequest holds. debug renders each field on its own line for logging and reports
 * the signature only by its size.
 */
package com.adyen.library.callbacks;

/**
 * What the terminal asks the app to have signed: the amounts, the merchant and the card, and (Bluetooth
 * terminals) the signature it captured itself.
 */
public class SignatureRequest extends GenericCallbackRequest {

	/**
	 * Amounts are held as strings; nothing in this class parses or checks them.
	 */
	private String amount;
	private String updatedAmount;
	private String currency;
	private String merchantname1;
	private String merchantname2;
	private String cardSummary;
	private String cardHolderName;
	private String cardBin;
	/**
	 * Can be null; debug handles null by reporting 0 bytes.
	 */
	private byte[] signatureData;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUpdatedAmount() {
		return updatedAmount;
	}

	public void setUpdatedAmount(String updatedAmount) {
		this.updatedAmount = updatedAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getMerchantname1() {
		return merchantname1;
	}

	public void setMerchantname1(String merchantname1) {
		this.merchantname1 = merchantname1;
	}

	public String getMerchantname2() {
		return merchantname2;
	}

	public void setMerchantname2(String merchantname2) {
		this.merchantname2 = merchantname2;
	}

	public String getCardSummary() {
		return cardSummary;
	}

	public void setCardSummary(String cardSummary) {
		this.cardSummary = cardSummary;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getCardBin() {
		return cardBin;
	}

	public void setCardBin(String cardBin) {
		this.cardBin = cardBin;
	}

	/**
	 * Returns the held array itself, not a copy, so changes made by the caller show up here.
	 */
	public byte[] getSignatureData() {
		return signatureData;
	}

	public void setSignatureData(byte[] signatureData) {
		this.signatureData = signatureData;
	}

	public String debug() {
		StringBuilder sb = new StringBuilder();
		// The dump starts with a newline and a rule of dashes, so it reads as its own block inside
		// a log line. Null string fields print as "null".
		sb.append("\nSignatureRequest\n");
		sb.append("-----------------------------\n");
		sb.append("amount: ").append(amount).append("\n");
		sb.append("updatedAmount: ").append(updatedAmount).append("\n");
		sb.append("currency: ").append(currency).append("\n");
		sb.append("merchantname1: ").append(merchantname1).append("\n");
		sb.append("merchantname2: ").append(merchantname2).append("\n");
		sb.append("cardSummary: ").append(cardSummary).append("\n");
		sb.append("cardHolderName: ").append(cardHolderName).append("\n");
		sb.append("cardBin: ").append(cardBin).append("\n");
		// Only the length is printed, and 0 when the array is null. For example, a 2048-byte
		// capture shows "signatureData: 2048 bytes", which keeps the signature bytes out of the
		// log.
		sb.append("signatureData: ").append(signatureData == null ? 0 : signatureData.length).append(" bytes\n");
		return sb.toString();
	}
}
