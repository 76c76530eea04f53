/*
 * Selects a team and a week start time for a contributor query.
 */
package velnelia.fishgame.network.data.team;

/**
 * 查询团队下的贡献值
 *
 **/
public class QueryTeamContributorData {

    public int teamId;
    public long weekStartTime;
}
