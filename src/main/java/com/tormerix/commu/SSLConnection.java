package com.tormerix.commu;

import com.tormerix.commu.exception.ConnectException;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

/** A connection that finishes the TLS handshake before any message goes out. */
public abstract class SSLConnection extends Connection {

	@Override
	public void connect() throws ConnectException {
		super.connect();
		try {
			((SSLSocket) socket).startHandshake();
		} catch (IOException e) {
			throw new ConnectException(3, "TLS handshake failed: " + e.getMessage());
		}
	}
}
