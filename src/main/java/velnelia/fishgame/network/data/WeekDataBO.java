/*
 * Carries one week's contest summary: winners ranked by weight and by count, the winners' words,
 * sponsors, the player's own two ranks and the total number of players. Every field is private.
 * Each one is read and written only through plain getters and setters, which store and return the
 * given values unchanged.
 */
package velnelia.fishgame.network.data;

import velnelia.fishgame.data.PlayerInfo;
import velnelia.fishgame.data.SponsorInfo;
import velnelia.fishgame.ui.week.WinnerWords;

/**
 * 周赛数据（不包括所有参赛用户列表）
 */
public class WeekDataBO {

	private WinnerWords[] winnerWords;// 获奖位置的人说的话
	private PlayerInfo[] winnerByWeight;// 获奖位置的人的编号和昵称
	private PlayerInfo[] winnerByNum;// 获奖位置的人的编号和昵称
	private int sortByWeight;// 自己的分数排名
	private int sortByNum;// 自己的尾数排名 
	private int playerNum;// 总参赛人数
	private SponsorInfo[] sponsorInfo;// 赛事赞助商信息
	private int result; // 是否有比赛：0-有 1-没有

	public int getPlayerNum() {
		return playerNum;
	}

	public int getResult() {
		return result;
	}

	public int getSortByNum() {
		return sortByNum;
	}

	public int getSortByWeight() {
		return sortByWeight;
	}

	/**
	 * Returns the stored array itself, as the other array getters do, so writing into it changes
	 * this object's data.
	 */
	public SponsorInfo[] getSponsorInfo() {
		return sponsorInfo;
	}

	public PlayerInfo[] getWinnerByNum() {
		return winnerByNum;
	}

	public PlayerInfo[] getWinnerByWeight() {
		return winnerByWeight;
	}

	public WinnerWords[] getWinnerWords() {
		return winnerWords;
	}

	public void setPlayerNum(int playerNum) {
		this.playerNum = playerNum;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setSortByNum(int sortByNum) {
		this.sortByNum = sortByNum;
	}

	public void setSortByWeight(int sortByWeight) {
		this.sortByWeight = sortByWeight;
	}

	public void setSponsorInfo(SponsorInfo[] sponsorInfo) {
		this.sponsorInfo = sponsorInfo;
	}

	public void setWinnerByNum(PlayerInfo[] winnerByNum) {
		this.winnerByNum = winnerByNum;
	}

	public void setWinnerByWeight(PlayerInfo[] winnerByWeight) {
		this.winnerByWeight = winnerByWeight;
	}

	public void setWinnerWords(WinnerWords[] winnerWords) {
		this.winnerWords = winnerWords;
	}

}
