/*
 * Request body for a gear purchase: gear id, count, user id and a coin amount.
 */
package velnelia.fishgame.network.request;

/**
 * 购买装备数据
 */
public class GearSaleData {
    public int gearId;
    public int num;
    public String userId;
    public int coins;
}
