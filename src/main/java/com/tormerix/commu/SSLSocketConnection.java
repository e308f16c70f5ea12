/*
 * Creates an unconnected TLS socket from the platform's default factory; Connection.connect then
 * connects it, and SSLConnection runs the handshake.
 */
package com.tormerix.commu;

import android.os.Build;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** TLS connection to the acquirer host, trusting the system's certificate authorities. */
public class SSLSocketConnection extends SSLConnection {

	@Override
	protected Socket createSocket() throws IOException {
		SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
		// From API 24 this turns on host-name checking, so the server certificate must match the
		// host name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			SSLParameters params = socket.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(params);
		}
		return socket;
	}
}
