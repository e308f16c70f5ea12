package com.velderel.scan.reader;

import android.os.IInterface;
import android.os.RemoteException;

import com.velderel.scan.IScanCallBack;

import java.util.List;

/** A scan engine: reads one barcode for callback, or for the system (callback null). */
public interface IBarCodeReader extends IInterface {

	/**
	 * Reads one barcode per call, so further reads need further calls.
	 */
	void startRead(IScanCallBack callback) throws RemoteException;

	void stopRead() throws RemoteException;

	List<String> getSymbologies() throws RemoteException;
}
