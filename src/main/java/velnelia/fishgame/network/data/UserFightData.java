/*
 * Holds one PK participant's score summary as public fields. loginType and showColor start at -1
 * until they are assigned.
 */
package velnelia.fishgame.network.data;

/**
 * 参与pk的用户
 *
 **/
public class UserFightData {

    public String userId;
    public String username;
    public int loginType = -1;
    public int level;
    public long updatetime;
    /**
     * 上一场PK的分数差
     */
    public int lastChange;
    /**
     * 积分
     */
    public int fightNum;
    /**
     * 排序/显示用  颜色
     */
    public int showColor = -1;

}
