/*
 * Plain field holder with a tourney id, a user id and an int order.
 */
package velnelia.fishgame.network.request;

/**
 * 查询比赛结果
 */
public class QueryTourneyResult {

    public int tourneyId;
    public String userId;
    public int order;
}
