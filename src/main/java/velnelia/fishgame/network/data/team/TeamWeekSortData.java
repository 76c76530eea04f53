/*
 * Holds one team's weekly ranking row: the week start time, the team's ID, name and icon, its
 * active and total member counts, its rank and its score.
 */
package velnelia.fishgame.network.data.team;

public class TeamWeekSortData {

    public long weekStartTime;
    public int teamId;
    public String teamName;
    public String icon;
    /**
     * 活跃人数
     */
    public int activeNum;
    /**
     * 团队总人数
     */
    public int memberNum;
    /**
     * 团队排名
     */
    public int selfOrder;
    /**
     * 周赛积分
     */
    public int allScore;
}
