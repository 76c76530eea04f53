package velnelia.fishgame.data;

import velnelia.fishgame.game.data.MaxFishBO;
import velnelia.fishgame.network.data.UserFightData;

/**
 * 排行结果数据
 */
public class SortResultBO {

    /** 钓鱼比赛排名（多项） */
    public MaxFishBO[] sortByMaxFish;
    /** 钓鱼比赛排名（多项，最近比赛） */
    public MaxFishBO[] sortByRecentMaxFish;
    /** 钓鱼排行，按重量 */
    public SortItemBO[] sortByWeight;
    /** 钓鱼排行，按尾数 */
    public SortItemBO[] sortByNum;
    /** 对战排行，按段位 */
    public UserFightData[] sortByFight;

}
