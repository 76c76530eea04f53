/*
 * Plain field holder pairing a user id with a tourney id.
 */
package velnelia.fishgame.network.request;

/**
 * 查询比赛排名，奖品信息
 */
public class QueryTourneyAwardData {

    public String userId;
    public int tourneyId;
}
