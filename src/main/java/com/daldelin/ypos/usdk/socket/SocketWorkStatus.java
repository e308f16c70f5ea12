package com.daldelin.ypos.usdk.socket;

/** Kind of a TCP client event: progress (Running) or an answer (ReceiveData). */
public enum SocketWorkStatus {
	Running,
	ReceiveData
}
