/*
 * Plain field holder with a user id and an update-time cutoff that defaults to zero.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 查询祝福信息
 */
public class QueryWishMessage {

    public long updateTime;     // 更新时间，从该时间之后的数据
    public String userId;
}
