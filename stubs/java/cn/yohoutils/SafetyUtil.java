/*
 * Stand-in for the maker's utility library class cn.yohoutils.SafetyUtil (not served by any
 * registry): MD5 digests as lowercase hex, 32 characters, or the middle 16 when asked for "16".
 */
package cn.yohoutils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SafetyUtil {

	public static String encryptStringToMd5(String str, String length) {
		if (str == null) {
			return null;
		}
		try {
			return encryptBytesToMd5(str.getBytes("UTF-8"), length);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String encryptBytesToMd5(byte[] bytes, String length) {
		if (bytes == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			String md5 = sb.toString();
			return "16".equals(length) ? md5.substring(8, 24) : md5;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
