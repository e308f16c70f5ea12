/*
 * Turns decoded barcodes into output and manages which keys act as scan keys. Scan keys are stored
 * through ScanConfig as one string of key&flag pairs joined by semicolons; getScanKeys parses it
 * and scanKeysOperating rewrites it. sendBarcode plays the shared sound and vibrates as configured
 * on a background thread. It then types the text from getSendResult through OlcUtil or broadcasts
 * the raw barcode, and sendLock limits this to one send at a time. GetData reduces a byte to
 * printable ASCII.
 */
package com.velderel.scan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.velderel.util.Logger;
import com.velderel.util.OlcUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 扫描工具类（作用：设置按键，发送结果）
 */
public class ScanUtil {
	public final static String TAG = ScanUtil.class.getName();
	/**
	 * 扫码音效
	 */
	public static SoundPool scanSound = new SoundPool(1, AudioManager.STREAM_RING, 0);
	static int mSound;
	static {
		// The load is queued when the class initializes; the 150 ms sleep gives SoundPool time
		// before the first play uses mSound.
		mSound = scanSound.load("/system/media/audio/notifications/Argon.ogg", 1);
		// 等待音效加载
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	// 发送结果锁
	static ReentrantLock sendLock = new ReentrantLock();

	/**
	 * 获得扫描按键列表
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<Integer, Boolean> getScanKeys(Context context) {
		// Example: "139&true;140&false" gives {139=true, 140=false} in stored order. An item
		// without '&' or with a non-numeric key throws, a repeated key keeps its last flag, and
		// any flag other than "true" reads as false.
		HashMap<Integer, Boolean> mScanKeysMap = new LinkedHashMap<Integer, Boolean>();
		String scanKeysStr = ScanConfig.getScanOperationKeys(context);
		if (scanKeysStr != null && !"".equals(scanKeysStr)) {
			String[] scanKeysArr = scanKeysStr.split(";");
			for (String scanKeysItem : scanKeysArr) {
				String[] scanKeysArrItem = scanKeysItem.split("&");
				mScanKeysMap.put(Integer.parseInt(scanKeysArrItem[0]),
						Boolean.parseBoolean(scanKeysArrItem[1]));
			}
		}
		return mScanKeysMap;
	}

	/**
	 * 判断该按键是否扫码按键
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean checkScanKeyState(Context context, int key) {
		// Reparses the stored string on each call; a key that is not listed counts as not a scan
		// key.
		HashMap<Integer, Boolean> mScanKeysMap = getScanKeys(context);
		if (!mScanKeysMap.containsKey(key))
			return false;
		return mScanKeysMap.get(key);
	}

	/**
	 * 扫描按键设置操作
	 * 
	 * @param context
	 * @param key
	 * @param state
	 */
	public static void scanKeysOperating(Context context, int key,
			boolean state) {
		String scanKeysStr = ScanConfig.getScanOperationKeys(context);
		if (scanKeysStr == null || "".equals(scanKeysStr)) {
			ScanConfig.setScanOperationKeys(context, key + "&" + state);
		} else {
			// The leading ';' makes the search match whole keys only: key 40 looks for ";40&" and
			// so does not match "140&".
			if ((";" + scanKeysStr).contains(";" + key + "&")) {
				// Example: "139&true;140&false" with key 140 and true becomes
				// "139&true;140&true;", then the trailing ';' is cut.
				StringBuffer stringBuffer = new StringBuffer();
				for (String scanKeysItem : scanKeysStr.split(";")) {
					String[] scanKeysArrItem = scanKeysItem.split("&");
					if (scanKeysArrItem[0].equals(String.valueOf(key))) {
						stringBuffer.append(scanKeysArrItem[0] + "&" + state);
						stringBuffer.append(";");
					} else {
						stringBuffer.append(scanKeysItem);
						stringBuffer.append(";");
					}
				}
				String tempTrim = stringBuffer.toString().trim();
				// 判断最后一个字符是否为";"
				if (tempTrim.toString().endsWith(";")) {
					// 把最后一个";"删除
					String endContent = tempTrim.substring(0, tempTrim
							.toString().length() - 1);
					tempTrim = endContent;
				}
				ScanConfig.setScanOperationKeys(context, tempTrim);
			} else {
				if (scanKeysStr.endsWith(";")) {
					ScanConfig.setScanOperationKeys(context, scanKeysStr + key + "&" + state);
				} else {
					ScanConfig.setScanOperationKeys(context, scanKeysStr + ";" + key + "&" + state);
				}
			}
		}
	}

	/**
	 * 发送结果
	 * 
	 * @param context
	 * @param barcode
	 */
	public static void sendBarcode(final Context context,
			final String barcode) {
		// A barcode that arrives while an earlier send holds the lock is dropped, not queued.
		if(sendLock.isLocked()){
			Logger.w(TAG, "--->sendLock locked return");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendLock.lock();
				Logger.w(TAG, "--->sendBarcode sendLock--->"+barcode);				
				if (ScanConfig.getScanSound(context)) {
					// 播放扫描音效
					scanSound.play(mSound, 1, 1, 0, 0, 1);
				}
				if (ScanConfig.getScanVibrate(context)) {
					// 扫码振动
					Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					// The pattern alternates waits and pulses in milliseconds, and a repeat index
					// of -1 plays it once.
					mVibrator.vibrate(new long[] { 100, 100, 100 }, -1);
				}
				// The output is built before the mode switch, but mode 2 below broadcasts the raw
				// barcode instead of this string.
				String sendResultStr = getSendResult(context, barcode);
				try {
					switch (ScanConfig.getBarcodeReceiveModel(context)) {
					case 0:
						// 快速模式
						boolean isFast = OlcUtil.sendResultFast(sendResultStr);
						// Enter follows only when the fast send reports success and separator
						// setting 2 is chosen.
						if (isFast) {
							if (ScanConfig.getBarcodeSeparator(context) == 2) {
								OlcUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
							}
						}
						break;
					case 1:

						// 慢速模式
						OlcUtil.sendResultSlow(sendResultStr);
						// 发送回车前稍作延迟
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (ScanConfig.getBarcodeSeparator(context) == 2) {
							OlcUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
						}

						break;
						 case 2:
						 //发送广播
						 	OlcUtil.sendReultBroadcast(context, "com.barcode.sendBroadcast", "BARCODE",barcode);
						 	break;
					default:
						break;
					}
				} finally {
					Logger.w(TAG, "--->sendBarcode sendLock  unlocked<---");
					// Released in finally, so an exception in the chosen mode does not block later
					// sends.
					sendLock.unlock();
				}
			}
		}).start();

	}

	/**
	 * 根据前后缀，以及分隔符设置，拼接成结果
	 * 
	 * @param context
	 * @param barcode
	 * @return
	 */
	protected static String getSendResult(Context context, String barcode) {
		StringBuffer sendResultSbuffer = new StringBuffer();

		if (ScanConfig.getBarcodePrefixState(context)) {
			sendResultSbuffer.append(ScanConfig.getBarcodePrefix(context));
		}

		sendResultSbuffer.append(barcode);

		if (ScanConfig.getBarcodeSuffixState(context)) {
			sendResultSbuffer.append(ScanConfig.getBarcodeSuffix(context));
		}

		// Example: with prefix "A" and suffix "Z" enabled, separator 1 and barcode "123", the
		// result is "A123Z\n". Separator 2 adds no text here because sendBarcode sends Enter
		// instead.
		if (ScanConfig.getBarcodeSeparator(context) == 1) {
			sendResultSbuffer.append("\n");
		}

		return sendResultSbuffer.toString();
	}

	/**
	 * Keeps b only when it is printable ASCII, 0x20 through 0x7E, a range the checks and switches
	 * together cover exactly. Control bytes and bytes 0x80 and up, which are negative in Java,
	 * become 0. Example: 0x41 stays 0x41, and 0x0D becomes 0.
	 */
	public static byte GetData(byte b) {
		byte result = 0x00;
		if ((b >= 0x30 && b <= 0x39) || (b >= 0x61 && b <= 0x7A)
				|| (b >= 0x41 && b <= 0x5a)) {
			result = b;
		}

		switch (b) {
		case 0x20: // space
		case 0x21: // !
		case 0x22: // "
		case 0x23: // #
		case 0x24: // $
		case 0x25: // %
		case 0x26: // &
		case 0x27: // '
		case 0x28: // (
		case 0x29: // )
		case 0x2A: // *
		case 0x2B: // +
		case 0x2C: // ,
		case 0x2D: // -
		case 0x2E: // .
		case 0x2F: // /
			result = b;
			break;
		}

		switch (b) {
		case 0x3A: // :
		case 0x3B: // ;
		case 0x3C: // <
		case 0x3D: // =
		case 0x3E: // >
		case 0x3F: // ?
		case 0x40: // @
			result = b;
			break;
		}

		switch (b) {
		case 0x5B: // [
		case 0x5C: // backslash
		case 0x5D: // ]
		case 0x5E: // ^
		case 0x5F: // _
		case 0x60: // `
			result = b;
			break;
		}

		switch (b) {
		case 0x7B: // {
		case 0x7C: // |
		case 0x7D: // }
		case 0x7E: // ~
			result = b;
			break;
		}

		return result;
	}

}
