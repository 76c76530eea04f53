package velnelia.fishgame.network.request;

/**
 * 竞赛数据
 */
public class QueryTourneyData {

    public long startTime;  // 新赛事大于该时间
    public int tourneyType; // 赛事类型
    /**
     * An unset teamId is 0, which the field comment treats as all teams.
     */
    public int teamId;      // 0:所有，非0：该队
}
