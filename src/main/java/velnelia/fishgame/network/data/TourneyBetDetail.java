/*
 * One bet's outcome: the coins, the result, the tourney, the bettor and the user bet on, with
 * award and update times.
 */
package velnelia.fishgame.network.data;

public class TourneyBetDetail {
    public int coins;
    public int betResult;
    public int tourneyId;
    public String userId;
    public String betUserId;
    public long awardTime;
    public long updateTime;
}
