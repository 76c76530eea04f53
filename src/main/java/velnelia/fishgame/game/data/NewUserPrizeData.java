/*
 * Product offer with its prize list; oldPrice is text while productPrice is an int.
 */
package velnelia.fishgame.game.data;

import java.util.List;

public class NewUserPrizeData {
    public int productId;
    public String productName;
    public String oldPrice;
    public int productPrice;
    public int coinNum;
    public List<NewUserPrizeItem> prizeList;
}
