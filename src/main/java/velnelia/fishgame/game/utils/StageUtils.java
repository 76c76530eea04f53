package velnelia.fishgame.game.utils;

import velnelia.fishgame.game.data.FishPond;

/**
 * 钓鱼关卡工具
 */
public class StageUtils {

    /**
     * 钓到一条鱼得到的金币：鱼塘 bonus 为 0 时没有金币，否则每公斤得 bonus 个金币（至少 1 个）。
     * 养鱼场（pondType 4）的费用在卖鱼时按总重量一次结算（DataManager.soldFarmFish），这里不计。
     * 鱼类 99 不是有效的鱼，没有金币。
     * 第 4 个参数在各调用处含义不同（金币余额、游戏分钟），这里不用。
     */
    public static int getAwardScore(int fishType, int weight, FishPond pond, int unused) {
        if (pond == null || fishType == 99 || pond.getPondType() == FishPond.POND_FISH_FARM || pond.getBonus() == 0) {
            return 0;
        }
        int award = pond.getBonus() * weight / 1000;
        return award == 0 ? 1 : award;
    }
}
