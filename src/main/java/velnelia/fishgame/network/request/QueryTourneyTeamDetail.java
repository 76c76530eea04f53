package velnelia.fishgame.network.request;

/**
 * Same fields as QueryTourneyResult, plus a teamId.
 */
public class QueryTourneyTeamDetail {
	public int tourneyId;   // 竞赛id
	public int teamId;		// 队伍id
	public int order;		// 排名
	public String userId;	// 查询者
}
