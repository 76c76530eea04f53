/*
 * Flat record tying a user and a pond to a fish type, with max weight, level and login type.
 */
package velnelia.fishgame.game.data;

public class FishTypeOrderData {
    public String userId;
    public String username;
    public int pondId;
    public int fishType;
    public long createTime;
    public int maxWeight;
    public int level;
    public int loginType;
}
