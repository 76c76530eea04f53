/*
 * Holds one past weekly contest entry: its start time, sponsor details and draw prize details.
 */
package velnelia.fishgame.network.data;

public class WeekHisData {

	public int num;
	/**
	 * 赞助商Url
	 */
	public String sponsorUrl;
	/**
	 * 该期比赛的开始时间
	 */
	public long weekStarttime;
	/**
	 * 抽奖的奖品名称
	 */
	public String prizeName;
	/**
	 * 抽奖的奖品图片Url
	 */
	public String prizeUrl;
	/**
	 * 赞助商名称
	 */
	public String sponsorName;
}
