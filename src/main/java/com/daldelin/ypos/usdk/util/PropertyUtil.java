package com.daldelin.ypos.usdk.util;

import java.util.Properties;

/** SDK settings; a Java system property "usdk.<name>" overrides the default. */
public class PropertyUtil {

	private static final Properties DEFAULTS = new Properties();

	static {
		DEFAULTS.setProperty("TCP_Timeout_Second", "30");
	}

	public static int getPropertyInt(String name) {
		return Integer.parseInt(System.getProperty("usdk." + name, DEFAULTS.getProperty(name, "0")).trim());
	}
}
