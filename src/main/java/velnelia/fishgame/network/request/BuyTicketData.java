/*
 * Plain field holder for a ticket purchase: user, pond, price, quantity and coins.
 */
package velnelia.fishgame.network.request;

/**
 * 购买
 */
public class BuyTicketData {

    public int coins;
    public int pondId;
    public int price;
    public int quantity;
    public String userId;
}
