package com.zalredor.util;

import java.security.MessageDigest;

public class SlpMD5 {
	/**
	 * The MD5 digest of the UTF-8 bytes of str, as 32 lower-case hex digits.
	 */
	public static String generateCheckCode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather than as
				// a negative number.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
