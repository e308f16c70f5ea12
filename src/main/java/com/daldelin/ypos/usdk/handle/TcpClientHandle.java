package com.daldelin.ypos.usdk.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldelin.ypos.usdk.socket.SocketWorkStatus;
import com.daldelin.ypos.usdk.socket.TcpClientEventListener;
import com.daldelin.ypos.usdk.status.ProcessType;

/**
 * Brings the TCP client's events to the main thread: what = SocketWorkStatus ordinal; for
 * Running arg1 = ProcessType ordinal and arg2 = status code, for ReceiveData obj = the answer.
 */
public class TcpClientHandle extends Handler {

	private TcpClientEventListener listener;

	public TcpClientHandle(Context context) {
		super(context.getMainLooper());
	}

	public void registerListener(TcpClientEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener == null) {
			return;
		}
		if (msg.what == SocketWorkStatus.ReceiveData.ordinal()) {
			listener.onReceiveData((byte[]) msg.obj);
		} else if (msg.what == SocketWorkStatus.Running.ordinal()) {
			listener.onStatus(ProcessType.values()[msg.arg1], msg.arg2);
		}
	}
}
