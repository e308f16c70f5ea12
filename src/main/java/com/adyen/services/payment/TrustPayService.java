package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * The argument travels under the element name CNT and the result under bankList. Each returned
 * entry groups the banks of one country.
 */
@WebService
public interface TrustPayService {
    /**
     * Its only constant has the same name as the retrieveBankList operation below.
     */
    public enum MethodName {
        retrieveBankList;
    }

    /**
     * Get banks for TrustPay.
     * 
     * @return List of banks split by country.
     * @throws ServiceException Exception for fetching the banks list.
     */
    @WebMethod
    @WebResult(name ="bankList")
    public List<TrustPayBanksCountry> retrieveBankList(@WebParam(name="CNT")String CNT)
        throws ServiceException;
}
