/*
 * Plain field holder pairing a user id with a numeric watch id; it has no behavior.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 进入围观包装
 */
public class EnterWatchData {

    public String userId;
    public int watchId;
}
