/*
 * Plain field holder with a start time, an int state and two user ids, userId and watcherId.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 查询直播列表
 */
public class QueryWatchListData {

    public long startTime;
    public int state;
    public String userId;
    public String watcherId;
}
