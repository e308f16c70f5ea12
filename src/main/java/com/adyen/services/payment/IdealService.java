/*
 * Declares the iDEAL operations published as a SOAP web service: listing issuers, starting a
 * payment and querying its status. Each operation may raise ServiceException.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface IdealService {
    @WebMethod
    @WebResult(name = "idealIssuerList")
    List<IdealIssuer> retrieveIdealIssuerList() throws ServiceException;
    
    @WebMethod
    @WebResult(name = "response")
    BeginIdealResponse beginIdealPayment(@WebParam(name = "request") BeginIdealRequest request) throws ServiceException;
    
    @WebMethod
    @WebResult(name = "response")
    StatusIdealResponse retrieveStatusIdealPayment(@WebParam(name = "request") StatusIdealRequest request) throws ServiceException;
    
    /**
     * Each constant spells exactly one operation name declared above, so any renamed operation
     * needs its constant renamed too.
     */
    public enum MethodName {
        retrieveIdealIssuerList,
        beginIdealPayment,
        retrieveStatusIdealPayment
    }
}
