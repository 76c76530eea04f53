/*
 * Holds one member's contribution entry in a team: user ID, name, icon, score, type, team and
 * level.
 */
package velnelia.fishgame.network.data.team;

public class TeamContributorData {

    public String userId;
    public String userName;
    public String icon;
    /**
     * 贡献值；没有则显示为0
     */
    public int score;
    public int type;
    public int teamId;
    public int userLevel;
}
