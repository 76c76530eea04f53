/*
 * Plain field holder with coins, a payment code, a product id and a user id.
 */
package velnelia.fishgame.network.request;

/**
 * 微信支付查询
 */
public class QueryWeixinPayData {

    public int coins;
    public int payment;
    public int productId;
    public String userId;
}
