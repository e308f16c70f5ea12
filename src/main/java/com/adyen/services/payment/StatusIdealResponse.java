package com.adyen.services.payment;

import org.adyen.mvesoap.annotations.SoapVersion;

/**
 * Status result with the transaction, acquirer and issuer ids plus consumer details. All fields
 * start null and are set only through the setters.
 */
public class StatusIdealResponse extends AbstractServiceResult {

  private String transactionId;

  private String acquirerId;

  private String transactionStatus;

  private String consumerName;

  private String consumerAccountNumber;

  private String consumerCity;

  private String issuerId;

  /**
   * Marked as added in interface version 2, as is consumerBIC below.
   */
  @SoapVersion(addedInVersion = 2)
  private String consumerIBAN;
  
  @SoapVersion(addedInVersion = 2)
  private String consumerBIC;
  
  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getAcquirerId() {
    return acquirerId;
  }

  public void setAcquirerId(String acquirerId) {
    this.acquirerId = acquirerId;
  }

  public String getTransactionStatus() {
    return transactionStatus;
  }

  public void setTransactionStatus(String transactionStatus) {
    this.transactionStatus = transactionStatus;
  }

  public String getConsumerName() {
    return consumerName;
  }

  public void setConsumerName(String consumerName) {
    this.consumerName = consumerName;
  }

  public String getConsumerAccountNumber() {
    return consumerAccountNumber;
  }

  public void setConsumerAccountNumber(String consumerAccountNumber) {
    this.consumerAccountNumber = consumerAccountNumber;
  }

  public String getConsumerCity() {
    return consumerCity;
  }

  public void setConsumerCity(String consumerCity) {
    this.consumerCity = consumerCity;
  }

  public String getIssuerId() {
    return issuerId;
  }

  public void setIssuerId(String issuerId) {
    this.issuerId = issuerId;
  }
  
  /**
   * Returns the iban of the consumer.
   * @return consumerIBAN can be null if not given
   */
  public String getConsumerIBAN() {
    return consumerIBAN;
  }

  /**
   * Sets the iban of the consumer.
   * @param consumerIBAN the iban
   */
  public void setConsumerIBAN(String consumerIBAN) {
    this.consumerIBAN = consumerIBAN;
  }
  
  /**
   * Returns the bic of the consumer.
   * @return consumerBIC can be null if not given
   */
  public String getConsumerBIC() {
    return consumerBIC;
  }

  /**
   * Sets the bic of the consumer.
   * @param consumerBIC the bic
   */
  public void setConsumerBIC(String consumerBIC) {
    this.consumerBIC = consumerBIC;
  }
  
  @Override
  public String toString() {
    // Only the transaction id, acquirer id, issuer id and status are printed. The consumer name,
    // account number, city, IBAN and BIC are left out of this text.
    return getClass().getSimpleName() + "[transactionId=" + transactionId + ",acquirerId=" + acquirerId + ",issuerId=" + issuerId + ",transactionStatus=" + transactionStatus + "]";
  }

}
