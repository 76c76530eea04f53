/*
 * Holds a team's full details as public fields. These include the captain, the team state, the
 * reader's own state, rank and role, the member, applicant and active counts, and the score.
 */
package velnelia.fishgame.network.data.team;

import java.util.List;

import velnelia.fishgame.network.data.wish.WishNum;

/**
 * 包含鱼队新增的各个属性
 *
 **/
public class TeamFullInfo {
    public int teamId;
    public String teamName;
    public String teamIcon;
    public String captainId;
    public String captainName;
    /**
     * 鱼队创建时间
     */
    public long createTime;
    /**
     * 队伍状态
     */
    public int state;
    /**
     * 0:正常；1:黑名单；2:申请中
     */
    public int selfState;
    public int selfOrder;
    public long endTime;
    public String slogan;
    public String captainQq;
    /**
     * 身份  0:普通成员；1：副队长；2：队长
     */
    public int selfRight = 0;

    public List<WishNum> awardWishs;
    public int memberNum;
    public int applyNum;
    public int activeNum;
    /**
     * fishWeightRate starts at 1.0 and selfRight at 0, so an unfilled object reads as an ordinary
     * member with a rate of one.
     */
    public double fishWeightRate = 1.0;
    public int allScore;
    public int teamType;
}
