/*
 * Declares the point-of-sale payment operations published as a SOAP web service through the JAX-WS
 * annotations. Each method becomes one operation whose parameter and result element names come
 * from @WebParam and @WebResult. Card operations take a PaymentRequestPos and answer a
 * PaymentResultPos under "result". Cancel and refund modifications take a
 * PosCancelOrRefundModificationRequest and answer under "cancelOrRefundResult". Every operation
 * reports failure by throwing ServiceException.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface PosService {
    
	/**
	 * The request element is named "modificationRequest", not "request", so clients must use that
	 * name for this operation and for scheduleRefund.
	 */
	@WebMethod
	@WebResult(name = "cancelOrRefundResult")
	ModificationResult cancelOrRefund(@WebParam(name = "modificationRequest")
	PosCancelOrRefundModificationRequest modificationRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos authorise(@WebParam(name = "request")
	PaymentRequestPos paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos authCapture(@WebParam(name = "request")
	PaymentRequestPos paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos authRefund(@WebParam(name = "request")
	PaymentRequestPos paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos validate(@WebParam(name = "request")
	PaymentRequestPos paymentRequest) throws ServiceException;
	
	/**
	 * Uses the same request and result types as authorise, so the operation called, not the
	 * payload type, selects the reversal.
	 */
	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos reversal(@WebParam(name = "request")
	PaymentRequestPos paymentRequest) throws ServiceException;
	
	/**
	 * Create a refund based on a payment request.
	 * 
	 * @param paymentRequest
	 * @return
	 * @throws ServiceException
	 */
	@WebMethod
	@WebResult(name = "result")
	PaymentResultPos refundWithData(@WebParam(name = "request")	PaymentRequestPos paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "cancelOrRefundResult")
	ModificationResult scheduleRefund(@WebParam(name = "modificationRequest")
	PosCancelOrRefundModificationRequest modificationRequest) throws ServiceException;
}
