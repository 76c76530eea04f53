/*
 * Request body for a cheat report: type, description, user id and user name.
 */
package velnelia.fishgame.network.request;

/**
 * 作弊上报数据
 */
public class CheaterData {
    public int type;        // 作弊类型
    public String desc;     // 作弊描述
    public String userId;
    public String name;     // 用户名
}
