package velnelia.fishgame.game.utils;

import velnelia.fishgame.game.data.FishPond;

/**
 * 钓鱼关卡工具
 */
public class StageUtils {

    /**
     * 钓到一条鱼得到的金币。
     * 养鱼场（pondType 4）按 priceDay 每公斤收费，结果为负（至少花 1 个金币），与 DataManager.isEnoughPaidFarm 的算法相同；
     * 其它鱼塘 bonus 为 0 时没有金币，否则每公斤得 bonus 个金币（至少 1 个）。鱼类 99 不是有效的鱼，没有金币。
     * 第 4 个参数在各调用处含义不同（金币余额、游戏分钟），这里不用。
     */
    public static int getAwardScore(int fishType, int weight, FishPond pond, int unused) {
        if (pond == null || fishType == 99) {
            return 0;
        }
        if (pond.getPondType() == FishPond.POND_FISH_FARM) {
            int cost = pond.getPriceDay() * weight / 1000;
            return cost == 0 ? -1 : -cost;
        }
        if (pond.getBonus() == 0) {
            return 0;
        }
        int award = pond.getBonus() * weight / 1000;
        return award == 0 ? 1 : award;
    }
}
