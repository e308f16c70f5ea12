/*
 * Sends commuParams' name-value pairs as a UTF-8 URL-encoded form POST to its URL and reports the
 * outcome to the listener. On HTTP 200 it sends status 4 with the body bytes; otherwise it sends
 * error -1 with the status line or the exception message.
 */
package com.tormerix.commu;

import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostCommu {
	/**
	 * These fields are overwritten on every dataCommu call, so only the latest request and
	 * response are kept.
	 */
	private HttpPost httpPost = null;
	private HttpResponse httpResponse = null;
	private String receiveMsg = null;
	
	public void dataCommu(CommuParams commuParams, CommuListener listener){
		try {
			httpPost = new HttpPost(commuParams.getURL());
			httpPost.setEntity(new UrlEncodedFormEntity(commuParams
					.getHttpCommuParams(), "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpPost);
			System.out.println(httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				System.gc();
				InputStreamReader isr = new InputStreamReader(httpResponse
						.getEntity().getContent());
				BufferedReader br = new BufferedReader(isr);
				StringBuffer bf = new StringBuffer();
				String string = null;
				receiveMsg = "";
				// Lines are joined with their line breaks dropped, so a body of "ab\ncd" arrives
				// as "abcd".
				while (true) {
					string = br.readLine();
					if (string == null) {
						break;
					} 
					receiveMsg += string;
					
					System.out.println("string的长度 = " + string.length());
				}
				br.close();
				isr.close();
				httpResponse.setEntity(null);
				string = null;
				System.gc();
				System.out.println("result:" + receiveMsg);
				// getBytes() with no argument encodes using the platform default charset.
				listener.OnStatus(4,receiveMsg.getBytes());
			} else {
				if (httpResponse.getEntity() != null) {
					// Consuming the entity of a failed response releases its connection before the
					// error is reported.
					httpResponse.getEntity().consumeContent();
				}
				listener.OnError(-1, httpResponse.getStatusLine().toString());
			}
			
			} catch (Exception e) {
				listener.OnError(-1, e.getMessage());
			}
		
	}
	
	
	
	
}
