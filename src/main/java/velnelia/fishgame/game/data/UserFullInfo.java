package velnelia.fishgame.game.data;

/**
 * 用户资料
 */
public class UserFullInfo {

    public UserBaseInfo baseInfo;// 基本信息
    public long registerDate;// 注册日期
    public int fishNum;// 钓鱼条数
    public long fishWeight;// 总重量
    public int score; //积分
    public MaxFishBO maxFish;// 最大鱼信息
}
