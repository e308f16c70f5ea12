package com.tormerix.commu.define;

/**
 * Progress of an exchange with the acquirer host: status 0 init, 1 connecting, 2 connected,
 * 3 sent, 4 received (resp holds the answer); errors carry a code and a message.
 */
public interface CommuListener {

	/**
	 * resp carries data only with status 4, the received answer.
	 */
	void OnStatus(int status, byte[] resp);

	void OnError(int errorCode, String message);
}
