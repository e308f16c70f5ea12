/*
 * Declares a read-only view of point-of-sale transaction data: it has only getters and no setters,
 * so each implementer decides where the values come from and whether they can change. Several
 * getters match PosCapture by name and type, yet PosCapture does not implement this interface.
 */
package com.adyen.services.payment;

import java.util.Date;

public interface PosData {
    String getAmountAuthorised();

    byte[] getApplicationIdentifier();

    byte[] getApplicationInterchangeProfile();

    String getApplicationPANSequenceNumber();

    byte[] getApplicationRequestCryptogram();

    byte[] getApplicationTransactionCounter();

    byte[] getApplicationVersionNumber();

    byte[] getCardholderVerificationMethodResults();

    byte[] getCryptogramInformationData();

    byte[] getIssuerApplicationData();

    String getPosEntryMode();

    /**
     * The only Date-typed value; the terminal date and time below are separate strings, and
     * nothing here ties them to it.
     */
    Date getPosTransactionDate();

    String getServiceCode();

    byte[] getTerminalCapabilities();

    String getTerminalCountryCode();

    String getTerminalIdentification();

    String getTerminalTransactionDate();

    String getTerminalTransactionTime();

    String getTerminalType();

    byte[] getTerminalVerificationResults();

    String getTransactionType();

    String getTrxAmountOther();

    String getTrxCurrencyCode();

    String getUniqueTerminalId();

    byte[] getUnpredictableNumber();
}
