/*
 * Declares the MiniTix operations published as a SOAP web service: beginning a payment and
 * querying its status with separate request and response types. Both operations may raise
 * ServiceException.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface MiniTixService {
    @WebMethod
    @WebResult(name = "response")
    BeginMiniTixResponse beginMiniTix(@WebParam(name = "request") BeginMiniTixRequest request) throws ServiceException;
    
    @WebMethod
    @WebResult(name = "response")
    StatusMiniTixResponse statusMiniTix(@WebParam(name = "request") StatusMiniTixRequest request) throws ServiceException;
}
