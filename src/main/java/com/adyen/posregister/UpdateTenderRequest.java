package com.adyen.posregister;

import com.adyen.services.common.Amount;
import com.adyen.services.payment.Card;
import com.adyen.services.payment.Recurring;

import java.util.Map;

/**
 * Update to an existing tender, identified by merchant account, terminal id and tender reference.
 * Every field is optional here, and nothing checks their combination. process is a primitive, so
 * it is false unless set.
 */
public class UpdateTenderRequest implements MerchantTerminalInfo {
    /**
     * The merchant account id.
     */
    private String merchantAccount;

    /**
     * The terminal id.
     */
    private String terminalId;

    /**
     * the tender reference.
     */
    private String tenderReference;

    /**
     * the adjustment amount.
     */
    private Amount adjustAmount;

    /**
     * the masked card.
     */
    private Card card;

    /**
     * the auth code.
     */
    private String authCode;

    /**
     * the additional data.
     */
    private Map<String, String> additionalData;

    /**
     * the transaction type.
     */
    private CreateTenderRequest.TransactionTypes transactionType;

    /**
     * modify state.
     */
    private ModifyStates modifyState;

    /**
     * whether the tender should be processed.
     */
    private boolean process;

    /**
     * the attendant's action result code.
     */
    private AttendantActionResultCodes attendantActionResultCode;

    /**
     * reference.
     */
    private String reference;

    /**
     * shopper email.
     */
    private String shopperEmail;

    /**
     * shopper reference.
     */
    private String shopperReference;

    /**
     * recurring.
     */
    private Recurring recurring;

    /**
     * get the merchant account.
     *
     * @return String merchant account.
     */
    public String getMerchantAccount() {
        return merchantAccount;
    }

