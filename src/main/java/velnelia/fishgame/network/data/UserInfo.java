/*
 * Holds a user's profile and statistics as plain public fields. These include tournament counts,
 * team membership, PK score, catch totals and a list of WishNum entries in awardWishs.
 */
package velnelia.fishgame.network.data;

import java.util.List;

import velnelia.fishgame.network.data.wish.WishNum;

/**
 * User's info
 *
 **/
public class UserInfo {

    public String userId;
    public String nickname;
    public String country;
    public String province;
    public String remark;
    public int regType;
    public long maxFishTime;
    public int maxfishWeight;
    public int score;
    /**
     * level starts at 1 and fightNum at 1000, so a new object carries these values before any data
     * is filled in.
     */
    public int level = 1;
    public int weekSort = 0;
    public long registerTime;
    public String selfWords;
    public List<WishNum> awardWishs;
    /**
     * 消息排行
     */
    public int pubSort = 0;
    /**
     * 赛事参与次数
     */
    public int tourneyCount;
    /**
     * 所属团队值
     */
    public int teamId;
    /**
     * 所属团队名称
     */
    public String teamName;
    /**
     * 赛事中奖次数
     */
    public int awardCount;
    /**
     * PK积分
     */
    public int fightNum = 1000;
    /**
     * 头像
     */
    public String picUrl;
    /**
     * 关注人数
     */
    public int attention;
    /**
     * qq号码
     */
    public String qq;

    /**
     * email
     */
    public String email;
    /**
     * fishWeight is a long while maxfishWeight is an int, so this total can exceed the int range.
     */
    public long fishWeight;
    /**
     * 获得总数量
     */
    public int fishNum;
    /**
     * 最大鱼尾类型
     */
    public int maxFishType;
}
