/*
 * Plain field holder naming a user, a watch id and a second user id, the watcher; it has no
 * behavior.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 踢出围观
 */
public class KickWatchData {

    public String userId;
    public int watchId;
    public String watcherId;
}
