/*
 * Carries a team ID and a user ID for a team lookup.
 */
package velnelia.fishgame.network.data.team;

/**
 * 根据ID查找
 *
 **/
public class QueryTeamInfo {

    public int teamId;
    public String userId;
}
