/*
 * Plain field holder pairing a user id with a numeric watch id, with the same fields as
 * EnterWatchData.
 */
package velnelia.fishgame.network.data.watch;

/**
 * 查询围观人员
 */
public class QueryWatchUserData {

    public String userId;
    public int watchId;
}
