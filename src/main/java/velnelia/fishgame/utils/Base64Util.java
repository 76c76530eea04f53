/*
 * Base64 encoding and decoding for the app, handed directly to the alipay package's Base64 class.
 */
package velnelia.fishgame.utils;

import velnelia.fishgame.ui.pay.alipay.Base64;

/**
 * Base64 转码，由 ui.pay.alipay.Base64 完成（标准字母表，'=' 补位，不换行）
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encode(data);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str);
    }
}
