/*
 * Reversibly scrambles text by XOR-ing each byte with 123 and Base64-encoding the result, and
 * separately produces upper-case hex MD5 digests. encode and decode both use the platform default
 * charset, so a round trip works only where both sides share it.
 */
package com.dalvotia.util;

import com.dalvotia.encoding.Base64Decoder;
import com.dalvotia.encoding.Base64Encoder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String encode(String source) {
		byte[] bsrc = source.getBytes();
		for (int i = 0; i < bsrc.length; i++) {
			// XOR with the same value is its own inverse, which is why decode repeats this loop
			// after Base64 decoding.
			bsrc[i] ^= 123;
		}

		return new Base64Encoder().encode(bsrc);
	}

	public static String decode(String source) throws IOException {
		byte[] result = new Base64Decoder().decode(source);

		for (int i = 0; i < result.length; i++) {
			result[i] ^= 123;
		}

		return new String(result);
	}

	public static String hashString(String param) {
		if (param != null && param.length() != 0) {
			return hashToHex(param.getBytes());
		} else {
			// Null and empty input both give an empty string instead of a digest.
			return "";
		}
	}

	public static String hashToHex(byte[] data) {
		byte[] digest = digest(data);
		return toHex(digest);
	}

	private static String toHex(byte[] data) {
		if (data == null)
			return "";

		int length = data.length;

		if (length <= 0) {
			return "";
		} else {
			char[] chars = new char[length << 1];

			for (int i = 0, j = 0; i < length; ++i) {
				// >>> binds tighter than &, so this takes the high nibble; for example, byte 0xAB
				// gives 'A' then 'B', and a negative byte still masks to a value from 0 to 15.
				chars[j++] = HEX_CHARS[0xF & data[i] >>> 4];
				chars[j++] = HEX_CHARS[0xF & data[i]];
			}

			return new String(chars);
		}
	}

	public static byte[] digest(byte[] content) {
		return digestWith(content, "MD5");
	}

	private static byte[] digestWith(byte[] content, String algorithm) {
		if (content != null && content.length > 0) {
			try {
				MessageDigest digest = MessageDigest.getInstance(algorithm);
				digest.update(content);
				return digest.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		// Reached for null or empty content or for an unknown algorithm; toHex turns this null
		// into an empty string.
		return null;
	}
}
