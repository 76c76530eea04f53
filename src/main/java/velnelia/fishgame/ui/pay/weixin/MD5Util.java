/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, encoding
 * the text with the given charset or, when that is null or empty, the platform default charset.
 */
package velnelia.fishgame.ui.pay.weixin;

import java.security.MessageDigest;

public class MD5Util {

	private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	
	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		// If any step throws, for example with an unknown charset name, the exception is swallowed
		// and the unhashed copy of the input is returned.
		try {
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charsetname == null || "".equals(charsetname))
				resultString = bytesToHex(md.digest(resultString.getBytes()));
			else
				resultString = bytesToHex(md.digest(resultString
					.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		return resultString;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		for (int i = 0; i < bytes.length; i++) {
			md5str.append(byteToHex(bytes[i]));
		}
		return md5str.toString();
	}
	
	// 返回形式为数字跟字符串
	private static String byteToHex(byte bByte) {
		// A Java byte is signed, so a byte of -1 becomes 255 here, which splits into 15 and 15 and
		// yields "ff".
		int iRet = bByte;  
		if (iRet < 0) {  
			iRet += 256;  
		}  
		int iD1 = iRet/16; //取得商  
		int iD2 = iRet%16; //取得余数  
		return hexDigits[iD1] + hexDigits[iD2];
	}
}
