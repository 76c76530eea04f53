/*
 * Plain field holder with a long update time plus user and watch ids; the update time defaults to
 * zero.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 查看动作
 */
public class QueryWatchActionData {

    public long updateTime;
    public String userId;
    public int watchId;

}
