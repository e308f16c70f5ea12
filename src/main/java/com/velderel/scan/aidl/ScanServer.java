/*
 * Serves a remote scanner interface: key events arrive through scanProcess, which reads the stored
 * operating mode and hands the event to one of three schedulers that post scan runnables on their
 * own Handler. Every runnable calls doScan while holding the shared static scanLock, so only one
 * read starts at a time. The automatic and held-key runnables re-post themselves after the
 * configured delay until their flag clears. initScanner probes two device nodes to fill
 * ScannerInfo and set the reader. Setting calls become Messages that MainHandler writes to
 * ScanConfig on the thread that built the instance.
 */
package com.velderel.scan.aidl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.velderel.scan.IScanCallBack;
import com.velderel.scan.model.BarCodeEntity;
import com.velderel.scan.reader.BarCodeReader4710;
import com.velderel.scan.reader.IBarCodeReader;
import com.velderel.scan.symbology.Symbology4710;
import com.velderel.scan.util.ScanConfig;
import com.velderel.util.Logger;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ScanServer extends IScanServer.Stub {
	final static String TAG = ScanServer.class.getName();
	private Context mContext;
	private ScannerInfo scannerInfo;
	private IBarCodeReader reader;
	/**
	 * Static, so the auto-scan on/off state is shared by all ScanServer instances;
	 * doScanContinueAuto flips it on each fresh press, and autoScan keeps re-posting only while it
	 * is true.
	 */
	private static boolean IS_CONTINUE_SCANING = false;

	private Handler normalHandler = null;
	private Handler autoHandler = null;
	private Handler manualHandler = null;
	/**
	 * Set from every event in hold-to-scan mode: true on ACTION_DOWN and false otherwise, which is
	 * what stops manualScan from re-posting.
	 */
	private static boolean scanKeyDown = false;
	private static boolean slowing = false;

	/**
	 * Static lock held for the whole of each doScan call by all three runnables; doScanNormal also
	 * reads it to drop a press while a scan is running.
	 */
	private static ReentrantLock scanLock = new ReentrantLock();
	/**
	 * Single scan for mode 0, posted once per fresh key press.
	 */
	Runnable normalScan = new Runnable() {
		public void run() {
			Logger.i(TAG, "normalScan mLock  locked-------->");
			scanLock.lock();

			try {
				doScan();
			} finally {
				Logger.i(TAG, "normalScan mLock  unlocked-------->");
				Logger.e(TAG, "scanLock.unlock()");
				scanLock.unlock();
			}
		}
	};

	Runnable autoScan = new Runnable() {
		@Override
		public void run() {
			// Each cycle first re-checks the flag, the mode and both key switches, so switching
			// the mode away from 1 or turning off both switches ends the loop at its next run.
			if (!IS_CONTINUE_SCANING) {
				IS_CONTINUE_SCANING = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}

			// 1 = continuous (auto) scan mode
			int operateModel = ScanConfig.getScanOperatingMode(mContext);
			if (operateModel != 1) {
				IS_CONTINUE_SCANING = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}

			boolean scanEnableLeft = ScanConfig.getScanSwitchLeft(mContext);
			boolean scanEnableRight = ScanConfig.getScanSwitchRight(mContext);
			if (!scanEnableLeft && !scanEnableRight) {// 两个扫描键是关闭的
				IS_CONTINUE_SCANING = false;
				autoHandler.removeCallbacks(autoScan);
				return;
			}

			Logger.i(TAG, "autoScan mLock  locked-------->");
			scanLock.lock();
			// Exceptions from doScan are logged and swallowed, so the finally block still unlocks
			// and schedules the next cycle.
			try {
				doScan();
			} catch (Exception e) {
				Logger.i(TAG, "autoScan mLock  catch-------->");
			} finally {
				Logger.i(TAG, "autoScan mLock  unlocked-------->");
				scanLock.unlock();

				// With a delay of 500 ms, for example, a new scan starts about 500 ms after the
				// previous doScan returns, until a later press clears the flag.
				if (IS_CONTINUE_SCANING) {
					autoHandler.postDelayed(autoScan, ScanConfig.getDelayMillis(mContext));
				} else {
					IS_CONTINUE_SCANING = false;
					autoHandler.removeCallbacks(autoScan);
				}
			}
		}
	};

	Runnable manualScan = new Runnable() {
		public void run() {
			// Stops as soon as the key has been released, even if a post was already queued.
			if (!scanKeyDown) {
				manualHandler.removeCallbacks(manualScan);
				return;
			}

			// 2 = scan while the key is held
			int operateModel = ScanConfig.getScanOperatingMode(mContext);
			if (operateModel != 2) {
				manualHandler.removeCallbacks(manualScan);
				return;
			}

			boolean scanEnableLeft = ScanConfig.getScanSwitchLeft(mContext);
			boolean scanEnableRight = ScanConfig.getScanSwitchRight(mContext);
			if (!scanEnableLeft && !scanEnableRight) {// 两个扫描键是关闭的
				manualHandler.removeCallbacks(manualScan);
				return;
			}
			scanLock.lock();

			try {
				doScan();
			} finally {
				scanLock.unlock();

				// Keeps scanning only while the key is still held; the release event also removes
				// any queued run.
				if (scanKeyDown) {
					manualHandler.postDelayed(manualScan, ScanConfig.getDelayMillis(mContext));
				}
			}
		}
	};

	/**
	 * Runs initScanner once and creates the three scan Handlers; new Handler() binds to the Looper
	 * of the calling thread, so all scan runnables run on that thread.
	 */
	public ScanServer(Context context) {
		mContext = context;
		try {
			scannerInfo = initScanner();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		normalHandler = new Handler();
		autoHandler = new Handler();
		manualHandler = new Handler();

	}

	@SuppressWarnings("resource")
	@Override
	public ScannerInfo initScanner() throws RemoteException {

		// Opening and closing a FileOutputStream only checks that the device node can be opened
		// for writing; any exception, including one from the reader or property calls after it,
		// falls through to the second probe.
		try {
			Logger.d(TAG, "initScanner open /dev/sdl_control");
			new FileOutputStream("/dev/sdl_control").close();
			scannerInfo = new ScannerInfo();
			reader = BarCodeReader4710.getInstance(mContext);
			scannerInfo.setScannerID(0);
			scannerInfo.setScannerVersion(BarCodeReader4710.getStrProperty(7));
			scannerInfo.setScannerName(BarCodeReader4710.getStrProperty(1));
			scannerInfo.setScannerType(0);
			scannerInfo.setScannerStatus(1);
			List<BarCodeEntity> symbologies = Symbology4710.getSymbology();
			scannerInfo.setSymbologies(symbologies);
			Logger.d(TAG, "initScanner open /dev/sdl_control ok");
			return scannerInfo;
		} catch (Exception e) {
			Logger.d(TAG, "initScanner open /dev/sdl_control failed.");
		}

		try {
			Logger.d(TAG, "initScanner open /dev/enginectrl");
			new FileOutputStream("/dev/enginectrl").close();
			// scannerInfo may already exist if the first probe failed after creating it, so it is
			// reused and its ID, name, type and status are overwritten while its version and
			// symbologies stay as they were.
			if (scannerInfo == null) {
				scannerInfo = new ScannerInfo();
			}
			scannerInfo.setScannerID(1);
			scannerInfo.setScannerName("SE200S");
			scannerInfo.setScannerType(0);
			scannerInfo.setScannerStatus(1);
			Logger.d(TAG, "initScanner open /dev/enginectrl ok");
			return scannerInfo;
		} catch (Exception e) {
			Logger.d(TAG, "initScanner open /dev/enginectrl failed");
		}
		// Reached when both probes fail; returns the last scannerInfo, which is null if none was
		// ever built.
		return scannerInfo;
	}

	@Override
	public boolean scanProcess(KeyEvent event) throws RemoteException {
		// Returns false, meaning the event was not handled, when scanning is toggled off, or when
		// the key code is 131 and the right switch is off; otherwise it returns true, even for a
		// mode outside 0 to 2, which starts nothing.
		int keyCode = event.getKeyCode();
		Logger.d(TAG, "keyCode----" + keyCode);
		Logger.d(TAG, "ScanConfig.getScanSwitchRight----" + ScanConfig.getScanSwitchRight(mContext));
		if (!ScanConfig.getScanToggleState(mContext)) {
			Logger.d(TAG, "ScanToggleState is off");
			return false;
		}
		if (ScanConfig.getCameraState(mContext)) {
			ScanConfig.setCameraState(mContext, true);
			Logger.d(TAG, "CAMERA_STATE" + ScanConfig.getCameraState(mContext));
		} else {
			Logger.d(TAG, "else CAMERA_STATE" + ScanConfig.getCameraState(mContext));
		}
		if (keyCode == 131 && !ScanConfig.getScanSwitchRight(mContext)) {
			Logger.d(TAG, "keyCode----return");
			return false;
		}
		int operateModel = ScanConfig.getScanOperatingMode(mContext);
		switch (operateModel) {
		case 0:
			doScanNormal(event);
			break;
		case 1:
			doScanContinueAuto(event);
			break;
		case 2:
			doScanContinueManual(event);
			break;
		}
		return true;
	}


	@Override
	public void startRead(IScanCallBack mIScanCallBack) throws RemoteException {
		if (reader == null) {
			Logger.e(TAG, "startRead reader is NULL");
			return;
		}
		reader.startRead(mIScanCallBack);
	}

	@Override
	public void stopRead() throws RemoteException {
		if (reader == null) {
			Logger.e(TAG, "startRead reader is NULL");
			return;
		}
		reader.stopRead();
	}

	@Override
	public List<String> getSymbologies()throws RemoteException {

		// Returns an empty list rather than null when initScanner set no reader.
		if (reader == null) {
			Logger.e(TAG, "getSymbologies reader is NULL");
			return new ArrayList<>();
		}

		return reader.getSymbologies();
	}

	private void doScanNormal(KeyEvent event) {

		// A press that arrives while any scan holds scanLock is dropped, not queued.
		if (scanLock.isLocked()) {
			Logger.i(TAG, "normalScan mLock  isLocked return-------->");
			return;
		}

		int repeatCount = event.getRepeatCount();
		boolean isActionDown = event.getAction() == KeyEvent.ACTION_DOWN;
		if (!isActionDown) {
			return;
		}
		// Key auto-repeat events have a repeatCount above 0, so holding the key starts only one
		// scan.
		if (repeatCount == 0) {
			normalHandler.post(normalScan);
		}
	}

	private void doScanContinueAuto(KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		boolean isActionDown = event.getAction() == KeyEvent.ACTION_DOWN;
		if (!isActionDown) {
			return;
		}
		// Each fresh press toggles continuous scanning: the first press sets the flag and posts
		// autoScan, and the next clears it and removes the pending run.
		if (repeatCount == 0) {
			if (!IS_CONTINUE_SCANING) {
				IS_CONTINUE_SCANING = true;
				autoHandler.post(autoScan);
			} else {
				IS_CONTINUE_SCANING = false;
				autoHandler.removeCallbacks(autoScan);
			}
		}
	}

	private void doScanContinueManual(KeyEvent event) {

		int repeatCount = event.getRepeatCount();
		int modifiers = event.getMetaState();
		int flags = event.getFlags();
		// Any action other than ACTION_DOWN, such as ACTION_UP, counts as a release.
		scanKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
		boolean code = event.isCanceled();

		if (scanKeyDown) {
			if (repeatCount < 1) { // 只取一次
				manualHandler.post(manualScan);
			}
		} else {
			// Release removes the queued run; a run already executing sees scanKeyDown false and
			// does not re-post.
			manualHandler.removeCallbacks(manualScan);
		}
	}

	private void doScan() {
		// Fetches the reader again on every scan, which also refreshes the field used by startRead
		// and stopRead, then starts a read with no IScanCallBack.
		reader = BarCodeReader4710.getInstance(mContext);
		Logger.e(TAG, "doScan() running");
		if (reader == null) {
			Logger.e(TAG, "doScan() reader is NULL!");
			return;
		}
		try {
			reader.startRead(null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setScanSwitchLeft(boolean value) {
		// Each setter wraps its value in a Message whose what code picks the ScanConfig setter in
		// MainHandler, so the write happens on the handler's thread and not on the binder thread
		// that called it.
		Message message = new Message();
		message.what = 0;
		message.obj = value;
		mHandler.sendMessage(message);
	}
	@Override
	public void setScanSwitchRight(boolean value) {

		Message message = new Message();
		message.what = 1;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanOperatingMode(int value) {

		Message message = new Message();
		message.what = 2;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanSound(boolean value) {

		Message message = new Message();
		message.what = 3;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanVibrate(boolean value) {

		Message message = new Message();
		message.what = 4;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeReceiveModel(int value) {

		Message message = new Message();
		message.what = 5;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setScanDelay(float value) {

		Message message = new Message();
		message.what = 6;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSeparator(int value) {

		Message message = new Message();
		message.what = 7;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodePrefixState(boolean value) {

		Message message = new Message();
		message.what = 8;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodePrefix(String value) {

		Message message = new Message();
		message.what = 9;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSuffixState(boolean value) {

		Message message = new Message();
		message.what = 10;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	@Override
	public void setBarcodeSuffix(String value) {

		Message message = new Message();
		message.what = 11;
		message.obj = value;
		mHandler.sendMessage(message);
	}
	@Override
	public void setScanSwitchMiddle(boolean value) {

		Message message = new Message();
		message.what = 12;
		message.obj = value;
		mHandler.sendMessage(message);
	}

	private Handler mHandler = new MainHandler();

	/**
	 * Casts msg.obj to the type its what code expects; codes 0 to 11 each map to one ScanConfig
	 * setter, and other codes are ignored.
	 */
	private class MainHandler extends Handler {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setScanSwitchLeft(mContext, param);
			} else if (msg.what == 1) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setScanSwitchRight(mContext, param);
			} else if (msg.what == 2) {
				Integer param = (Integer) msg.obj;
				ScanConfig.setScanOperatingMode(mContext, param);
			} else if (msg.what == 3) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setScanSound(mContext, param);
			} else if (msg.what == 4) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setScanVibrate(mContext, param);
			} else if (msg.what == 5) {
				Integer param = (Integer) msg.obj;
				ScanConfig.setBarcodeReceiveModel(mContext, param);
			} else if (msg.what == 6) {
				Float param = (Float) msg.obj;
				ScanConfig.setScanDelay(mContext, param);
			} else if (msg.what == 7) {
				Integer param = (Integer) msg.obj;
				ScanConfig.setBarcodeSeparator(mContext, param);
			} else if (msg.what == 8) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setBarcodePrefixState(mContext, param);
			} else if (msg.what == 9) {
				String param = (String) msg.obj;
				ScanConfig.setBarcodePrefix(mContext, param);
			} else if (msg.what == 10) {
				Boolean param = (Boolean) msg.obj;
				ScanConfig.setBarcodeSuffixState(mContext, param);
			} else if (msg.what == 11) {
				String param = (String) msg.obj;
				ScanConfig.setBarcodeSuffix(mContext, param);
			}
		}
	}
}
