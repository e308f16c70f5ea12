package com.tormerix.pboc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;
import com.pos.sdk.emvcore.PosEmvCoreManager;

/**
 * Takes over when a contactless card can't finish on qPBOC: 1 the card wants the contact
 * interface, 51 it wants the full PBOC flow, 9998 it wants the magnetic stripe. The card is
 * released and the host is told (result type 0, state ICC/PBOC/MAG) to go on with that interface.
 */
public class PbocAppActivity {

	private static PbocAppActivity instance;
	private PosEmvCoreManager mPosEmv;

	/**
	 * Created on the first getInstance call; GlobalTransData.mContext must already be set, or this
	 * throws.
	 */
	private final Handler mHandler = new Handler(GlobalTransData.getInstance().mContext.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String state;
			int code;
			switch (msg.what) {
			case 1:
				state = "ICC";
				code = 80;
				break;
			case 51:
				state = "PBOC";
				code = -70009;
				break;
			case 9998:
				state = "MAG";
				code = 81;
				break;
			default:
				// Any other message is ignored: no release and no broadcast.
				return;
			}
			LogUtil.i(PbocAppActivity.class, "switch interface: " + state);
			if (mPosEmv != null) {
				// The card reader is released before the host is told.
				mPosEmv.EmvDevRelease();
			}
			Intent result = new Intent();
			result.putExtra("state", state);
			result.putExtra("code", code);
			// The last IC result text, which may be null.
			result.putExtra("message", GlobalTransData.getInstance().mCurrTran.getIcResult());
			PbocCallbackHandler.getInstence().notifyResult(0, result);
		}
	};

	public static synchronized PbocAppActivity getInstance() {
		if (instance == null) {
			instance = new PbocAppActivity();
		}
		return instance;
	}

	public void setEmvInstance(PosEmvCoreManager emv) {
		mPosEmv = emv;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
