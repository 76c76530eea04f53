/*
 * Turns flat XML replies into a tag-to-text map, and makes random strings for payment requests by
 * passing random input to MD5.getMessageDigest.
 */
package velnelia.fishgame.ui.pay.weixin;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;

public class WeixinPayManager {

	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT :
						break;
					case XmlPullParser.START_TAG :
						// Every element except the root tag named xml is stored under its tag name
						// with its text; a repeated tag keeps its last value, and any parse error
						// is logged and yields null instead of a map.
						if (!"xml".equals(nodeName)) {
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG :
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			Log.e("PAY", e.toString());
		}
		return null;
	}

	public String genNonceStr() {
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[16];
		// Sixteen bytes from SecureRandom are the hash input, so the result does not depend on the
		// clock.
		random.nextBytes(bytes);
		return MD5.getMessageDigest(bytes);
	}

	public String genOutTradNo() {
		SecureRandom random = new SecureRandom();
		// The hashed input is the current time in milliseconds plus a random value from 0 to 9999,
		// written as decimal text.
		return MD5.getMessageDigest(String.valueOf(System.currentTimeMillis() + random.nextInt(10000)).getBytes());
	}
}
