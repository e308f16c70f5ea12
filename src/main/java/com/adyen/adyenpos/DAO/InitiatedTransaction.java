/*
 * Builds a flat, mutable record of one card transaction from one of two sources and exposes each
 * value through plain getters and setters. One factory copies a TransactionData result. It takes
 * the terminal id from device preferences, derives the card scheme from the AID, and falls back to
 * INITIAL tender state and InProgress processing state when the source gives none. The other
 * factory copies a smaller set of fields from a library Payment. Tender states, processing states,
 * transaction types and PSP result codes are kept as enum names in strings. Every setter assigns
 * without checking its value.
 */
package com.adyen.adyenpos.DAO;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.library.Payment;
import com.adyen.library.ProcessingState;
import com.adyen.library.util.Util;
import com.adyen.posregister.TenderStates;
import com.adyen.services.common.Amount;

import java.util.Date;

/**
 * Fields that a factory does not set keep Java defaults: null for objects, and 0 for
 * taxPercentage.
 */
public class InitiatedTransaction {

    /**
     * Resolves to "adyen-lib-InitiatedTransaction" and is used for the start and end log lines of
     * the TransactionData factory.
     */
    private static final String tag = "adyen-lib-" + InitiatedTransaction.class.getSimpleName();

    private String terminalId;
    private String merchantReference;
    private String shopperReference;
    private String tenderReference;
    private String requestReference;
    private String transactionType;
    private String shopperEmail;


    private Amount amount;
    private Amount adjustedAmount;
    private Amount gratuityAmount;
    private Amount authorisedAmount;

    /**
     * The TransactionData factory fills this from the source's card summary, so it holds whatever
     * that summary contains.
     */
    private String cardNumber;
    private String cardholderName;
    private String cardExpiryMonth;
    private String cardExpiryYear;

    /**
     * Neither factory sets this field or applicationPreferredName; only the setters fill them,
     * although the card scheme is derived from the source's AID.
     */
    private String AID;                     // Card:AID
    private String applicationPreferredName; // Card:Application Preferred Name
    private CardScheme cardScheme;        // derived from the AID
    private String cardType;


    /**
     * The setter stores the caller's array reference, so later changes to that array show through
     * the getter.
     */
    private byte[] signatureData;

    private String pspReference;
    private String pspStatus;
    private String pspAuthCode;

    private Date dateSubmitted;
    private Date dateStarted;

    /**
     * These are boxed Long values, so they stay null when the source supplies none or when the
     * Payment factory is used.
     */
    private Long longitude;
    private Long latitude;

    /**
     * The three swipe arrays are stored by reference as received; track 1 and 2 come from the
     * source's swipe track getters.
     */
    private byte[] swipeKSN;
    private byte[] swipeTrack1Encrypted;
    private byte[] swipeTrack2Encrypted;

    /**
     * This field is read and written through getStatus and setStatus. It holds a TenderStates name
     * from the TransactionData factory, or the Payment's own status string.
     */
    private String state;

    /**
     * Primitive int, so a record built from a Payment reports 0 rather than an absent value.
     */
    private int taxPercentage;
    private String tid;

    /**
     * Holds "code:message" text. Because it is built by string concatenation, a null code and null
     * message give the text "null:null" rather than null.
     */
    private String errors;

    /**
     * Neither factory sets this field; it is filled only through setRefusalReason.
     */
    private String refusalReason;

    /**
     * Holds a ProcessingState constant name from the TransactionData factory, or the Payment's
     * processing state string.
     */
    private String processingState;

    private String store;


