/*
 * Listener's reply to a signature request, holding raw image bytes and an accepted flag. The flag
 * starts false, so a response that never calls setAccepted counts as not accepted.
 */
package com.adyen.library.callbacks;

import com.adyen.library.util.Util;

public class SignatureResponse extends GenericCallbackResponse {

	private byte[] imageData;
	private boolean accepted = false;

	public byte[] getImageData() {
		return imageData;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public boolean isAccepted() {
		return accepted;
	}
	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}
	
	@Override
	public String toString() {
		return debug();
	}
	
	public String debug() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n--------------------\n");
		sb.append("SignatureResponse\n");
		sb.append("--------------------\n");
		sb.append("accepted : "+accepted+"\n");
		// Image bytes are turned into a String with the platform default charset before
		// condensing, and a null array prints as empty.
		sb.append("imageData : "+(imageData != null ? Util.getCondensedString(new String(imageData)) : "")).append("\n");
		sb.append("--------------------\n");
		return sb.toString();
	}
}
