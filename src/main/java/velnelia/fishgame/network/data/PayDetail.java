/*
 * One payment record: the user, the product id and name, the amount paid, the coins and the time.
 */
package velnelia.fishgame.network.data;

public class PayDetail {
    public String userId;
    public int productId;
    public String productName;
    public int payment;
    public int coins;
    public long updateTime;
}
