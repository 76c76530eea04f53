/*
 * Holds a week's team count and the winning team's ID, name and icon.
 */
package velnelia.fishgame.network.data.team;

public class TeamWeekTimeData {

    public long weekStartTime;
    public int teamNum;
    public int winTeamId;
    public String winTeamName;
    public String winTeamIcon;
}
