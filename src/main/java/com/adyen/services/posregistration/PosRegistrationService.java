/*
 * Defines a SOAP web service with three operations: register an app, register a device and
 * unregister a device.
 */
package com.adyen.services.posregistration;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

/**
 * Registers and unregisters POS apps and devices.
 *
 */
@WebService
public interface PosRegistrationService {
	/**
	 * Each operation takes one object, bound in the XML as "request", and returns one object bound
	 * as "response".
	 */
	@WebMethod
    @WebResult(name = "response")
    public RegisterAppResponse registerApp(@WebParam(name = "request") RegisterAppRequest registerAppRequest);

	@WebMethod
    @WebResult(name = "response")
    public RegisterDeviceResponse registerDevice(@WebParam(name = "request") RegisterDeviceRequest registerDeviceRequest);
	
	@WebMethod
    @WebResult(name = "response")
    public UnregisterDeviceResponse unregisterDevice(@WebParam(name = "request") UnregisterDeviceRequest unregisterDeviceRequest);	
}
