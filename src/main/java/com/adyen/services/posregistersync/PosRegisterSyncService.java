/*
 * JAX-WS contract with five operations: batch, action, transaction, log and diagnose sync. Each
 * takes one parameter named "request" and returns a result named "response". The log and diagnose
 * operations carry addedInVersion 4.
 */
package com.adyen.services.posregistersync;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.adyen.mvesoap.annotations.SoapVersion;

@WebService
public interface PosRegisterSyncService {

	@WebMethod
	@WebResult(name = "response")
	BatchSyncResponse batchSync(@WebParam(name = "request") BatchSyncRequest request);

	@WebMethod
	@WebResult(name = "response")
	SyncActionResponse syncAction(@WebParam(name = "request") SyncActionRequest request);

	@WebMethod
	@WebResult(name = "response")
	TransactionSyncResponse transactionSync(@WebParam(name = "request") TransactionSyncRequest request);
	
	@WebMethod
	@WebResult(name = "response")
	@SoapVersion(addedInVersion = 4)
	LogSyncResponse logSync(@WebParam(name = "request") LogSyncRequest request);
	
	@WebMethod
	@WebResult(name = "response")
	@SoapVersion(addedInVersion = 4)
	DiagnoseSyncResponse diagnoseSync(@WebParam(name = "request") DiagnoseSyncRequest request);



}
