package velnelia.fishgame.game.data.fishgear;

/**
 * 鱼竿实体对象
 *
 */
public class Rod extends BaseGear {

    /**
     * 鱼竿长度
     */
    public float rodLength;
    /**
     * 抛竿时间
     */
    public float rodThrowTime;
    /**
     * 单鱼最大重量
     */
    public float fishWeight;
    /**
     * 鱼竿滑丝时间
     */
    public float rodSlidFishTime;
    /**
     * 鱼竿拉力
     */
    public int rodMaxWeight;
    /**
     * 鱼竿折断几率起鱼数
     */
    public int rodBreakFishNum;
    /**
     * 鱼竿折断率
     */
    public int rodBreakRate;

    /**
     * 鱼竿大小，最大180，最小150
     */
    public float rodSize;
}
