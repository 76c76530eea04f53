/*
 * Plain field holder with an int state plus user and watch ids; it has no behavior or defaults.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 点赞
 */
public class PraiseWatchData {

    public int state;
    public String userId;
    public int watchId;
}
