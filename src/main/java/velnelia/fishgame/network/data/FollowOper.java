/*
 * Describes a follow operation by selfId on otherId; operType takes one of the four constants,
 * from 1 for follow through 4 for unban.
 */
package velnelia.fishgame.network.data;

public class FollowOper {
    public static final int FOLLOW = 1;
    public static final int UNFOLLOW = 2;
    public static final int BAN = 3;
    public static final int UNBAN = 4;
    public String selfId;
    public String otherId;
    public int operType;
    public long updateTime;
}
