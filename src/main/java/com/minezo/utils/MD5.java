package com.minezo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hexadecimal characters.
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5(byte[] bytes) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
		byte[] hash = digest.digest(bytes);
		char[] out = new char[hash.length * 2];
		for (int i = 0; i < hash.length; i++) {
			out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[hash[i] & 0x0f];
		}
		return new String(out);
	}

	/** Whether the text looks like an MD5 digest: exactly 32 hexadecimal characters. */
	public static boolean isValidMD5String(String s) {
		if (s == null || s.length() != 32) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
