/*
 * Record of a user's fish of one type and weight in a pond. level defaults to 1, loginType to -1,
 * and weightParam is null until set.
 */
package velnelia.fishgame.game.data;

import velnelia.fishgame.network.data.FishWeightParam;

public class MaxFishBO {
    public String userId;
    public int pondId;
    public int fishType;
    public int fishWeight;
    public long createTime;
    public int level = 1;
    public String name;
    public int loginType = -1;

    public FishWeightParam weightParam;
}
