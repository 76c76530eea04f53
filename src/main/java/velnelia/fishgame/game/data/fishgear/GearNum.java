package velnelia.fishgame.game.data.fishgear;

/**
 * 装备消耗或赠送数量对象
 */
public class GearNum {
    /**
     * 装备id
     */
    public int gearId;
    /**
     * 相关装备数量
     */
    public int num;
}
