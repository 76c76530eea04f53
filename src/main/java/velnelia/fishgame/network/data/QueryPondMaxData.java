/*
 * Pond, user and day for the query; theDay is an int here, unlike the long in PondMaxFishData.
 */
package velnelia.fishgame.network.data;

/**
 * 查询对应池塘最大鱼种
 */
public class QueryPondMaxData {
    public int pondId;
    public String userId;
    public int theDay;
}
