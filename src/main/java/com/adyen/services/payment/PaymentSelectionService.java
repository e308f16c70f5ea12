/*
 * SOAP contract that returns two sets for a given merchant code: the payment methods to display
 * and the loyalty methods.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import java.util.Set;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface PaymentSelectionService
{

	enum AdditionalData
	{
		platform
	}

	@WebMethod
	@WebResult(name = "displayableVariants")
	Set<MerchantPaymentMethod> getDisplayableVariants(@WebParam(name = "merchantCode") String merchantCode) throws ServiceException;

	/**
	 * The result element is named royaltyVariants, and that name is what clients see in the WSDL.
	 */
	@WebMethod
	@WebResult(name = "royaltyVariants")
	Set<MerchantLoyaltyMethod> getLoyaltyVariants(@WebParam(name = "merchantCode") String merchantCode) throws ServiceException;
}
