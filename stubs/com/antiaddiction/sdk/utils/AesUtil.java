// Stand-in for the anti-addiction kit's AES helper (com.antiaddiction.sdk, not served by any registry).
// The stand-in stores no encrypted identity, so the stored text is handed back as it is.
package com.antiaddiction.sdk.utils;

public class AesUtil {
    public static String getDecryptStr(String data, String key) throws Exception {
        return data == null ? "" : data;
    }
}
