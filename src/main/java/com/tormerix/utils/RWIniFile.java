/*
 * Reads a whole file into a byte array sized by the file's length, returning null when the path is
 * not a regular file or reading fails.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RWIniFile {

	/** The original request kept for a reversal, or null when none was kept. */
	public static byte[] getOrgSendData(String path) {
		File file = new File(path);
		// Returns null for a missing path or a directory.
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int off = 0;
			// read can return fewer bytes than asked for, so this loops until the buffer is full.
			// If the stream ends early, the remaining bytes stay zero.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return data;
		} catch (IOException e) {
			// The IOException is logged with the path and turned into a null return.
			LogUtil.e(RWIniFile.class, "getOrgSendData " + path + ": " + e.getMessage());
			return null;
		}
	}
}
