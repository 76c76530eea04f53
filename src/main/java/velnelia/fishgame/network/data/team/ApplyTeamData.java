/*
 * Holds a team application: the user, the team, the state and a list of member IDs.
 */
package velnelia.fishgame.network.data.team;

import java.util.List;

public class ApplyTeamData {
    /**
     * State 0, applying, has no constant here.
     */
    public static final int APPROVED = 1;
    public static final int BLACKED = 2;
    public static final int REJECTED = 3;

    public String userId;
    public int teamId;
    // 0:申请中 1:通过 2:拉黑 3:拒绝
    public int state;
    public List<String> members;
}