    /**
     * Copies each field of the TransactionData result into a new record. Only tender state and
     * processing state get defaults. Every other missing value stays null, except errors, which
     * always becomes a non-null string.
     */
    public static InitiatedTransaction getInitiatedTransaction(TransactionData data, Context context) {
        Log.i(tag, "create payment started");
        InitiatedTransaction newTransaction = new InitiatedTransaction();
        // The terminal id comes from the device preferences of the given context, not from the
        // transaction data.
        newTransaction.setTerminalId(new DevicePreferences(context).getTerminalId());
        newTransaction.setMerchantReference(data.getMerchantReference());
        newTransaction.setShopperReference(data.getShopperReference());
        newTransaction.setTenderReference(data.getTenderReference());
        newTransaction.setRequestReference(data.getRequestReference());
        // Calling name() has no null guard here, so a missing transaction type throws
        // NullPointerException before the record is returned.
        newTransaction.setTransactionType(data.getTransactionType().name());
        // The source's transaction reference number becomes the PSP reference.
        newTransaction.setPspReference(data.getTransactionReferenceNumber());
        newTransaction.setTid(data.getTid());

        newTransaction.setAmount(data.getAmount());
        newTransaction.setGratuityAmount(data.getGratuityAmount());
        newTransaction.setAdjustedAmount(data.getAdjustedAmount());
        newTransaction.setAuthorisedAmount(data.getAuthorisedAmount());

        newTransaction.setCardNumber(data.getCardSummary());
        newTransaction.setCardholderName(data.getCardHolderName());

        newTransaction.setCardExpiryMonth(data.getExpiryMonth());
        newTransaction.setCardExpiryYear(data.getExpiryYear());

        // Only the scheme derived from the AID is stored; the AID string itself is discarded.
        newTransaction.setCardScheme(Util.convertAidToCardScheme(data.getAID()));
        newTransaction.setCardType(data.getCardType());

        newTransaction.setStore(data.getStore());

        // When no final state is present, the status is set to "INITIAL". For example, a
        // transaction still at the terminal is recorded as INITIAL rather than null.
        if (data.getFinalState() != null) {
            newTransaction.setStatus(data.getFinalState().name());
        } else {
            newTransaction.setStatus(TenderStates.INITIAL.name());
        }

        // When no processing state is present, the record is treated as still running and stored
        // as "InProgress".
        if (data.getProcessingState() != null) {
            newTransaction.setProcessingState(data.getProcessingState().name());
        } else {
            newTransaction.setProcessingState(ProcessingState.InProgress.name());
        }
        // Unlike the two states above, a missing result code gets no default, so pspStatus stays
        // null.
        if (data.getResultCode() != null) {
            newTransaction.setPspStatus(data.getResultCode().name());
        }

        newTransaction.setPspAuthCode(data.getAuthCode());

        newTransaction.setDateStarted(data.getDateStarted());
        newTransaction.setDateSubmitted(data.getDateSubmitted());

        newTransaction.setLongitude(data.getLongitude());
        newTransaction.setLatitude(data.getLatitude());

        newTransaction.setSwipeKSN(data.getSwipeKSN());
        newTransaction.setSwipeTrack1Encrypted(data.getSwipeTrack1());
        newTransaction.setSwipeTrack2Encrypted(data.getSwipeTrack2());

        newTransaction.setTaxPercentage(data.getTaxPercentage());
        // Both parts are joined even when empty. For example, code 101 with message "timeout"
        // gives "101:timeout".
        newTransaction.setErrors(data.getErrorCode() + ":" + data.getErrorMessage());

        // The signature bytes are shared with the source object rather than copied.
        newTransaction.setSignatureData(data.getSignatureData());
        Log.i(tag, "create payment completed");
        return newTransaction;
    }



    /**
     * Builds a reduced record from a Payment. The description becomes the merchant reference, and
     * status, processing state and transaction type are copied as strings. Shopper, card, amount
     * adjustment, PSP result and location fields all stay unset, so cardScheme is null.
     */
    public static InitiatedTransaction getInitiatedTransaction(Payment payment) {
        InitiatedTransaction transaction = new InitiatedTransaction();
        transaction.setTerminalId(payment.getTerminalId());
        transaction.setMerchantReference(payment.getDescription());
        transaction.setTenderReference(payment.getTenderReference());

        transaction.setAmount(payment.getAmount());
        transaction.setStatus(payment.getStatus());
        transaction.setProcessingState(payment.getProcessingState());

        transaction.setTid(payment.getTid());

        transaction.setTransactionType(payment.getTransactionType());
        transaction.setPspReference(payment.getPspReference());

        return transaction;
    }


