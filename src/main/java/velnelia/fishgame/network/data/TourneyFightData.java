/*
 * Holds one user's result from a tournament PK match as plain public fields with no behaviour.
 * loginType starts at -1 until it is assigned.
 */
package velnelia.fishgame.network.data;

/**
 * 与其它用户PK的PK信息
 **/
public class TourneyFightData {

    public String userId;
    public String username;
    public int loginType = -1;
    public int level;
    /**
     * 上一场PK之前的分数
     */
    public int fightBefore;
    /**
     * 上一场PK之后的分数
     */
    public int fightAfter;
    public int punishScore;
    /**
     * 排序用相对分数
     */
    public int relativeScore;

    public int orderScore;
    /**
     * 比赛Id
     */
    public int tourneyId;
}
