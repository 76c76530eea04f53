package velnelia.fishgame.game.utils;

/**
 * MD5 摘要，由 ui.pay.weixin.MD5Util 完成：32 位小写十六进制，UTF-8 编码
 */
public class MD5Util {

    public static String md5(String s) {
        return velnelia.fishgame.ui.pay.weixin.MD5Util.MD5Encode(s, "UTF-8");
    }
}
