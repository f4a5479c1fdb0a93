package com.zalredor.util;

import java.io.InputStream;
import java.util.Properties;

public class ProUtil {
	/**
	 * Reads a settings file shipped in the assets folder, found on the class path as /assets/name.
	 * A missing or unreadable file gives empty properties.
	 */
	public static Properties getProperties(String name) {
		Properties prop = new Properties();
		try {
			InputStream in = ProUtil.class.getResourceAsStream("/assets/" + name);
			// A missing file gives a null stream; load then throws, and the catch leaves the
			// properties empty.
			prop.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prop;
	}
}
