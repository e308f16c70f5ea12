package com.daldelin.ypos.usdk.socket;

import com.daldelin.ypos.usdk.status.ProcessType;

/**
 * Events of TcpClientBase, on the main thread. Status codes: 5002 connecting, 5005 connected,
 * 5007 sent (Processing); 5001 nothing to send, 5003 connect failed, 5004 timeout, 5006 I/O
 * error (ProcessResult).
 */
public interface TcpClientEventListener {

	void onStatus(ProcessType type, int code);

	/** The answer with its 2-byte length header. */
	void onReceiveData(byte[] data);
}
