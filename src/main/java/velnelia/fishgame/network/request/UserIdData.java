/*
 * Request body holding just a user id.
 */
package velnelia.fishgame.network.request;

/**
 * 只含用户ID的请求数据
 */
public class UserIdData {
    public String userId;
}
