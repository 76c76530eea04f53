/*
 * Plain field holder with a user id and a long statDate day value.
 */
package velnelia.fishgame.network.request;

/**
 * 每天稀有鱼查询
 */
public class QueryGoodFishReportData {

    public String userId;
    public long statDate;   // 日期
}