    /**
     * set the merchant account.
     *
     * @param merchantAccount the merchant account
     */
    public void setMerchantAccount(final String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    /**
     * get the terminal id.
     *
     * @return String
     */
    public String getTerminalId() {
        return terminalId;
    }

    /**
     * set the terminal id.
     *
     * @param terminalId string
     */
    public void setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * get the tender reference.
     *
     * @return String
     */
    public String getTenderReference() {
        return tenderReference;
    }

    /**
     * set the tender reference.
     *
     * @param tenderReference the tender reference
     */
    public void setTenderReference(final String tenderReference) {
        this.tenderReference = tenderReference;
    }

    /**
     * get the adjustment amount.
     *
     * @return Amount
     */
    public Amount getAdjustAmount() {
        return adjustAmount;
    }

    /**
     * set the adjustment amount.
     *
     * @param adjustAmount Amount
     */
    public void setAdjustAmount(final Amount adjustAmount) {
        this.adjustAmount = adjustAmount;
    }

    /**
     * get the modify state.
     *
     * @return ModifyStates
     */
    public ModifyStates getModifyState() {
        return modifyState;
    }

    /**
     * set the modify state.
     *
     * @param modifyState ModifyStates
     */
    public void setModifyState(final ModifyStates modifyState) {
        this.modifyState = modifyState;
    }

    /**
     * get whether the tender should be processed.
     *
     * @return boolean.
     */
    public boolean isProcess() {
        // Reads the same field as getProcess(). Both accessors always return the same value.
        return process;
    }

    /**
     * set whether the tender should be processed.
     *
     * @param process boolean
     */
    public void setProcess(final boolean process) {
        // This setter feeds both isProcess() and getProcess().
        this.process = process;
    }

    /**
     * get whether the tender should be processed.
     *
     * @return boolean.
     */
    public boolean getProcess() {
        // Same value as isProcess().
        return process;
    }

    /**
     * get the attendant's action result code.
     *
     * @return AttendantActionResultCodes
     */
    public AttendantActionResultCodes getAttendantActionResultCode() {
        return attendantActionResultCode;
    }

    /**
     * set the attendant's action result code.
     *
     * @param attendantActionResultCode AttendantActionResultCodes
     */
    public void setAttendantActionResultCode(
            final AttendantActionResultCodes attendantActionResultCode) {
        this.attendantActionResultCode = attendantActionResultCode;
    }

    /**
     * get the card.
     *
     * @return Card
     */
    public Card getCard() {
        return card;
    }

    /**
     * set the card.
     *
     * @param card Card
     */
    public void setCard(final Card card) {
        this.card = card;
    }

    /**
     * get the authCode.
     *
     * @return String
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * set the authCode.
     *
     * @param authCode String
     */
    public void setAuthCode(final String authCode) {
        this.authCode = authCode;
    }

    /**
     * get the additional data.
     *
     * @return Map&lt;String, String&gt;
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * set the additional data.
     *
     * @param additionalData Map&lt;String, String&gt;
     */
    public void setAdditionalData(final Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * get the transaction type.
     *
     * @return TransactionTypes
     */
    public CreateTenderRequest.TransactionTypes getTransactionType() {
        return transactionType;
    }

    /**
     * set the transaction type.
     *
     * @param transactionType TransactionTypes
     */
    public void setTransactionType(
            final CreateTenderRequest.TransactionTypes transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * get the reference.
     *
     * @return the reference.
     */
    public String getReference() {
        return reference;
    }

    /**
     * set the reference.
     *
     * @param reference the reference.
     */
    public void setReference(final String reference) {
        this.reference = reference;
    }

    /**
     * get the shopper email.
     *
     * @return the email.
     */
    public String getShopperEmail() {
        return shopperEmail;
    }

    /**
     * set the shopper email.
     *
     * @param shopperEmail the shopperEmail.
     */
    public void setShopperEmail(final String shopperEmail) {
        this.shopperEmail = shopperEmail;
    }
    /**
     * get the shopper reference.
     *
     * @return the reference.
     */

    public String getShopperReference() {
        return shopperReference;
    }

    /**
     * set the shopper reference.
     *
     * @param shopperReference the reference.
     */
    public void setShopperReference(final String shopperReference) {
        this.shopperReference = shopperReference;
    }

    /**
     * get the recurring.
     *
     * @return the recurring.
     */
    public Recurring getRecurring() {
        return recurring;
    }

    /**
     * set the recurring.
     *
     * @param recurring the recurring.
     */
    public void setRecurring(final Recurring recurring) {
        this.recurring = recurring;
    }

    /**
     * get a debug representation.
     *
     * @return String
     */
    public String debug() {
        final StringBuilder sb = new StringBuilder();

        sb.append("\n");
        sb.append("\n");
        sb.append("UpdateTenderRequest\n");
        sb.append("-------------------\n");

        // card, authCode, transactionType, reference, shopperEmail, shopperReference and recurring
        // are never printed in this output. The three identifying fields below always are, as
        // "null" when unset.
        sb.append("Merchant Account: " + merchantAccount + "\n");
        sb.append("TerminalId: " + terminalId + "\n");
        sb.append("Tender Reference: " + tenderReference + "\n");

        if (adjustAmount != null) {
            // Prints the currency, a space, then the value exactly as getValue() returns it, with
            // no formatting. For example, currency "EUR" and value 1000 give "Amount: EUR 1000".
            sb.append("Amount: " + adjustAmount.getCurrency() + " "
                    + adjustAmount.getValue() + "\n");
        }

        if (additionalData != null) {
            // Each entry gets its own prefixed line. The order follows the iteration order of the
            // caller's map.
            for (final Map.Entry<String, String> e : additionalData.entrySet()) {
                sb.append("Additional Data: " + e.getKey() + "=" + e.getValue()
                        + "\n");
            }
        }

        // Unlike the amount, this line is printed even when the code is null. It then shows
        // "null".
        sb.append("AttendantActionResultCode: " + attendantActionResultCode
                + "\n");
        // The ternary avoids calling name() on null. When modifyState is unset, the line reads
        // "Modify State: null".
        sb.append("Modify State: " + (modifyState != null ? modifyState.name() : null) + "\n");
        sb.append("Process: " + process + "\n");

        sb.append("-------------------\n");

        return sb.toString();

    }
}
