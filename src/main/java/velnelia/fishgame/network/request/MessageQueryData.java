/*
 * Plain field holder pairing a user id with a long timestamp.
 */
package velnelia.fishgame.network.request;

/**
 * 信息查询
 */
public class MessageQueryData {

    public String userId;
    public long timestamp;
}
