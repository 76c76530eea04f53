/*
 * Pairs the requesting user's ID with the ID of the team to join.
 */
package velnelia.fishgame.network.data.team;

/**
 * 加入小队
 *
 **/
public class JoinTeamData {

    public String userId;
    public int teamId;
}
