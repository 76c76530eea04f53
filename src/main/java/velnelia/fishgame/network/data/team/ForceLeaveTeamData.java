/*
 * Names the acting user, the team and the member to remove.
 */
package velnelia.fishgame.network.data.team;

/**
 * 队长踢人
 *
 **/
public class ForceLeaveTeamData {

    public String userId;
    public int teamId;
    public String memberId;
}
