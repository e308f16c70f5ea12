package com.velderel.scan;

import android.os.IInterface;
import android.os.RemoteException;

/** Receives the barcodes read for a client of the scan service. */
public interface IScanCallBack extends IInterface {

	/**
	 * Called with each barcode read for the client that passed this callback in.
	 */
	void doScanResult(String barcode) throws RemoteException;
}
