/*
 * Query between two users with a time cutoff; dir takes EARLIER (0) or LATER (1) and defaults to
 * EARLIER.
 */
package velnelia.fishgame.network.request;

/**
 * 查询关注提示信息
 */
public class QueryFollowMessage {

    public static final int EARLIER = 0;
    public static final int LATER = 1;

    public String selfId;       // 查询者id
    public String friendId;     // 被查询者id
    public int dir;
    public long updateTime;     // 更新时间：发送该值以后的数据
}
