/*
 * Selects a team's members by state, using one of the three state constants, together with an
 * update time.
 */
package velnelia.fishgame.network.data.team;

/**
 * 查询小队成员
 *
 **/
public class QueryTeamMemberData {

    // 申请中：0
    // 正常：1
    // 拉黑：2
    public static final int APPLYING = 0;
    public static final int NORMAL = 1;
    public static final int BLOCKED = 2;
    public int teamId;
    /**
     * 成员状态
     */
    public int state;
    public long updateTime;
}
