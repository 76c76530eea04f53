/*
 * Plain field holder with a user id and a monthStartTime that defaults to 0.
 */
package velnelia.fishgame.network.request;

/**
 * 赛季积分排名查询
 */
public class QueryTourneyScoreSort {

    public String userId;
    public long monthStartTime; // 0:默认
}
