/*
 * Plain field holder for winner contact details; weekStartTime is an int, unlike the long times
 * elsewhere.
 */
package velnelia.fishgame.network.request;

/**
 * 大奖用户信息
 */
public class WinnerInfoData {

    public String  userId;
    public String  userName;
    public String  tel;
    public String  addr;
    public String  postCode;
    public String  winnerWords;
    public int weekStartTime;	// 星期的开始时间
}
