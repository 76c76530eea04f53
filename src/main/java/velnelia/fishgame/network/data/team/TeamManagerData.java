/*
 * Names the team, the acting user, the target member and a userRight value.
 */
package velnelia.fishgame.network.data.team;

public class TeamManagerData {
    public int teamId;
    public String userId;
    public String memberId;
    public int userRight;
}
