/*
 * Holds the current player's profile and ranking figures in public fields that also have getters
 * and setters, so both access styles read and write the same values. Defaults are an empty userId,
 * level 1 and loginType -1; name stays null and the counts start at 0.
 */
package velnelia.fishgame.data;

/**
 * 玩家信息
 */
public class PlayerInfo {

    public String name;
    public String userId = "";// 玩家id
    public int level = 1;// 玩家等级
    public int sortByNum;// 钓鱼排行（按尾数）
    public int sortByWeight;// 钓鱼排行（按重量）
    /**
     * fishNum and fishWeight are ints here, while SortItemBO keeps the weight as a long.
     */
    public int fishNum;
    public int fishWeight;
    /**
     * -1 is the value before any login type is set.
     */
    public int loginType = -1;

    public int getFishNum() {
        return fishNum;
    }

    public int getFishWeight() {
        return fishWeight;
    }

    public int getLevel() {
        return level;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public int getSortByNum() {
        return sortByNum;
    }

    public int getSortByWeight() {
        return sortByWeight;
    }

    public String getUserId() {
        return userId;
    }

    public void setFishNum(int i) {
        fishNum = i;
    }

    public void setFishWeight(int i) {
        fishWeight = i;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setLoginType(int i) {
        loginType = i;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortByNum(int i) {
        sortByNum = i;
    }

    public void setSortByWeight(int i) {
        sortByWeight = i;
    }

    public void setUserId(String id) {
        userId = id;
    }

}
