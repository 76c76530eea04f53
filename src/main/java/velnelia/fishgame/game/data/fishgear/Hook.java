package velnelia.fishgame.game.data.fishgear;

/**
 * 鱼钩实体对象
 *
 */
public class Hook extends BaseGear {

    /**
     * 鱼钩吸力
     */
    public int hookWeight;
    /**
     * 鱼钩吸力起
     */
    public int hookMinWeight;
    /**
     * 鱼钩吸力至
     */
    public int hookMaxWeight;
    /**
     * 鱼钩耐久下降率
     */
    public int hookDullLoseRate;

    /**
     * 不匹配耐久下降率
     */
    public int hookMissmatchLoseRate;

    /**
     * 耐久损耗起鱼数
     */
    public int hookDullFishNum;
    /**
     * 鱼钩损坏起鱼数
     */
    public int hookBadFishNum;
}
