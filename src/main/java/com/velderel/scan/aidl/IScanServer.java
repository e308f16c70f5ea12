package com.velderel.scan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.velderel.scan.IScanCallBack;

import java.util.List;

/** The scan service's interface for its clients (in-process binder). */
public interface IScanServer extends IInterface {

	ScannerInfo initScanner() throws RemoteException;

	boolean scanProcess(KeyEvent event) throws RemoteException;

	/**
	 * Results come through the callback; IBarCodeReader states what a null callback means.
	 */
	void startRead(IScanCallBack callback) throws RemoteException;

	void stopRead() throws RemoteException;

	List<String> getSymbologies() throws RemoteException;

	void setScanSwitchLeft(boolean value) throws RemoteException;

	void setScanSwitchRight(boolean value) throws RemoteException;

	void setScanSwitchMiddle(boolean value) throws RemoteException;

	/** 0 one read a key press, 1 continuous until the next press, 2 while the key is held. */
	void setScanOperatingMode(int value) throws RemoteException;

	void setScanSound(boolean value) throws RemoteException;

	void setScanVibrate(boolean value) throws RemoteException;

	/** 0 typed fast, 1 typed key by key, 2 broadcast. */
	void setBarcodeReceiveModel(int value) throws RemoteException;

	/** Seconds between reads of the continuous modes. */
	void setScanDelay(float value) throws RemoteException;

	/** 0 none, 1 new line, 2 Enter key. */
	void setBarcodeSeparator(int value) throws RemoteException;

	/**
	 * The prefix text and its on/off state are set apart, so the text is kept while the prefix is
	 * off.
	 */
	void setBarcodePrefixState(boolean value) throws RemoteException;

	void setBarcodePrefix(String value) throws RemoteException;

	void setBarcodeSuffixState(boolean value) throws RemoteException;

	void setBarcodeSuffix(String value) throws RemoteException;

	/**
	 * asBinder returns the object itself, so in-process clients call it directly and nothing is
	 * marshalled.
	 */
	abstract class Stub extends Binder implements IScanServer {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
