/*
 * One gear entry of a prize list, with count, name, order, coins and product id.
 */
package velnelia.fishgame.game.data;

public class NewUserPrizeItem {
    public int gearId;
    public int gearNum;
    public String gearName;
    public int gearOrder;
    public int coins;
    public int productId;
}
