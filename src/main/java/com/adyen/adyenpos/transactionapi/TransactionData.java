/*
 * Holds the state of one payment transaction: request values filled in before submission and
 * outcome fields filled in afterwards. The static factory createTransactionData turns a client
 * TransactionRequest into this object. It filters the tender options, builds a string-keyed
 * additional-data map, and copies the sale, shopper, recurring and store details. Every other
 * member is plain mutable state behind getters and setters, with no validation or synchronization,
 * so callers sharing one instance across threads must coordinate themselves. debug, which toString
 * also uses, renders a chosen subset of the fields as a multi-line text block for logging.
 */
package com.adyen.adyenpos.transactionapi;

import android.location.Location;

import com.adyen.library.ProcessingState;
import com.adyen.library.TransactionRequest;
import com.adyen.library.util.TenderOptions;
import com.adyen.library.util.Util;
import com.adyen.posregister.AttendantActionResultCodes;
import com.adyen.posregister.CreateTenderRequest;
import com.adyen.posregister.ModifyStates;
import com.adyen.posregister.PosResultCode;
import com.adyen.posregister.TenderStates;
import com.adyen.services.common.Amount;
import com.adyen.services.payment.Recurring;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only the implicit no-argument constructor and does not override equals or hashCode, so two
 * instances compare by identity even when every field matches.
 */
public class TransactionData {

    /**
     * Key names under which createTransactionData stores values in the additionalData map;
     * changing a literal changes the key that every reader of that map sees.
     */
    private static final String ADDITIONAL_DATA_TIMESTAMP = "timestamp";
    private static final String ADDITIONAL_DATA_PAYMENTVERIFICATIONDATA = "paymentverificationdata";
    private static final String ADDITIONAL_DATA_SHOPPER_LOCALE = "shopper.locale";
    private static final String ADDITIONAL_DATA_LONGITUDE = "location.longitude";
    private static final String ADDITIONAL_DATA_LATITUDE = "location.latitude";

    private String tenderReference;
    private String requestReference;
    private String merchantReference;
    private String shopperReference;
    private String shopperEmail;
    private CreateTenderRequest.TransactionTypes transactionType;
    private Amount adjustedAmount;
    private Amount gratuityAmount;
    private Amount authorisedAmount;
    private ModifyStates modifyState;
    /**
     * Primitive, so it starts as false on every new instance, including the one returned for a
     * null request; debug prints it unconditionally.
     */
    private boolean process;
    private Amount amount;
    private Recurring recurring;
    private List<TenderOptions> tenderOptions;
    /**
     * Not set by createTransactionData, which puts the request's coordinates into additionalData
     * as degree strings instead, so these two stay null unless a caller sets them; debug never
     * prints them.
     */
    private Long longitude;
    private Long latitude;
    /**
     * Kept apart from additionalData: the factory fills only additionalData, and debug prints the
     * entries of the two maps under different labels.
     */
    private Map<String, String> additionalDataFromTerminal;
    private Map<String, String> additionalData;
    /**
     * Neither date is set by the factory or printed by debug; they hold whatever a caller stores.
     */
    private Date dateStarted;
    private Date dateSubmitted;

    // POS Infrastructure additional fields
    private String cashRegisterMember;
    private String unformattedReceiptOrderLines;

    // Set by return value
    private String transactionReferenceNumber;
    private ProcessingState processingState;
    /**
     * Exposed through getFinalState and setFinalState rather than through accessors named after
     * the field.
     */
    private TenderStates finalTenderState;
    private String authCode;
    private String refusalReason;
    /**
     * Raw byte arrays stored and returned by reference without copying, so a caller that clears
     * its array after the call also clears the value held here; debug never prints them.
     */
    private byte[] swipeKSN, swipeTrack1, swipeTrack2;
    private String cardHolderName;
    private String expiryMonth;
    private String expiryYear;
    /**
     * debug reports only its length, never its content.
     */
    private byte[] signatureData;
    private String AID;
    private String applicationPreferredName;
    private String cardSummary;
    private String cardIssuerCountryId;
    private String cardBin;
    private String cardType;
    private String cardAlias;
    /**
     * An int, so it reads 0 until set; debug does not print it.
     */
    private int taxPercentage;
    private String tid;
    private AttendantActionResultCodes attendantActionResult;
    /**
     * Read and written through getResultCode and setResultCode.
     */
    private PosResultCode posResultCode;
    private String errorCode;
    private String errorMessage;
    private String iso8601TxDate;
    private String merchantAccount;
    private String store;

