/*
 * Describes one team member. The constants NORMAL, MANAGER and CAPTAIN give the userRight values
 * 0, 1 and 2.
 */
package velnelia.fishgame.network.data.team;

/**
 * 鱼队成员
 *
 **/
public class TeamMemberData {
    // 0：普通成员；1：副队长；2：队长
    public static final int NORMAL = 0;
    public static final int MANAGER = 1;
    public static final int CAPTAIN = 2;

    public String userId;
    public String userName;
    public String icon;
    public long joinTime;
    public int userRight;
    public int userLevel;
}
