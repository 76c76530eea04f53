/*
 * Hashes bytes with MD5 and writes each digest byte as two lowercase hex digits, so byte -1 gives
 * "ff" and 10 gives "0a"; returns null if MD5 is unavailable.
 */
package velnelia.fishgame.ui.pay.weixin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Returns the lowercase hex MD5 of the bytes (32 characters).
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(buffer)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
