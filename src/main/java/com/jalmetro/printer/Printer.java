/*
 * Formats one line of text for a serial printer and writes it out. setText builds a byte buffer
 * holding a two-byte command, an alignment byte, the message bytes and a line ending. print sends
 * that buffer through the port's output stream once and then discards it.
 */
package com.jalmetro.printer;

import android_serialport_api.SerialPort;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Printer {

	private SerialPort mSerialPort = null;
	private OutputStream mOutputStream = null;
	private ArrayList<Byte> mBuffer = null;
	public static final int ALIGN_LEFT = 0x00;
	public static final int ALIGN_RIGHT = 0x01;
	public static final int ALIGN_CENTER = 0x02;

	public Printer(SerialPort serialPort) {
		mSerialPort = serialPort;
		mOutputStream = mSerialPort.getOutputStream();
	}

	public void setText(String msg, int align) {
		mBuffer = new ArrayList<Byte>();
		mBuffer.add((byte) 0x1b);
		mBuffer.add((byte) 0x61);
		// The public constants are not the bytes sent: ALIGN_RIGHT (1) emits 0x02 and ALIGN_CENTER
		// (2) emits 0x01. Any other value leaves only the two command bytes, with no text.
		switch (align) {
		case ALIGN_LEFT:
			mBuffer.addAll(toByteArray((byte) 0x00, msg));
			break;
		case ALIGN_RIGHT:
			mBuffer.addAll(toByteArray((byte) 0x02, msg));
			break;
		case ALIGN_CENTER:
			mBuffer.addAll(toByteArray((byte) 0x01, msg));
			break;
		}
	}

	public void print() {
		if (mBuffer == null)
			return;

		byte[] mByteBuffer = new byte[mBuffer.size()];
		for (int i = 0; i < mByteBuffer.length; i++) {
			mByteBuffer[i] = mBuffer.get(i);
		}

		try {
			if (mSerialPort != null) {
				// Returns before the buffer is cleared, so the same text stays queued.
				if (mOutputStream == null)
					return;
				mOutputStream.write(mByteBuffer);
				mOutputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared even after an IOException, so a later print with no new setText sends nothing.
		mBuffer =null;
	}

	private ArrayList<Byte> toByteArray(byte align, String msg) {
		ArrayList<Byte> mByteArray = new ArrayList<Byte>();
		mByteArray.add(align);
		// Encodes with the platform default charset.
		byte[] bytes = msg.getBytes();
		for (byte b : bytes) {
			mByteArray.add(b);
		}
		mByteArray.add((byte) 0x0A);
		mByteArray.add((byte) 0x0D);
		return mByteArray;
	}

}
