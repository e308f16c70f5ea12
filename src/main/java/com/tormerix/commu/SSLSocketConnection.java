package com.tormerix.commu;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/** TLS connection to the acquirer host, trusting the system's certificate authorities. */
public class SSLSocketConnection extends SSLConnection {

	@Override
	protected Socket createSocket() throws IOException {
		return SSLSocketFactory.getDefault().createSocket();
	}
}
