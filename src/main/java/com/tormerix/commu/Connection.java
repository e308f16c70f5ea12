/*
 * Holds the host address and timeout, while subclasses decide how the socket is created. Calls go
 * init, then connect, then any number of send and receive pairs, then disconnect; send and receive
 * use the socket that connect set. I/O failures are rethrown as ConnectException, and failures
 * reading the settings as InitException, each with a numeric code and the cause's message.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.log.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP exchange with the acquirer host. Messages go out as given; an answer is a 2-byte
 * big-endian length and that many bytes, returned with its length header.
 */
public abstract class Connection {

	private String ip;
	private int port;
	/**
	 * Milliseconds, converted from the seconds in the settings.
	 */
	private int timeoutMs;
	protected Socket socket;

	protected abstract Socket createSocket() throws IOException;

	/** Takes host, port and timeout from params, or from commu.xml when params is null. */
	public void init(Context context, CommuParams params) throws InitException {
		try {
			// A null params makes init read the settings file instead.
			if (params == null) {
				params = new CommuParams(context);
			}
		} catch (Exception e) {
			throw new InitException(1, "commu.xml: " + e.getMessage());
		}
		ip = params.getIp();
		port = params.getPort();
		// 30 seconds becomes 30000 ms; 0 means no limit, both for connecting and for each read.
		timeoutMs = params.getTimeout() * 1000;
		// Checked only after reading, so a file without a host or with a port of 0 or less is
		// rejected here.
		if (ip == null || ip.length() == 0 || port <= 0) {
			throw new InitException(1, "host address not set");
		}
	}

	public void connect() throws ConnectException {
		try {
			socket = createSocket();
			// The same limit applies to the connect and, through setSoTimeout below, to every
			// blocking read.
			socket.connect(new InetSocketAddress(ip, port), timeoutMs);
			socket.setSoTimeout(timeoutMs);
			LogUtil.i(getClass(), "connected " + ip + ":" + port);
		} catch (IOException e) {
			throw new ConnectException(3, "connect failed: " + e.getMessage());
		}
	}

	public void send(byte[] data) throws ConnectException {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			// Flushed so the whole message leaves before receive starts waiting.
			out.flush();
		} catch (IOException e) {
			throw new ConnectException(4, "send failed: " + e.getMessage());
		}
	}

	public byte[] receive() throws ConnectException {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Two big-endian bytes: 0x01 0x2C gives 300, and the largest length is 65535.
			int len = in.readUnsignedShort();
			// The header is rebuilt because readUnsignedShort has already consumed it: len 300
			// gives a 302-byte array starting 0x01 0x2C.
			byte[] resp = new byte[len + 2];
			resp[0] = (byte) (len >> 8);
			resp[1] = (byte) len;
			// Blocks until all len bytes arrive; a stream that closes early throws EOFException,
			// reported like any other read error.
			in.readFully(resp, 2, len);
			return resp;
		} catch (IOException e) {
			throw new ConnectException(5, "receive failed: " + e.getMessage());
		}
	}

	public void disconnect() throws ConnectException {
		// Calling this without a connection does nothing.
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			throw new ConnectException(6, "close failed: " + e.getMessage());
		} finally {
			// Cleared even when close fails, so the next connect starts with a new socket.
			socket = null;
		}
	}
}
