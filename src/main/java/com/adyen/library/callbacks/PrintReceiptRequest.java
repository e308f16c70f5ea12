/*
 * Receipt data handed to PrintReceiptListener. It holds the cardholder and merchant Receipt
 * objects, legacy preformatted line lists, two merchant name strings, an additional-data map, and
 * a StatusTenderResponse set through setOtherFields. Most getters read one key from that
 * response's additional-data map and return a single space when the map itself is null.
 * concatFields strings those getters together into ampersand-separated key=value text,
 * URL-encoding only four free-text fields, and debug embeds that text, so toString shows it too.
 * Call setOtherFields before any derived getter, because only concatFields checks
 * statusTenderResponse for null.
 */
package com.adyen.library.callbacks;

import android.util.Log;

import com.adyen.library.util.CardSchemeToType;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.StatusTenderResponse;
import com.adyen.util.Text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class PrintReceiptRequest extends GenericCallbackRequest {

	/**
	 * Log tag made of a fixed prefix plus the simple class name.
	 */
	private static final String tag = "adyen-lib-" + PrintReceiptRequest.class.getSimpleName();
	/**
	 * Card type that getCardType returns when the card BIN equals the BIN constant below, whatever
	 * the scheme maps to.
	 */
	private static final String CARDSCHEME_BIJENKORF = "Bijenkorf";
	private static final String CARDBIN_BIJENKORF = "510008";
	private static final String UTF_8 = "UTF-8";
	private Receipt cardholderReceipt;
	private Receipt merchantReceipt;
	private List<String> formattedCardholderReceipt;
	private List<String> formattedMerchantReceipt;
	/**
	 * Stored and returned here only; the field getters below do not read it and use
	 * statusTenderResponse's map instead.
	 */
	private Map<String, String> additionalData;
	private String merchantname1;
	private String merchantname2;
	/**
	 * Source for nearly every derived getter; it stays null until setOtherFields is called.
	 */
	private StatusTenderResponse statusTenderResponse;

	public Map<String, String> getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Map<String, String> additionalData) {
		this.additionalData = additionalData;
	}

	public Receipt getCardholderReceipt() {
		return cardholderReceipt;
	}

	public void setCardholderReceipt(Receipt cardholderReceipt) {
		this.cardholderReceipt = cardholderReceipt;
	}

	public Receipt getMerchantReceipt() {
		return merchantReceipt;
	}

	public void setMerchantReceipt(Receipt merchantReceipt) {
		this.merchantReceipt = merchantReceipt;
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

	/**
	 * The preformatted line lists are deprecated pass-through fields; nothing in this class builds
	 * or reads them.
	 */
	@Deprecated
	public List<String> getFormattedCardholderReceipt() {
		return formattedCardholderReceipt;
	}

	@Deprecated
	public void setFormattedCardholderReceipt(List<String> formattedCardholderReceipt) {
		this.formattedCardholderReceipt = formattedCardholderReceipt;
	}

	@Deprecated
	public List<String> getFormattedMerchantReceipt() {
		return formattedMerchantReceipt;
	}

	@Deprecated
	public void setFormattedMerchantReceipt(List<String> formattedMerchantReceipt) {
		this.formattedMerchantReceipt = formattedMerchantReceipt;
	}
	
	/**
	 * Uses the txdate entry when present. When the map or the entry is missing, it falls back to
	 * the current time as a decimal string of milliseconds since the epoch.
	 */
	public String getTxDate() {
		if (statusTenderResponse.getAdditionalData() != null && statusTenderResponse
				.getAdditionalData().get("txdate") != null) {
			return statusTenderResponse.getAdditionalData().get("txdate");
		} else {
			return Long.toString(System.currentTimeMillis());
		}
	}
	
	/**
	 * Uses the same fallback as getTxDate, so both can hold the same millisecond string when
	 * neither key is set.
	 */
	public String getTxTime() {
		if (statusTenderResponse.getAdditionalData() != null && statusTenderResponse
				.getAdditionalData().get("txtime") != null) {
			return statusTenderResponse.getAdditionalData().get("txtime");
		} else {
			return Long.toString(System.currentTimeMillis());
		}
	}
	
	/**
	 * Shared by the getters below: a null map yields a single space; otherwise the lookup result
	 * for one key is returned unchanged, with no space fallback for an absent key.
	 */
	public String getPreferredName() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("applicationPreferredName");
		}

		return " ";
	}
	
	public String getAID() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("AID");
		}

		return " ";
	}
	
	public String getMID() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("mid");
		}

		return " ";
	}
	
	public String getTID() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("tid");
		}

		return " ";
	}
	
	public String getPosEntryMode() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("posEntryMode");
		}

		return " ";
	}
	
	/**
	 * Maps the raw scheme through CardSchemeToType, then lets a BIN match override that result.
	 * For example, when cardBin equals CARDBIN_BIJENKORF, the result is the fixed card-type
	 * constant, whatever the scheme gave.
	 */
	public String getCardType() {
		String cardScheme = getCardScheme();
		String cardType = CardSchemeToType.getCardTypeByScheme(cardScheme);
		if (CARDBIN_BIJENKORF.equals(getCardBin())) {
			cardType = CARDSCHEME_BIJENKORF;
		}
		return cardType;
	}

	public String getCardScheme() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardType");
		}

		return " ";
	}
	
	/**
	 * Read straight from the response rather than from the map, so there is no space fallback.
	 */
	public String getAuthCode() {
		return statusTenderResponse.getAuthCode();
	}
	
	public String getPAN() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardSummary");
		}

		return " ";
	}
	
	public String getPANSeq() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardIssueNumber");
		}

		return " ";
	}
	
	public String getEffectiveMonth() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("startMonth");
		}

		return " ";
	}
	
	public String getEffectiveYear() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("startYear");
		}

		return " ";
	}
	
	public String getExpiryMonth() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("expiryMonth");
		}

		return " ";
	}
	
	public String getExpiryYear() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("expiryYear");
		}

		return " ";
	}

	/**
	 * Also taken from the response itself, as its request reference.
	 */
	public String getTxRef() {
		return statusTenderResponse.getRequestReference();
	}

	public String getTxType() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("transactionType");
		}

		return " ";
	}

	public String getReference() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("merchantReference");
		}

		return " ";
	}
	
	public String getPosAuthAmountCurrency() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("posAuthAmountCurrency");
		}

		return " ";
	}
	
	public String getPosAuthAmountValue() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("posAuthAmountValue");
		}

		return " ";
	}
	
	public String getPSPReference() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("transactionReferenceNumber");
		}

		return " ";
	}
	
	public String getOriginalAmountValue() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("posOriginalAmountValue");
		}

		return " ";
	}
	
	public String getAdditionalAmountValue(){
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("posAdditionalAmountValue");
		}
		return " ";
		
	}
	
	public String getIssuerCountry(){
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardIssuerCountryId");
		}
		return " ";
	}
	
	public String getCardBin() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardBin");
		}
		return " ";
	}
	
	public String getApplicationLabel() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("applicationLabel");
		}
		return " ";
	}
	
	public String getCardHolderName() {
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardHolderName");
		}
		return " ";
	}
	
	public String getCardHolderVerificationMethodResults(){
		if (statusTenderResponse.getAdditionalData() != null) {
			return statusTenderResponse.getAdditionalData().get("cardHolderVerificationMethodResults");
		}
		return " ";		
	}
	
	/**
	 * Sets the response that every derived getter reads. Those getters dereference it without a
	 * check; only concatFields tolerates it being unset.
	 */
	public void setOtherFields(StatusTenderResponse statusTenderResponse){
		this.statusTenderResponse = statusTenderResponse;
	}
	
	/**
	 * Builds the receipt data as &key=value pairs in a fixed order, each pair starting with an
	 * ampersand, and returns an empty string when no response is set. Getter values are appended
	 * unencoded, so a null becomes the text null and a null map gives a single space.
	 */
	public String concatFields(){

		if(statusTenderResponse == null) return "";
		
		StringBuilder sb = new StringBuilder();
		sb.append("&txdate=");
		sb.append(getTxDate());
		sb.append("&txtime=");
		sb.append(getTxTime());				
		sb.append("&applicationPreferredName=");
		sb.append(getPreferredName());
		sb.append("&aidCode=");
		sb.append(getAID());
		sb.append("&mid=");
		sb.append(getMID());
		sb.append("&tid=");
		sb.append(getTID());
		sb.append("&posEntryMode=");
		sb.append(getPosEntryMode());			
		// cardType holds the mapped type from getCardType, while cardScheme holds the raw cardType
		// entry of the map.
		sb.append("&cardType=");
		sb.append(getCardType());
		sb.append("&cardScheme=");
		sb.append(getCardScheme());
		sb.append("&cardSummary=");
		sb.append(getPAN());
		sb.append("&panseq=");
		sb.append(getPANSeq());
		sb.append("&startMonth=");
		sb.append(getEffectiveMonth());
		sb.append("&startYear=");
		sb.append(getEffectiveYear());
		sb.append("&expiryMonth=");
		sb.append(getExpiryMonth());
		sb.append("&expiryYear=");
		sb.append(getExpiryYear());
		// Outgoing keys do not always match the map keys read: aidCode comes from AID, panseq from
		// cardIssueNumber, and tenderReference from the response's request reference.
		sb.append("&tenderReference=");
		sb.append(getTxRef());
		sb.append("&transactionType=");
		sb.append(getTxType());
		sb.append("&amountCurrency=");
		sb.append(getPosAuthAmountCurrency());
		sb.append("&amountValue=");
		sb.append(getPosAuthAmountValue());
		sb.append("&pspReference=");
		sb.append(getPSPReference());
		sb.append("&originalAmount=");
		sb.append(getOriginalAmountValue());
		sb.append("&originalAmountValue=");
		sb.append(getOriginalAmountValue());
		sb.append("&issuerCountry=");
		sb.append(getIssuerCountry());
		sb.append("&cardBin=");
		sb.append(getCardBin());
		sb.append("&applicationLabel=");
		sb.append(getApplicationLabel());
		// pspAuthCode is added only when the auth code is non-empty, so that key may be absent
		// from the output.
		if( !Text.isEmptyOrNull(getAuthCode())){
			sb.append("&pspAuthCode=");
			sb.append(getAuthCode());
		}
		// additionalAmountValue always appears; when Text.isEmptyOrNull rejects the value, it is
		// written as 0, giving &additionalAmountValue=0.
		if(!Text.isEmptyOrNull(getAdditionalAmountValue())){
			sb.append("&additionalAmountValue=");
			sb.append(getAdditionalAmountValue());
		}else{
			sb.append("&additionalAmountValue=");
			sb.append(0);
		}
		try{
			// These four free-text fields are URL-encoded as UTF-8, so a reference like A&B c
			// becomes A%26B+c and cannot split the pair list. Values that Text.isEmptyOrNull
			// rejects become an empty string.
			String encodedReference = Text.isEmptyOrNull(getReference()) ? "" : URLEncoder.encode(getReference(), UTF_8);
			sb.append("&merchantReference=");
			sb.append(encodedReference);
			
			String encodedHolderName =  Text.isEmptyOrNull(getCardHolderName()) ? "" : URLEncoder.encode(getCardHolderName(), UTF_8);
			sb.append("&cardHolderName=");
			sb.append(encodedHolderName);
			String encodedMerchantName1 =  Text.isEmptyOrNull(getMerchantname1()) ? "" : URLEncoder.encode(getMerchantname1(), UTF_8);
			sb.append("&merchantname1=");
			sb.append(encodedMerchantName1);
			String encodedMerchantName2 =  Text.isEmptyOrNull(getMerchantname2()) ? "" : URLEncoder.encode(getMerchantname2(), UTF_8);
			sb.append("&merchantname2=");
			sb.append(encodedMerchantName2);

		}catch(UnsupportedEncodingException e){
			// Every Java platform must support UTF-8, so this branch is not expected to run; if it
			// did, the encoded fields after the failing one would be missing from the output.
			Log.e(tag, "", e);
		}
		// Written after the encoded block, so it appears even if encoding failed.
		sb.append("&cardHolderVerficiationMethodResults=");
		sb.append(getCardHolderVerificationMethodResults());
		
		return sb.toString();
	}

	@Override
	public String toString() {
		return debug();
	}
	
    /**
     * Lists each receipt through its own debug text when present, then the merchant names, then
     * the concatFields output, which is empty when no response has been set.
     */
    public String debug()  {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\nPrintReceiptRequest\n");
        if (cardholderReceipt != null) {
            sb.append("cardholderReceipt        : ").append(cardholderReceipt.debug()).append("\n");
        }
        if (merchantReceipt != null) {
            sb.append("merchantReceipt        : ").append(merchantReceipt.debug()).append("\n");
        }

		sb.append("merchantname1        : ").append(merchantname1).append("\n");
		sb.append("merchantname2        : ").append(merchantname2).append("\n");
        sb.append("additionalData       : ").append(concatFields()).append("]");
        sb.append("-----------------------------\n");
        return sb.toString();
    }
}
