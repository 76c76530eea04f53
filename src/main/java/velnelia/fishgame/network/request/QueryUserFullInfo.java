/*
 * Plain field holder with the asker's id and the friend's id.
 */
package velnelia.fishgame.network.request;

/**
 * 用户完整信息查询
 */
public class QueryUserFullInfo {

    public String selfId;
    public String friendId;
}
