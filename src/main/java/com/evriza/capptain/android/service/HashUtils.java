/*
 * Turns a string into the lowercase hex SHA-1 of its UTF-8 bytes: 40 characters for the 20-byte
 * digest.
 */
package com.evriza.capptain.android.service;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes identifiers (device, crash, info) into a SHA-1 hex digest.
 */
public final class HashUtils {
	private HashUtils() {
	}

	public static String hash(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);

			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first; masking with 0xf drops the
				// sign extension, so byte -1 (0xff) gives "ff".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(
						Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
