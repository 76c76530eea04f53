/*
 * Adds display fields to TourneyBetDetail: the bet user's name, color, level and login type, plus
 * the tourney name.
 */
package velnelia.fishgame.network.data;

public class TourneyBetDetailExt extends TourneyBetDetail {
    public String betUsername;
    public int showColor;
    public int level = 1;
    public int loginType = -1;
    public String tourneyName;
}