    /**
     * Creates a transaction data object.
     *
     * @param transactionRequest request from client
     * @return a populated transaction data object
     */
    public static TransactionData createTransactionData(TransactionRequest transactionRequest) {
        // Created before the null check so that a null request still yields a non-null object with
        // every field at its default: references null, process false, taxPercentage 0.
        TransactionData transactionData = new TransactionData();

        if (transactionRequest != null) {
            // create tenderoptions
            List<TenderOptions> tenderOptions = new ArrayList<TenderOptions>();
            // Options are rebuilt into a fresh list rather than stored from the request, so later
            // changes to the request's list do not reach this object; a null list from the request
            // leaves an empty list, never null.
            if (transactionRequest.getTenderOptions() != null) {
                for (final TenderOptions tenderOption : transactionRequest.getTenderOptions()) {
                    // Each of the seven listed options is copied one for one in input order,
                    // duplicates included; any other value falls to default and is dropped. For
                    // example [KeyedEntry, NoCTLS, KeyedEntry] stays as it is, while an unlisted
                    // constant between them would vanish. A null element makes the enum switch
                    // throw NullPointerException.
                    switch (tenderOption) {
                        case AskGratuity:
                            tenderOptions.add(TenderOptions.AskGratuity);
                            break;
                        case GetAdditionalData:
                            tenderOptions.add(TenderOptions.GetAdditionalData);
                            break;
                        case AllowPartialAuthorisation:
                            tenderOptions.add(TenderOptions.AllowPartialAuthorisation);
                            break;
                        case KeyedEntry:
                            tenderOptions.add(TenderOptions.KeyedEntry);
                            break;
                        case NoCTLS:
                            tenderOptions.add(TenderOptions.NoCTLS);
                            break;
                        case ReceiptHandler:
                            tenderOptions.add(TenderOptions.ReceiptHandler);
                            break;
                        case BypassPin:
                            tenderOptions.add(TenderOptions.BypassPin);
                            break;
                        default:
                            break;
                    }
                }
            }

            // create additional data
            final Map<String, String> additionalDataMap = new HashMap<String, String>();
            // The timestamp and paymentverificationdata keys are always present for a non-null
            // request; the locale and coordinate keys are added only when they have a value.
            additionalDataMap.put(ADDITIONAL_DATA_TIMESTAMP, Util.getUTCFormatDateString());
            additionalDataMap.put(ADDITIONAL_DATA_PAYMENTVERIFICATIONDATA, "populate");
            // An empty or null locale leaves the key absent rather than storing an empty value.
            if (!Text.isEmptyOrNull(transactionRequest.getShopperLocale())) {
                additionalDataMap.put(ADDITIONAL_DATA_SHOPPER_LOCALE, transactionRequest.getShopperLocale());
            }
            // Location.convert with FORMAT_DEGREES renders the coordinate as a decimal-degree
            // string such as 52.3702. It throws IllegalArgumentException for values below -180,
            // above 180 or NaN, and that exception leaves this factory uncaught.
            final String latitude = Location.convert(transactionRequest.getLatitude(), Location.FORMAT_DEGREES);
            final String longitude = Location.convert(transactionRequest.getLongitude(), Location.FORMAT_DEGREES);
            if (!Text.isEmptyOrNull(latitude)) {
                // Always use a dot as the decimal point separator, irrespective of locale.
                additionalDataMap.put(ADDITIONAL_DATA_LATITUDE, latitude.replace(',', '.'));
            }
            // Same dot normalisation as latitude, e.g. "4,89512" produced under a comma-decimal
            // locale is stored as "4.89512".
            if (!Text.isEmptyOrNull(longitude)) {
                additionalDataMap.put(ADDITIONAL_DATA_LONGITUDE, longitude.replace(',', '.'));
            }

            // sale data
            transactionData.setMerchantReference(Text.isEmptyOrNull(transactionRequest.getVendorDescription()) ? Util.getUTCFormatDateString() : transactionRequest.getVendorDescription());
            // The main amount is always built from the request's value and currency code, with no
            // check on either; a zero value or empty currency passes through unchanged.
            transactionData.setAmount(new Amount(transactionRequest.getValue(), transactionRequest.getCurrencyCode()));
            // Gratuity needs both a nonzero value and a currency. Value 150 with "EUR" sets
            // gratuityAmount to 150 EUR. Value 150 with an empty currency, or value 0 with "EUR",
            // leaves it null, and debug then omits the gratuity line.
            if (transactionRequest.getGratuityValue() != 0 && !Text.isEmptyOrNull(transactionRequest.getGratuityCurrencyCode())) {
                transactionData.setGratuityAmount(new Amount(transactionRequest.getGratuityValue(), transactionRequest.getGratuityCurrencyCode()));
            }
            // The transaction type is copied as given, so a null type in the request stays null
            // here.
            transactionData.setTransactionType(transactionRequest.getTransactionType());
            transactionData.setTenderOptions(tenderOptions);
            transactionData.setAdditionalData(additionalDataMap);
            transactionData.setShopperEmail(transactionRequest.getShopperEmail());
            transactionData.setShopperReference(transactionRequest.getShopperReference());
            // A Recurring object is attached only when the request names a contract; otherwise
            // recurring stays null and debug skips it. The detail name is set explicitly rather
            // than left unset.
            if (!Text.isEmptyOrNull(transactionRequest.getRecurringContract())) {
                Recurring recurring = new Recurring();
                recurring.setContract(transactionRequest.getRecurringContract());
                recurring.setRecurringDetailName("");
                transactionData.setRecurring(recurring);
            }

            // infa data
            transactionData.setCashRegisterMember(transactionRequest.getCashRegisterMember());
            transactionData.setUnformattedReceiptOrderLines(transactionRequest.getUnformattedReceiptOrderLines());

            // infa store data
            transactionData.setStore(transactionRequest.getStore());
        }

        return transactionData;
    }

