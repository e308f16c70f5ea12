/*
 * Empty status response that adds only the framework Response marker to AbstractServiceResult.
 */
package com.adyen.services.payment;

import com.adyen.framework.acm.Response;

public class StatusMoneyBookersResponse extends AbstractServiceResult implements Response{


}
