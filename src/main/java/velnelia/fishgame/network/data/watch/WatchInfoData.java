/*
 * Plain field holder describing one watch session: ids, pond, start, end and update times, state
 * and type codes, and the counters curWatcherNum, watcherNum and praiseNum.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 直播信息
 */
public class WatchInfoData {

    public int curWatcherNum;
    public long endTime;
    public int pondId;
    public int praiseNum;
    public long startTime;
    public long updateTime;
    public String userId;
    public int watchId;
    public int watchState;
    public int watchType;
    public int watcherNum;
}
