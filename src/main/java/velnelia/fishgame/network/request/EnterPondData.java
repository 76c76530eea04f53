/*
 * Carries a pond enter or leave report with the user's catch stats and coins; toString prints
 * every field except allNum.
 */
package velnelia.fishgame.network.request;

/**
 * 进入鱼塘上报参数
 */
public class EnterPondData {

    public String userId;
    public int pondId;
    public int state;           // 0,进入； 1，离开
    public int fishWeight;      // 最大鱼重量(单位:g）
    public int fishNum;         // 钓过的鱼数量
    public int coins;           // 现有的钱币
    public int fishDuration;    // 钓鱼总时长
    /**
     * Defaults to -1 instead of 0, so an unset value differs from a real zero count.
     */
    public int allNum = -1;     // 之前全部的数量
    public String nickname;     // 昵称

    @Override
    public String toString() {
        return "EnterPondData{" +
                "userId='" + userId + '\'' +
                ", pondId=" + pondId +
                ", state=" + state +
                ", fishWeight=" + fishWeight +
                ", fishNum=" + fishNum +
                ", coins=" + coins +
                ", fishDuration=" + fishDuration +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
