/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.xz.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public final class MD5Util {

	/**
	 * 将字符串转为32位小写MD5串（用作磁盘缓存的key）
	 */
	public static String hashKey(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking removes sign extension, so byte -1 gives "ff" rather than "ffffffff".
				// One-digit values get a leading 0, so 10 becomes "0a". Sixteen bytes then give 32
				// characters.
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Without MD5, the key's hashCode is used in decimal, which is shorter and may be
			// negative.
			return String.valueOf(key.hashCode());
		}
	}
}
