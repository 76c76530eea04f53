/*
 * Plain field holder for one watch entry: a free-form params string, its update time, and user and
 * watch ids.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 动作
 */
public class WatchActionData {

    public String params;
    public long updateTime;
    public String userId;
    public int watchId;
}
