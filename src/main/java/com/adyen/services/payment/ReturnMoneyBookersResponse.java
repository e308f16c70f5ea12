/*
 * Defines a result type with no fields of its own, only inherited members.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Response;

public class ReturnMoneyBookersResponse extends AbstractServiceResult implements Response {

}
