/*
 * Empty status response; all of its state comes from AbstractServiceResult.
 */
package com.adyen.services.payment;

public class StatusSuomenVerkkomaksutResponse extends AbstractServiceResult {

  
}
