/*
 * SOAP contract with two operations, getOffer and getStatus. Both take a PhonePaymentRequest and
 * return a PhonePayment, published as phonePaymentOffer and phonePaymentStatus respectively.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface PhonePaymentService
{
	 @WebMethod
	 @WebResult(name = "phonePaymentOffer")
	 public PhonePayment getOffer(@WebParam(name = "request")PhonePaymentRequest request) throws ServiceException;

	 @WebMethod
	 @WebResult(name = "phonePaymentStatus")
	 public PhonePayment getStatus(@WebParam(name = "request")PhonePaymentRequest request) throws ServiceException;
}
