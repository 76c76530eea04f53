/*
 * Holds one coin cash-out or top-up request together with tables of int codes. The PAY_ codes name
 * payment channels; they are not in order (OPPO is 7, web WeChat is 8), and no code here uses 4 or
 * 5. STATE_START and STATE_OK are 0 and 1. The fields are raw ints, so nothing checks a value
 * against these tables.
 */
package velnelia.fishgame.network.request;

/**
 * 提现，支付宝，微信
 */
public class CoinSaleData {

    public static final int PAY_WX = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_BAIDU = 3;              // 百度钱包
    public static final int PAY_WX_WEB = 8;             // 微信网页支付
    public static final int PAY_OPPO = 7;
    public static final int PAY_ALIPAY_NET = 6;         // 支付宝网页支付
    public static final int STATE_START = 0;
    public static final int STATE_OK = 1;
    public static final int PAY_GOOGLE_PAY = 9;
    public static final int PAY_XIAOMI = 10;
    public static final int PAY_VIVO = 11;

    public static final int FROM_GEAR_SHOP = 1;
    public static final int FROM_FISH_SALE = 2;
    public static final int FROM_OPTIONS = 3;
    public static final int FROM_PROFILE = 4;
    public static final int FROM_PRIZE_COIN = 5;
    public static final int FROM_MAIN = 6;
    public static final int FROM_HINT = 7;
    public static final int FROM_NEW_USER_GIFT = 8;//新手礼包
    public static final int FROM_TEAM = 9;//渔队汤圆礼包

    public String channel;
    public int coins;
    public int payment;
    public int productId;
    public int state;
    public String tradeNo;
    public int type;            // 提现：1，充值：2
    public String userId;
    /**
     * The FROM_ constants extend this list up to 9.
     */
    public int whereFrom;       // 1.装备商店；2.卖鱼；3.选项
}
