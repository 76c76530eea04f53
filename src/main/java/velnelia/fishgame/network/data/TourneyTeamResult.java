package velnelia.fishgame.network.data;

/**
 * 团队赛赛果信息
 *
 **/
public class TourneyTeamResult {

    /**
     * 比赛ID
     */
    public int tourneyId;
    /**
     * 队伍号
     */
    public int teamId;
    /**
     * 队伍名称
     */
    public String teamName;
    /**
     * 队伍头像
     */
    public String teamIcon;
    /**
     * 队伍小队名次
     */
    public int selfOrder;
    /**
     * 队伍参赛数
     */
    public int validNum;
    /**
     * 队伍有效数
     */
    public int validWeight;
    /**
     * 队伍总尾数
     */
    public int fishNum;
    /**
     * 队伍总钓获量
     */
    public int fishWeight;
    /**
     * 是否已领取奖励。0：未领取；1：已领取
     */
    public int getAward;

    /**
     * 队伍类型
     */
    public int teamType;
}