    /**
     * This is the target type of the AID-to-scheme conversion in the TransactionData factory. The
     * scheme is stored as the enum value itself, unlike the state fields, which are stored as name
     * strings.
     */
    public enum CardScheme {
        ERROR,

        VISA_VISA,
        VISA_Electron,
        VISA_V_PAY,
        VISA_PLUS,
        VISA_Dankort,
        MasterCard_Debit,
        MasterCard_Maestro,
        MasterCard_MaestroUK,
        MasterCard_Cirrus,
        MasterCard_MasterCard,
        AmericanExpress,
        RuPay,
        interac,
        Link,
        JCB,
        CoGeBan,
        Banrisul,
        ZKA,
        CB,
        DinersClub,
        Dankort,
        Discover,
        Laser,
        BCMC,
        Solo,
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantReference() {
        return merchantReference;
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

    public String getTenderReference() {
        return tenderReference;
    }

    public void setTenderReference(String tenderReference) {
        this.tenderReference = tenderReference;
    }

    public String getRequestReference() {
        return requestReference;
    }

    public void setRequestReference(String requestReference) {
        this.requestReference = requestReference;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getShopperEmail() {
        return shopperEmail;
    }

    public void setShopperEmail(String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCardExpiryMonth() {
        return cardExpiryMonth;
    }

    public void setCardExpiryMonth(String cardExpiryMonth) {
        this.cardExpiryMonth = cardExpiryMonth;
    }

    public String getCardExpiryYear() {
        return cardExpiryYear;
    }

    public void setCardExpiryYear(String cardExpiryYear) {
        this.cardExpiryYear = cardExpiryYear;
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

    public CardScheme getCardScheme() {
        return cardScheme;
    }

    public void setCardScheme(CardScheme cardScheme) {
        this.cardScheme = cardScheme;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public byte[] getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(byte[] signatureData) {
        this.signatureData = signatureData;
    }

    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }

    public String getPspStatus() {
        return pspStatus;
    }

    public void setPspStatus(String pspStatus) {
        this.pspStatus = pspStatus;
    }

    public String getPspAuthCode() {
        return pspAuthCode;
    }

    public void setPspAuthCode(String pspAuthCode) {
        this.pspAuthCode = pspAuthCode;
    }

    public Date getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(Date dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(Date dateStarted) {
        this.dateStarted = dateStarted;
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

    public byte[] getSwipeKSN() {
        return swipeKSN;
    }

    public void setSwipeKSN(byte[] swipeKSN) {
        this.swipeKSN = swipeKSN;
    }

    public byte[] getSwipeTrack1Encrypted() {
        return swipeTrack1Encrypted;
    }

    public void setSwipeTrack1Encrypted(byte[] swipeTrack1Encrypted) {
        this.swipeTrack1Encrypted = swipeTrack1Encrypted;
    }

    public byte[] getSwipeTrack2Encrypted() {
        return swipeTrack2Encrypted;
    }

    public void setSwipeTrack2Encrypted(byte[] swipeTrack2Encrypted) {
        this.swipeTrack2Encrypted = swipeTrack2Encrypted;
    }

    /**
     * Returns the state field. A record from the TransactionData factory never has null here; one
     * built from a Payment may.
     */
    public String getStatus() {
        return state;
    }

    public void setStatus(String state) {
        this.state = state;
    }

    /**
     * Returns 0 when the record was built from a Payment, since that factory leaves the field
     * unset.
     */
    public int getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(int taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    /**
     * A present value does not mean an error occurred, because the TransactionData factory always
     * writes "code:message" text.
     */
    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getRefusalReason() {
        return refusalReason;
    }

    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    public String getProcessingState() {
        return processingState;
    }

    public void setProcessingState(String processingState) {
        this.processingState = processingState;
    }

    /**
     * Only the TransactionData factory sets the store; records built from a Payment return null.
     */
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
