/*
 * Plain field holder with a user id and an onlyPublic flag that is false by default.
 */
package velnelia.fishgame.network.request;

/**
 * 起鱼报告查询
 */
public class QueryFishReportData {

    public String userId;
    public boolean onlyPublic;
}
