/*
 * Record of a pond's biggest fish on a given day: who caught it, the fish type, weight, bait,
 * lure, times and the weight inputs used.
 */
package velnelia.fishgame.network.data;

/**
 * 池塘最大鱼种
 */
public class PondMaxFishData {
    public int pondId;
    public String userId;
    public String username;
    public int fishType;
    public int fishWeight;
    public int baitId;
    public int lureId;
    public long updatTime;
    public long theDay;
    public int userLevel;
    public int showColor;
    public FishWeightParam weightParam;
}
