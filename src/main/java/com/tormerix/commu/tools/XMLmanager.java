package com.tormerix.commu.tools;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the communication settings file (e.g. commu.xml: type, ip, port, timeout, ifSSL, url).
 * A copy in the app's files directory wins over the one shipped in the assets.
 */
public class XMLmanager {

	public String getNodeString(Context context, String fileName, String node) throws Exception {
		File file = new File(context.getFilesDir(), fileName);
		// The files-directory copy wins over the asset; the stream is closed even when parsing
		// throws.
		try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
			// The whole file is parsed again for every node read.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList list = doc.getElementsByTagName(node);
			if (list.getLength() == 0) {
				throw new Exception(fileName + " has no " + node);
			}
			// Only the first matching element counts; surrounding whitespace is trimmed.
			return list.item(0).getTextContent().trim();
		}
	}

	public int getNodeInt(Context context, String fileName, String node) throws Exception {
		// Throws NumberFormatException for empty or non-numeric text.
		return Integer.parseInt(getNodeString(context, fileName, node));
	}

	/** 0 socket, 1 HTTP post; a number is taken as it is, anything else is unsupported (999). */
	public int getCommuType(String type) {
		if ("socket".equalsIgnoreCase(type)) {
			return 0;
		}
		if ("http".equalsIgnoreCase(type)) {
			return 1;
		}
		try {
			// Numbers pass through unchecked, so "5" gives type 5; null also ends at 999.
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return 999;
		}
	}
}
