/*
 * Web service contract with two operations, a begin call and a status call, each taking one
 * wrapper named "request", returning one named "response", and able to throw ServiceException.
 */
package com.adyen.services.payment;

import com.adyen.services.common.ServiceException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService
public interface SuomenVerkkomaksutService {
  
  @WebMethod
  @WebResult(name = "response")
  public BeginSuomenVerkkomaksutResponse beginSuomenVerkkomaksut(@WebParam(name = "request") BeginSuomenVerkkomaksutRequest request)
      throws ServiceException;

  @WebMethod
  @WebResult(name = "response")
  public StatusSuomenVerkkomaksutResponse statusSuomenVerkkomaksut(@WebParam(name = "request") StatusSuomenVerkkomaksutRequest request)
      throws ServiceException;

}
