package velnelia.fishgame.game.utils;

/**
 * 装备工具
 */
public class GearUtils {

    /**
     * 装备或装备位所属的类别：id 的千位，如 6001、6010、6020 属于 6000（拟饵）
     */
    public static int getCategoryId(int id) {
        return id / 1000 * 1000;
    }
}
