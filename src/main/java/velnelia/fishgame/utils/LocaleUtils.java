/*
 * Reduces the device locale to one of three country codes: "tw" for Chinese in Taiwan or Hong
 * Kong, "cn" for Chinese anywhere else, and "us" for any other language. For example, zh-HK gives
 * "tw", zh-SG gives "cn", and en-GB gives "us".
 */
package velnelia.fishgame.utils;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

	public static String TAG = "LocaleUtils";

	public static String LANG_ZH = "zh";
	
	public static String HK = "hk";
	public static String TW = "tw";
	public static String CN = "cn";
	public static String US = "us";

	/**
	 * 取得国家标识：cn:中国，tw：台湾（含香港），us:其他
	 */
	public static String getCountry() {
		String country = Locale.getDefault().getCountry().toLowerCase();
		String language = Locale.getDefault().getLanguage().toLowerCase();
		
		if (TextUtils.equals(country, HK)) {
			country = TW;
		}
		
		if(LANG_ZH.equalsIgnoreCase(language)) {
			if(TextUtils.equals(country, TW))
				return country;
			else return CN;
		}
		else return US;
		
	}
}
