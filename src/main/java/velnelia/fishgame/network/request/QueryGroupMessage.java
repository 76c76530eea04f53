/*
 * Group message query with a cutoff time; dir takes EARLIER (0) or LATER (1), and teamId stays 0
 * unless set.
 */
package velnelia.fishgame.network.request;

/**
 * 团队信息查询
 */
public class QueryGroupMessage {
    public static final int EARLIER = 0;
    public static final int LATER = 1;

    public long updateTime;
    public int groupId;
    public int groupType;   // 1. 互助团队；2. 大赛队伍
    public int teamId = 0;  // 可选
    public int dir;
}
