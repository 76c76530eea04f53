/*
 * Holds a user's purchase record: time, state, SKU, order ID and token.
 */
package velnelia.fishgame.network.data.team;

public class GoogleRenewTeamData {

    public String userId;
    public long purchaseTime;
    public int purchaseState;
    public String sku;
    public String orderId;
    public String purchaseToken;
}