    public String getTenderReference() {
        return tenderReference;
    }

    public void setTenderReference(String tenderReference) {
        this.tenderReference = tenderReference;
    }

    public String getMerchantReference() {
        return merchantReference;
    }

    public String getRequestReference() {
        return requestReference;
    }

    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
    }

    public void setMerchantReference(String merchantReference) {
        this.merchantReference = merchantReference;
    }

    public String getShopperReference() {
        return shopperReference;
    }

    public void setShopperReference(String shopperReference) {
        this.shopperReference = shopperReference;
    }

    public Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    public Date getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(Date dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public String getShopperEmail() {
        return shopperEmail;
    }

    public void setShopperEmail(String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }

    public CreateTenderRequest.TransactionTypes getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(CreateTenderRequest.TransactionTypes transactionType) {
        this.transactionType = transactionType;
    }

    public Amount getAdjustedAmount() {
        return adjustedAmount;
    }

    public void setAdjustedAmount(Amount adjustedAmount) {
        this.adjustedAmount = adjustedAmount;
    }

    public Amount getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(Amount gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public Amount getAuthorisedAmount() {
        return authorisedAmount;
    }

    public void setAuthorisedAmount(Amount authorisedAmount) {
        this.authorisedAmount = authorisedAmount;
    }

    public ModifyStates getModifyState() {
        return modifyState;
    }

    public void setModifyState(ModifyStates modifyState) {
        this.modifyState = modifyState;
    }

    public boolean getProcess() {
        return process;
    }

    public void setProcess(boolean process) {
        this.process = process;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRefusalReason() {
        return refusalReason;
    }

    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public byte[] getSwipeKSN() {
        return swipeKSN;
    }

    public void setSwipeKSN(final byte[] swipeKSN) {
        this.swipeKSN = swipeKSN;
    }

    public byte[] getSwipeTrack1() {
        return swipeTrack1;
    }

    public void setSwipeTrack1(final byte[] swipeTrack1) {
        this.swipeTrack1 = swipeTrack1;
    }

    public byte[] getSwipeTrack2() {
        return swipeTrack2;
    }

    public void setSwipeTrack2(final byte[] swipeTrack2) {
        this.swipeTrack2 = swipeTrack2;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public Recurring getRecurring() {
        return recurring;
    }

    public void setRecurring(Recurring recurring) {
        this.recurring = recurring;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's options.
     */
    public List<TenderOptions> getTenderOptions() {
        return tenderOptions;
    }

    public void setTenderOptions(List<TenderOptions> tenderOptions) {
        this.tenderOptions = tenderOptions;
    }

    public Map<String, String> getAdditionalDataFromTerminal() {
        return additionalDataFromTerminal;
    }

    public void setAdditionalDataFromTerminal(Map<String, String> additionalDataFromTerminal) {
        this.additionalDataFromTerminal = additionalDataFromTerminal;
    }

    /**
     * Returns the stored map itself; putting a key into the result adds it to this transaction's
     * additional data.
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    public Long getLongitude() {
        return longitude;
    }

    public void setLongitude(Long longitude) {
        this.longitude = longitude;
    }

    public Long getLatitude() {
        return latitude;
    }

    public void setLatitude(Long latitude) {
        this.latitude = latitude;
    }

    public int getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(int taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public byte[] getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(byte[] signatureData) {
        this.signatureData = signatureData;
    }

    public String getTransactionReferenceNumber() {
        return transactionReferenceNumber;
    }

    public void setTransactionReferenceNumber(String transactionReferenceNumber) {
        this.transactionReferenceNumber = transactionReferenceNumber;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getApplicationPreferredName() {
        return applicationPreferredName;
    }

    public void setApplicationPreferredName(String applicationPreferredName) {
        this.applicationPreferredName = applicationPreferredName;
    }

    public String getCardSummary() {
        return cardSummary;
    }

    public void setCardSummary(String cardSummary) {
        this.cardSummary = cardSummary;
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

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardIssuerCountryId() {
        return cardIssuerCountryId;
    }

    public void setCardIssuerCountryId(String cardIssuerCountryId) {
        this.cardIssuerCountryId = cardIssuerCountryId;
    }

    public String getCardBin() {
        return cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardAlias() {
        return cardAlias;
    }

    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Reads finalTenderState; the accessor name differs from the field name.
     */
    public TenderStates getFinalState() {
        return finalTenderState;
    }

    public void setFinalState(TenderStates finalState) {
        this.finalTenderState = finalState;
    }

    public ProcessingState getProcessingState() {
        return processingState;
    }

    public void setProcessingState(ProcessingState processingState) {
        this.processingState = processingState;
    }

    public PosResultCode getResultCode() {
        return posResultCode;
    }

    public void setResultCode(PosResultCode posResultCode) {
        this.posResultCode = posResultCode;
    }

    /**
     * Builds a human-readable dump. The references, e-mail, transaction type and store are always
     * printed, showing "null" when unset. The entries after them appear only when non-null or
     * non-empty. Swipe data, card BIN, type, alias and issuer country, tid, dates, coordinates,
     * tax percentage, merchant account, ISO date and the cash register fields are never included.
     */
    public String debug() {
        final StringBuilder dataString = new StringBuilder();
        dataString.append("Transaction Data\n");
        dataString.append("----------------\n");
        dataString.append("merchantReference: " + merchantReference + "\n");
        dataString.append("tenderReference: " + tenderReference + "\n");
        dataString.append("requestReference: " + requestReference + "\n");
        dataString.append("shopperReference: " + shopperReference + "\n");
        // transactionReferenceNumber is printed here under the label pspReference unconditionally,
        // and again further down under its own name when non-empty, so a set value appears twice.
        dataString.append("pspReference: " + transactionReferenceNumber + "\n");
        dataString.append("shopperEmail: " + shopperEmail + "\n");
        dataString.append("transactionType: " + transactionType + "\n");
        dataString.append("store: " + store + "\n");

        if (amount != null) {
            dataString.append("amount: " + amount + "\n");
        }

        if (authorisedAmount != null) {
            dataString.append("authorisedAmount: " + authorisedAmount + "\n");
        }

        if (adjustedAmount != null) {
            dataString.append("adjustedAmount: " + adjustedAmount + "\n");
        }

        if (gratuityAmount != null) {
            dataString.append("gratuityAmount: " + gratuityAmount + "\n");
        }

        if (recurring != null) {
            dataString.append("recurringContract: " + recurring + "\n");
        }

        if (tenderOptions != null) {
            // One line per option, in list order, so a duplicated option prints twice.
            for (final TenderOptions tenderOption : tenderOptions) {
                dataString.append("tenderOption: " + tenderOption + "\n");
            }
        }

        if (additionalDataFromTerminal != null) {
            for (Map.Entry<String, String> rowEntry : additionalDataFromTerminal.entrySet()) {
                // Values pass through Util.getCondensedString before printing while keys print as
                // they are; order follows the HashMap built by the factory, which is not insertion
                // order.
                dataString.append("additional data from terminal: " + rowEntry.getKey() + "=" + Util.getCondensedString(rowEntry.getValue()) + "\n");
            }
        }

        if (additionalData != null) {
            for (Map.Entry<String, String> rowEntry : additionalData.entrySet()) {
                dataString.append("additional data: " + rowEntry.getKey() + "=" + Util.getCondensedString(rowEntry.getValue()) + "\n");
            }
        }

        if (modifyState != null) {
            // name() gives the enum constant's declared name, independent of any toString override
            // on ModifyStates.
            dataString.append("modifyState: " + modifyState.name() + "\n");
        }

        if (attendantActionResult != null) {
            dataString.append("attendantActionResult: " + getAttendantActionResult() + "\n");
        }

        // Printed even when false, unlike the optional fields around it.
        dataString.append("process: " + (process ? "true" : "false") + "\n");

        if (finalTenderState != null) {
            dataString.append("finalTenderState: " + finalTenderState + "\n");
        }

        if (processingState != null) {
            dataString.append("processingState: " + processingState + "\n");
        }

        if (posResultCode != null) {
            dataString.append("posResultCode: " + posResultCode + "\n");
        }

        // String fields from here on are tested with Text.isEmptyOrNull, so an empty string is
        // skipped just like null.
        if (!Text.isEmptyOrNull(authCode)) {
            dataString.append("authCode: " + authCode + "\n");
        }

        if (!Text.isEmptyOrNull(refusalReason)) {
            dataString.append("refusalReason: " + refusalReason + "\n");
        }

        if (!Text.isEmptyOrNull(transactionReferenceNumber)) {
            dataString.append("transactionReferenceNumber: " + transactionReferenceNumber + "\n");
        }

        if (!Text.isEmptyOrNull(AID)) {
            dataString.append("AID: " + AID + "\n");
        }

        if (!Text.isEmptyOrNull(applicationPreferredName)) {
            dataString.append("applicationPreferredName: " + applicationPreferredName + "\n");
        }

        if (!Text.isEmptyOrNull(cardSummary)) {
            dataString.append("cardSummary: " + cardSummary + "\n");
        }

        if (!Text.isEmptyOrNull(expiryMonth)) {
            dataString.append("expiryMonth: " + expiryMonth + "\n");
        }

        if (!Text.isEmptyOrNull(expiryYear)) {
            dataString.append("expiryYear: " + expiryYear + "\n");
        }

        if (!Text.isEmptyOrNull(cardHolderName)) {
            dataString.append("cardHolderName: " + cardHolderName + "\n");
        }

        if (signatureData != null) {
            // Only the length is printed, e.g. a 2048-byte signature shows as "signatureData: 2048
            // bytes".
            dataString.append("signatureData: " + signatureData.length + " bytes\n");
        }

        // errorMessage is printed only alongside a non-empty errorCode. A message without a code
        // never appears, and a code without a message prints "errorMessage: null".
        if (!Text.isEmptyOrNull(errorCode)) {
            dataString.append("errorCode: " + errorCode + "\n");
            dataString.append("errorMessage: " + errorMessage + "\n");
        }

        // The closing rule mirrors the header so that consecutive dumps in a log stay visually
        // separated.
        dataString.append("----------------\n");
        return dataString.toString();
    }

    @Override
    public String toString() {
        // Delegates to debug, so string concatenation or logging of this object produces the full
        // multi-line block rather than a class name and hash.
        return this.debug();
    }

    public AttendantActionResultCodes getAttendantActionResult() {
        return attendantActionResult;
    }

    public void setAttendantActionResult(AttendantActionResultCodes attendantActionResult) {
        this.attendantActionResult = attendantActionResult;
    }

    public String getCashRegisterMember() {
        return cashRegisterMember;
    }

    public void setCashRegisterMember(String cashRegisterMember) {
        this.cashRegisterMember = cashRegisterMember;
    }

    public String getUnformattedReceiptOrderLines() {
        return unformattedReceiptOrderLines;
    }

    public void setUnformattedReceiptOrderLines(String unformattedReceiptOrderLines) {
        this.unformattedReceiptOrderLines = unformattedReceiptOrderLines;
    }

    public String getIso8601TxDate() {
        return iso8601TxDate;
    }

    /**
     * Stored as a plain string with no format check; debug does not print it.
     */
    public void setIso8601TxDate(String iso8601TxDate) {
        this.iso8601TxDate = iso8601TxDate;
    }

    public String getMerchantAccount() {
        return merchantAccount;
    }

    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    public String getStore() {
        return store;
    }

    /**
     * Set by the factory from the request and printed unconditionally by debug, so an unset store
     * shows as "store: null".
     */
    public void setStore(String store) {
        this.store = store;
    }
}
