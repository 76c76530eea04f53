/*
 * Holds a bet on a tourney guess: who bets, on which fish type and weight, how many coins, the bet
 * type and the stage. copy returns a new object with the same field values, so later changes to
 * one do not affect the other. The String fields are shared between the two, which causes no
 * problem because Java strings cannot change.
 */
package velnelia.fishgame.network.data;

public class GuessTourneyData {
    public int tourneyId;
    public String userId;
    public String username;
    public int fishType;
    public int fishWeight;
    public int betCoins;
    public int betType;
    public int stageId;

    public GuessTourneyData copy() {
        GuessTourneyData data = new GuessTourneyData();
        data.tourneyId = tourneyId;
        data.userId = userId;
        data.username = username;
        data.fishType = fishType;
        data.fishWeight = fishWeight;
        data.betCoins = betCoins;
        data.betType = betType;
        data.stageId = stageId;
        return data;
    }

    @Override
    public String toString() {
        return "GuessTourneyData{" +
                "tourneyId=" + tourneyId +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", fishType=" + fishType +
                ", fishWeight=" + fishWeight +
                ", betCoins=" + betCoins +
                ", betType=" + betType +
                ", stageId=" + stageId +
                '}';
    }
}
