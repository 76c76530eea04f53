/*
 * Plain field holder with a user id, a friend id, remark text and a long update time.
 */
package velnelia.fishgame.network.request;

/**
 * 用户备注和不查看功能
 */
public class UserRemarkData {

    public String userId;
    public String friendId;
    public String remark;
    public long updatetime;
}
