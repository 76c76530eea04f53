/*
 * Holds the app identifiers, keys and secrets as compile-time constants. ShareManager reads the
 * WeChat app id when it registers with the WeChat SDK, and the QQ app id when it creates the QQ
 * client.
 */
package velnelia.fishgame.ui.share;

public class ShareConsts {

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String ALI_APP_KEY = "YOUR_ALI_APP_KEY";
    public static final String ALI_APP_SECRET = "YOUR_ALI_APP_SECRET";
    public static final String BAIDU_PUSH_APP_KEY = "YOUR_BAIDU_PUSH_APP_KEY";
}
