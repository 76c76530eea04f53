/*
 * Carries one row of a tournament ranking as plain public fields. sortType holds one of the SORT_*
 * values, and toString prints every field for logging. SORT_TOTAL is 100, which keeps it apart
 * from the per-category flags 0 to 6.
 */
package velnelia.fishgame.network.data;

/**
 * 赛事总积分排行信息。
 **/
public class TourneyScoreDetail {

    /**
     * 按照积分排序的标志
     */
    public static final int SORT_TOTAL = 100;
    /**
     * 按总钓获量排序标志
     */
    public static final int SORT_WEIGHT = 0;
    /**
     * 按总钓获尾数排序标志
     */
    public static final int SORT_NUMBER = 1;
    /**
     * 按单尾最大钓获排序标志
     */
    public static final int SORT_MAX_WEIGHT = 2;
    /**
     * 按最会搞红排序标志
     */
    public static final int SORT_RED_FISH = 3;
    /**
     * 按最会猜鱼排序标志
     */
    public static final int SORT_GUESS_FISH = 4;
    /**
     * 按最积极排序标志
     */
    public static final int SORT_JI_WEIGHT = 5;
    /**
     * 按最活跃排序标志
     */
    public static final int SORT_JI_NUMBER = 6;

    /**
     * 排名时间
     */
    public long monthStartTime;
    /**
     * 排行顺序
     */
    public int sortType;
    /**
     * 该排行的数值
     */
    public int sortIndex;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 用户昵称
     */
    public String username;
    /**
     * 参赛次数
     */
    public int inNum;
    /**
     * 赢赛次数
     */
    public int winNum;
    /**
     * 总积分
     */
    public int allScore;

    /**
     * 用户等级
     */
    public int level = 1;

    /**
     * Starts at -1, as does showColor, so an unassigned value can be told apart from a real zero.
     */
    public int loginType = -1;
    public int showColor = -1;

    @Override
    public String toString() {
        // userId and username print inside single quotes. A null String prints as the text null
        // rather than throwing, because Java string concatenation converts null that way.
        return "TourneyScoreDetail{" +
                "monthStartTime=" + monthStartTime +
                ", sortType=" + sortType +
                ", sortIndex=" + sortIndex +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", inNum=" + inNum +
                ", winNum=" + winNum +
                ", allScore=" + allScore +
                ", level=" + level +
                ", loginType=" + loginType +
                ", showColor=" + showColor +
                '}';
    }
}
