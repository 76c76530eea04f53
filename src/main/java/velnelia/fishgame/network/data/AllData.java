/*
 * Plain data holder that bundles a user's totals (weight, score, fish counts per week and month),
 * a fish weight parameter set and several profile strings into one object.
 */
package velnelia.fishgame.network.data;

public class AllData {
    public String userId;
    public long weightNum;
    public int score;
    public int fishNum;
    public int weekFishNum;
    public int monthFishNum;
    public int weekStartTime;
    public long monthStartTime;
    public String allFish;
    public long updateTime = 0;
    public FishWeightParam weightParam;
    public String userName;
    public String version;
    public String goodsStr;
    public String phoneImei;
    public int weekFishWeight;
    public int monthFishWeight;
}
