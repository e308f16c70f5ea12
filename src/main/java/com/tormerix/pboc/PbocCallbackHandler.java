package com.tormerix.pboc;

import android.content.Context;
import android.content.Intent;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;

/**
 * Hands the results of the card flows to the host as broadcasts (ACTION_RESULT) with the result
 * type in "type": 0 error (extras state/code), 6 online PIN wanted, 7 ready to go online,
 * 8 transaction result (code 513 approved, 516 declined, 64257 online request, 64261 offline
 * authentication failed), 10 electronic cash balance, 11 card transaction log.
 */
public class PbocCallbackHandler {

	public static final String ACTION_RESULT = "com.tormerix.pboc.RESULT";
	private static PbocCallbackHandler instance;

	public static synchronized PbocCallbackHandler getInstence() {
		if (instance == null) {
			instance = new PbocCallbackHandler();
		}
		return instance;
	}

	public void notifyResult(int type, Intent data) {
		// A copy is sent, so the caller's intent never gets the action and type set below.
		send(type, data == null ? new Intent() : new Intent(data));
	}

	public void notifyResult(int type, int code, Intent data) {
		Intent intent = data == null ? new Intent() : new Intent(data);
		// Overwrites any code already present in data.
		intent.putExtra("code", code);
		send(type, intent);
	}

	public void notifyResult(int type, boolean flag, int value) {
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.putExtra("value", value);
		send(type, intent);
	}

	private void send(int type, Intent intent) {
		// type is written last, so it overrides any type extra in data.
		intent.setAction(ACTION_RESULT);
		intent.putExtra("type", type);
		Context context = GlobalTransData.getInstance().mContext;
		LogUtil.i(PbocCallbackHandler.class, "notifyResult type = " + type + " " + intent.getExtras());
		// Without a context the result is only logged, never delivered.
		if (context == null) {
			LogUtil.e(PbocCallbackHandler.class, "no host context, result dropped");
			return;
		}
		context.sendBroadcast(intent);
	}
}
