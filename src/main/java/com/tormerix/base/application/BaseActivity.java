/*
 * Base Activity that closes itself after a period without user input: a delayed MSG_TIME_OUT
 * message on mHandler calls handlerTimeoutMsg, which finishes the activity. Touches, key releases,
 * resume and activity results restart the countdown through resetTimeOut. Pause, destroy, state
 * saving and leaving by user hint cancel it. The period comes from the terminal's idle timeout at
 * creation or from setTimeoutSec, and zero or less disables it.
 */
package com.tormerix.base.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormerix.log.LogUtil;
import com.tormerix.utils.GlobalTransData;

public class BaseActivity extends Activity{
	private static final int MSG_TIME_OUT = 30;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs the activity.
	 */
	protected Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIME_OUT) {
				handlerTimeoutMsg();
			}
		};

	};
	protected GlobalTransData mApp;
	private long mTimeoutSec = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = GlobalTransData.getInstance();
		if(mApp.mTerm != null){
			// Long.parseLong throws NumberFormatException here if the idle timeout string is not a
			// whole number.
			mTimeoutSec = Long.parseLong(mApp.mTerm.getIdleTimeoutSec());
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

	
	}

	protected void onDestroy() {
		LogUtil.i(getClass(), "onDestroy");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onDestroy();
	}

	protected void onPause() {
		LogUtil.i(BaseActivity.class, "onPause");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onPause();
	}

	protected void onResume() {
		LogUtil.i(getClass(), "onResume");
		resetTimeOut();
		super.onResume();
	}

	public void resetTimeOut() {
		// Removing first keeps at most one pending timeout. For example, 60 seconds schedules it
		// 60000 ms ahead, and each new input pushes it back.
		mHandler.removeMessages(MSG_TIME_OUT);
		if (mTimeoutSec > 0) {
			mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, mTimeoutSec * 1000);
		}
	}

	/**
	 * Subclasses may override this to react differently when the idle period expires.
	 */
	protected void handlerTimeoutMsg() {
		this.finish();
	}

	public void setTimeoutSec(long timeoutSec) {
		mTimeoutSec = timeoutSec;
		LogUtil.i(getClass(), "setTimeoutSec" + timeoutSec);
		resetTimeOut();
	}

	protected long getTimeoutSec() {
		return mTimeoutSec;
	}

	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.i(getClass(), "onSaveInstanceState");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onSaveInstanceState(outState);
	}

	protected void onUserLeaveHint() {
		LogUtil.i(getClass(), "onUserLeaveHint");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onUserLeaveHint();
	}

	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.i(getClass(), "onTouchEvent");
		resetTimeOut();
		return super.onTouchEvent(event);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		resetTimeOut();
		return super.dispatchTouchEvent(ev);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.i(getClass(), "onKeyUp"+keyCode);
		resetTimeOut();
		return super.onKeyUp(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		resetTimeOut();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Handler getHandler() {
		return mHandler;
	}
}
