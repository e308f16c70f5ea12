/*
 * Declares a SOAP web service contract with three operations, beginMoneyBookers,
 * returnMoneyBookers and statusMoneyBookers. Each one takes a single request object under the
 * element name request and answers with its matching response type under the name response. Any of
 * the three may throw ServiceException instead of answering.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface MoneyBookersService
{

	@WebMethod
	@WebResult(name = "response")
	BeginMoneyBookersResponse beginMoneyBookers(@WebParam(name = "request") BeginMoneyBookersRequest beginMoneyBookersRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "response")
	ReturnMoneyBookersResponse returnMoneyBookers(@WebParam(name = "request") ReturnMoneyBookersRequest returnMoneyBookersRequest) throws ServiceException;
	
	@WebMethod
	@WebResult(name = "response")
	StatusMoneyBookersResponse statusMoneyBookers(@WebParam(name = "request") StatusMoneyBookersRequest statusMoneyBookersRequest) throws ServiceException;
}
