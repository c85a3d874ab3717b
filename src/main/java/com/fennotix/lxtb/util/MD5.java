/*
 * Hashes strings or byte arrays with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.fennotix.lxtb.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5 {

	/**
	 * 字符串按 UTF-8 取 MD5（登录、找回、修改密码时发送的密码）
	 */
	public static String MD5Encode(String origin) {
		try {
			return getMessageDigest(origin.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this only turns the checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives a value from 0 to 255, and %02x pads it to two digits, so 10
				// becomes 0a rather than a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
