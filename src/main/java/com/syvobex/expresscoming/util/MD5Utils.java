/*
 * Hashes a string with MD5 and writes each byte as two hex digits, giving 32 characters; a failure
 * to get the algorithm or charset is rethrown as a RuntimeException.
 */
package com.syvobex.expresscoming.util;

import java.security.MessageDigest;

public class MD5Utils {

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
