/*
 * Plain field holder for one person in a watch: level, user id, display name and watch id.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 围观人员
 */
public class WatchUserData {

    public int level;
    public String userId;
    public String username;
    public int watchId;
}
