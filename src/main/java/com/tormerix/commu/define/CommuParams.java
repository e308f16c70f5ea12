package com.tormerix.commu.define;

import android.content.Context;

import com.tormerix.commu.tools.XMLmanager;

import org.apache.http.NameValuePair;
import org.apache.http.params.HttpParams;

import java.util.List;

/** Where and how to reach the acquirer host, read from the settings file commu.xml. */
public class CommuParams {

	private final int type;
	private final String ip;
	private final int port;
	private final int timeout;
	private final boolean ifSSL;
	private final String url;
	private HttpParams httpParams;
	private List<NameValuePair> httpCommuParams;

	/**
	 * Every node must be present; a missing one, or a non-number in port, timeout or ifSSL,
	 * throws.
	 */
	public CommuParams(Context context) throws Exception {
		XMLmanager xml = new XMLmanager();
		// type becomes 0 for socket, 1 for HTTP, or 999 when not recognised.
		type = xml.getCommuType(xml.getNodeString(context, "commu.xml", "type"));
		ip = xml.getNodeString(context, "commu.xml", "ip");
		port = xml.getNodeInt(context, "commu.xml", "port");
		timeout = xml.getNodeInt(context, "commu.xml", "timeout");
		// Any positive ifSSL turns TLS on; 0 or a negative value leaves it off.
		ifSSL = xml.getNodeInt(context, "commu.xml", "ifSSL") > 0;
		url = xml.getNodeString(context, "commu.xml", "url");
	}

	/** The form fields of an HTTP post exchange and the client settings that go with them. */
	public void setHttpCommuParams(List<NameValuePair> fields, HttpParams params) {
		// Not read from commu.xml; both stay null until this is called.
		this.httpCommuParams = fields;
		this.httpParams = params;
	}

	public int getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	/** Seconds. */
	public int getTimeout() {
		return timeout;
	}

	public boolean getIfSSL() {
		return ifSSL;
	}

	public String getURL() {
		return url;
	}

	public HttpParams getHttpParams() {
		return httpParams;
	}

	public List<NameValuePair> getHttpCommuParams() {
		return httpCommuParams;
	}
}
