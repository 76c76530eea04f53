/*
 * Plain field holder for one ranking row: user details, color and login codes, and wish count.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 祝福排名
 */
public class WishSort {
    public int level;
    public int loginType;
    public int showColor;
    public String userId;
    public String username;
    public int wishNum;
}
