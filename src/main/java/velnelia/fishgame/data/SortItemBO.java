/*
 * One entry of a fish ranking list, with user id, name, total weight and count. level and
 * loginType are public fields without accessors, defaulting to 1 and -1 as in PlayerInfo.
 */
package velnelia.fishgame.data;

/**
 * 排行项数据
 */
public class SortItemBO {

    private String userId;
    private String name;
    /**
     * A long, unlike the int fishWeight in PlayerInfo, so copying a value from here into
     * PlayerInfo needs a cast.
     */
    private long fishWeight;
    private int fishNum;
    public int level = 1;
    public int loginType = -1;

    public int getFishNum() {
        return fishNum;
    }

    public long getFishWeight() {
        return fishWeight;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setFishNum(int fishNum) {
        this.fishNum = fishNum;
    }

    public void setFishWeight(long fishWeight) {
        this.fishWeight = fishWeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
