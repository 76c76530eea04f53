/*
 * Describes one fish sale: user, coins, weight as a long, a TYPE_ code from 1 to 3, and a device
 * id.
 */
package velnelia.fishgame.network.request;

/**
 * 卖鱼数据
 */
public class FishSaleData {

    public static final int TYPE_FRESH = 1;     // 新鲜鱼
    public static final int TYPE_STOCK = 2;     // 库存鱼
    public static final int TYPE_BET = 3;       // 竞猜鱼

    public String userId;
    public int coins;
    public long weight;    // 鱼重量
    public int type;
    public String phoneImei;    // 手机序列号
}
