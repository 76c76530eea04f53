package velnelia.fishgame.game.data.fishgear;

/**
 * 玩家装备的计时
 */
public class MyGearTimer {
    /**
     * 装备id
     */
    public int id;
    /**
     * 时间
     */
    public long time;
}
