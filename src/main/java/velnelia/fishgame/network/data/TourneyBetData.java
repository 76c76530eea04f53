/*
 * One user's bets in a tourney: the count and the coins, with defaults of level 1, loginType -1
 * and showColor 0.
 */
package velnelia.fishgame.network.data;

public class TourneyBetData {
    public int tourneyId;
    public String userId;
    public String username;
    public int num;
    public int coins;
    public int level = 1;
    public int loginType = -1;
    public int showColor;
}
