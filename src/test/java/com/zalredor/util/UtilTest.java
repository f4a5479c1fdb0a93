/*
 * Checks that the digest comes out as lower-case hex for two fixed inputs, and that settings load
 * from the assets on the class path, while an absent file gives empty properties.
 */
package com.zalredor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class UtilTest {
	@Test
	public void passwordHashIsLowerCaseMd5Hex() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SlpMD5.generateCheckCode("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", SlpMD5.generateCheckCode(""));
	}

	@Test
	public void settingsAreReadFromTheAssetsOnTheClassPath() {
		Properties prop = ProUtil.getProperties("ServerConfig.properties");
		// Server.Servlet must point at a local port under /xdjgzx/servlet and must begin with
		// Server.Address followed by a slash.
		assertTrue(prop.getProperty("Server.Servlet").matches("http://127\\.0\\.0\\.1:\\d+/xdjgzx/servlet"));
		assertTrue(prop.getProperty("Server.Servlet").startsWith(prop.getProperty("Server.Address") + "/"));
		assertEquals(0, ProUtil.getProperties("Missing.properties").size());
	}
}
