/*
 * Defines a result type adding nothing to AbstractServiceResult.
 */
package com.adyen.services.payment;

public class StatusDotpayResponse extends AbstractServiceResult {

}
