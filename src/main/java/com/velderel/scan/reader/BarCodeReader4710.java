/*
 * Wraps one BarCodeReader camera decoder as a lazily created singleton. The constructor picks a
 * camera index, opens the reader and registers this object for its decode and error callbacks.
 * startRead records an optional IScanCallBack, reopens the reader if needed and starts a decode.
 * The library then reports through onDecodeComplete, which turns the bytes into a string and
 * passes it to that callback or to ScanUtil.sendBarcode. The reader handle is static and shared:
 * stopRead releases it, and the next startRead opens a fresh one.
 */
package com.velderel.scan.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.velderel.scan.IScanCallBack;
import com.velderel.scan.util.ScanUtil;
import com.velderel.util.Logger;
import com.velderel.util.OlcUtil;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SE4710可操作类
 */
@SuppressLint("NewApi")
public class BarCodeReader4710 implements BarCodeReader.DecodeCallback,
		BarCodeReader.ErrorCallback, IBarCodeReader {
	static final String TAG = BarCodeReader4710.class.getName();
	private Context mContext;
	/**
	 * Shared by all instances; null before a successful open and after stopRead, which is how
	 * startRead knows to reopen.
	 */
	private static BarCodeReader bcr;
	static final ReentrantLock openLock = new ReentrantLock();
	static final ReentrantLock decodeLock = new ReentrantLock();
	/**
	 * Compared by isHandsFree (7) and isAutoAim (9); it starts at 0, where neither holds.
	 */
	private int trigMode = 0;
	private int CAMERA_ID = 1;
	IScanCallBack mcb;
	public static BarCodeReader4710 Instance;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private BarCodeReader4710(Context context) {
		mContext = context;
		// Camera index follows the camera count: one camera gives 0, two give 1, and any other
		// count, including zero, gives 2.
		int i = Camera.getNumberOfCameras();
		if (i == 1) {
			CAMERA_ID = 0;
		} else if (i == 2) {
			CAMERA_ID = 1;
		} else {
			CAMERA_ID = 2;
		}
		Logger.d(TAG, "CAMERA_ID = " + CAMERA_ID);
		Logger.w(TAG, "BarCodeReader4710 CAMERA_ID " + CAMERA_ID);
		open();

	}

	public static BarCodeReader4710 getInstance(Context context) {
		if (Instance == null) {
			Instance = new BarCodeReader4710(context);
			Logger.w(TAG, "BarCodeReader4710 getInstance ");
		}
		return Instance;
	}

	public boolean open() {
		Logger.w(TAG, "inter Open()");
		// Returns false at once, without waiting, while another open holds the lock.
		if (openLock.isLocked()) {
			Logger.w(TAG, "Open the action is ongoing. ");
			return false;
		}
		boolean ret = false;
		try {
			Logger.e(TAG, "Open SE4710...");
			openLock.lock();
			long st = System.currentTimeMillis();
			if (Build.VERSION.SDK_INT >= 18) {
				bcr = BarCodeReader.open(CAMERA_ID, mContext);
				Logger.e(TAG, "SDK_INT >= 18");
			} else {
				bcr = BarCodeReader.open(CAMERA_ID);
				Logger.e(TAG, "SDK_INT android 2.3");
			}
			// Callbacks are registered only on a non-null handle; a null result or a caught
			// exception leaves ret false.
			if (bcr != null) {
				Logger.e(TAG, "bcr != null,Call back");
				bcr.setDecodeCallback(this);
				bcr.setErrorCallback(this);
				long et = System.currentTimeMillis();
				Logger.d(TAG, "Open SE4710 success. time = " + (et - st));
				ret = true;
			}

		} catch (Exception e) {
			Logger.e(TAG, "Open SE4710 Exception:" + e);
		} finally {
			openLock.unlock();
		}
		return ret;
	}

	public boolean close() {
		return false;
	}

	public void startRead(IScanCallBack mcb) {
		Logger.d(TAG, "scanner SCANNER_ID_SE4710 startDecode");
		this.mcb=mcb;
		Logger.d(TAG, "scanner SCANNER_ID_SE4710 startDecode");
		if (bcr == null) {
			open();
		}
		if (bcr != null) {
			// Skips this start while onDecodeComplete holds decodeLock to deliver a previous
			// result.
			if (decodeLock.isLocked()) {
				Logger.e(TAG, "Decoding give up startDecode. ");
				return;
			}
		
			try {
				bcr.setParameter(687, 4);
					int ret = bcr.startDecode();
					Logger.d(TAG, "start decode callback gets results"+ret);
			} catch (Exception e) {
				Logger.e(TAG, "startDecode excp:" + e);
				stopRead();
			}
		}
	}

	public void stopRead() {
		if(bcr != null){
			bcr.release();
			bcr = null;
			Logger.d(TAG, "SE4710 release()");
		}
	}

	public static String getStrProperty(int property) {
		String statVal = "";
		if (bcr == null) {
			Logger.e(TAG, "getStrProperty bcr is NULL.");
			return "error";
		}
		statVal = bcr.getStrProperty(property).trim();
		return statVal;
	}

	public List<String> getSymbologies() {
		return null;
	}

	@Override
	public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {
	}

	/**
	 * Runs under decodeLock so startRead backs off while a result is handled; a positive length
	 * means success, otherwise length is a status code logged by the switch below.
	 */
	@Override
	public void onDecodeComplete(int symbology, int length, byte[] data,
			BarCodeReader reader) {
		// 加锁
		decodeLock.lock();

		try {
			if (length > 0) {
				// 如果不是连扫模式，关闭扫码
				if (!isHandsFree() && !isAutoAim()) {
					// With trigMode at 0 neither continuous mode is set, so decoding stops after
					// each successful read.
					bcr.stopDecode();
				}

				String decodeStat;
				String barcode = "";
				if (symbology == 0x69) {

					// Decodes at most length bytes, capped at the array size, in the charset that
					// OlcUtil.FindEncoding returns for these bytes.
					try {
						barcode = new String(data, 0, Math.min(length, data.length),
								OlcUtil.FindEncoding(data));
						Logger.d(TAG, "[0x69] barcode : >>>> " + barcode);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					decodeStat = "code type: " + symbology + " len: " + length;
				} else {
					// data[0] is the real symbology and data[1] the segment count; each segment
					// then has a 3-byte header whose third byte is its length, followed by that
					// many bytes. Example: {t,2,x,y,3,a,b,c,x,y,2,d,e} copies a,b,c and then d,e,
					// ending with nIndex 5 and nOffset 13.
					if (symbology == 0x99) { // 多段数据，拼接各段内容

						int nLen = data.length;
						byte[] btTemp = new byte[nLen];
						int codeType = nLen > 0 ? data[0] : symbology;
						int nCount = nLen > 1 ? data[1] : 0;
						int nOffset = 2;
						int nIndex = 0;
						for (int i = 0; i < nCount; ++i) {
							if (nOffset + 3 > nLen) {
								break;
							}
							int cLenSub = data[nOffset + 2];
							// Bytes are signed, so a segment length above 127 reads as negative;
							// that, or a length that runs past either array, ends parsing with the
							// segments joined so far.
							if (cLenSub < 0 || cLenSub > nLen - nOffset - 3
									|| cLenSub > nLen - nIndex) {
								break;
							}
							System.arraycopy(data, nOffset + 3, btTemp,
									nIndex, cLenSub);
							nIndex = nIndex + cLenSub;
							nOffset = nOffset + 3 + cLenSub;
						}
						// The zero byte is written only when space remains; length becomes nIndex,
						// so the string built below stops before it.
						if (nIndex < nLen) {
							btTemp[nIndex] = 0x00; // terminated
						}
						symbology = codeType;
						data = btTemp;
						length = nIndex;
					}

					try {
						barcode = new String(data, 0, Math.min(length, data.length),
								OlcUtil.FindEncoding(data));
						Logger.d(TAG, "[0x99] barcode : >>>> " + barcode);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					decodeStat = "code type: " + symbology + " len: "
							+ length;
					Logger.d(TAG, "decodeStat : >>>> " + decodeStat);

					if(mcb!=null){
						Logger.e(TAG, "Scan third party interface protocol(API) ");
						mcb.doScanResult(barcode);// 扫码结果返回给第三方
					}else{
						Logger.e(TAG, "Scan System SE4710");
						ScanUtil.sendBarcode(mContext, barcode);// 自带接口，发送结果
					}
				}

			} else {
				// 0 is a timeout, -1 a cancel and -2 an error; any other non-positive value is
				// logged as a general failure.
				switch (length) {
				case 0:
					Logger.e(TAG, "decode timed out");
					break;
				case -1:
					Logger.e(TAG, "decode cancelled");
					break;
				case -2:
					Logger.e(TAG, "decode error");
					break;
				default:
					Logger.e(TAG, "decode failed");
					break;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			// 解锁
			decodeLock.unlock();
		}
	}

	@Override
	public void onError(int error, BarCodeReader reader) {
		Logger.e(TAG, "onError code >>> " + error);
	}

	// 免提（感应）模式
	private boolean isHandsFree() {
		return trigMode == 7;
	}

	// 自动瞄准模式
	private boolean isAutoAim() {
		return trigMode == 9;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

}
