package com.tormerix.commu;

import java.net.Socket;

/** Plain TCP connection to the acquirer host. */
public class SocketConnection extends Connection {

	@Override
	protected Socket createSocket() {
		// An unconnected socket; Connection.connect applies the address and timeouts.
		return new Socket();
	}
}
