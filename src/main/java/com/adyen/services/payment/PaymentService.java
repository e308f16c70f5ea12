/*
 * SOAP contract for the core payment operations: authorisation (plain, 3-D Secure and referral),
 * fraud check, balance and address checks, direct debit, fund transfer, and the modifications
 * cancel, cancelOrRefund, capture and refund. The modification calls take a ModificationRequest
 * and return a ModificationResult. authorise, checkFraud and refundWithData share PaymentRequest
 * and PaymentResult. Any operation may throw ServiceException.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.adyen.mvesoap.annotations.HideInWSDL;

@WebService
public interface PaymentService
{
	/**
	 * Lists just two of the operations below, authorise and balanceCheck; nothing in this
	 * interface refers to it.
	 */
	enum MethodName
	{
		authorise, balanceCheck
	}

	/**
	 * The only operation marked HideInWSDL. Its parameter is named paymentRequest even though it
	 * takes an AddressCheckRequest.
	 */
	@WebMethod
	@WebResult(name = "response")
	@HideInWSDL
	AddressCheckResult addressCheck(@WebParam(name = "request") AddressCheckRequest paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "paymentResult")
	PaymentResult authorise(@WebParam(name = "paymentRequest") PaymentRequest paymentRequest) throws ServiceException;

	/**
	 * Takes PaymentRequest3d, which adds paResponse and md to the common request fields, and
	 * answers with the same PaymentResult type as authorise.
	 */
	@WebMethod
	@WebResult(name = "paymentResult")
	PaymentResult authorise3d(@WebParam(name = "paymentRequest3d") PaymentRequest3d paymentRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "authoriseReferralResult")
	ModificationResult authoriseReferral(@WebParam(name = "modificationRequest") ModificationRequest modificationRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "response")
	BalanceCheckResult balanceCheck(@WebParam(name = "request") BalanceCheckRequest balanceCheckRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "cancelResult")
	ModificationResult cancel(@WebParam(name = "modificationRequest") ModificationRequest modificationRequest) throws ServiceException;
	
	@WebMethod
	@WebResult(name = "cancelOrRefundResult")
	ModificationResult cancelOrRefund(@WebParam(name = "modificationRequest") ModificationRequest modificationRequest) throws ServiceException;
	
	@WebMethod
	@WebResult(name = "captureResult")
	ModificationResult capture(@WebParam(name = "modificationRequest") ModificationRequest modificationRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "paymentResult")
	PaymentResult checkFraud(@WebParam(name = "paymentRequest") PaymentRequest paymentRequest) throws ServiceException;
	
	@WebMethod
	@WebResult(name = "response")
	DirectDebitResponse directdebit(@WebParam(name = "request") DirectDebitRequest directDebitRequest) throws ServiceException;
	
    @WebMethod
    @WebResult(name = "result")
    FundTransferResult fundTransfer(@WebParam(name = "request") FundTransferRequest fundTransferRequest) throws ServiceException;

	@WebMethod
	@WebResult(name = "refundResult")
	ModificationResult refund(@WebParam(name = "modificationRequest") ModificationRequest modificationRequest) throws ServiceException;
	
	/**
	 * Unlike refund, this takes a full PaymentRequest and returns a PaymentResult under the
	 * element name result.
	 */
	@WebMethod
	@WebResult(name = "result")
	PaymentResult refundWithData(@WebParam(name = "request") PaymentRequest paymentRequest) throws ServiceException;
}
