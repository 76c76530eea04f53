/*
 * Pairs a week start time with curOrder for a weekly team query.
 */
package velnelia.fishgame.network.data.team;

public class QueryTeamWeekData {

    public long weekStartTime;
    /**
     * 当前小队全服排名
     */
    public int curOrder;
}
