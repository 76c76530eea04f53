package velnelia.fishgame.game.data.fishgear;

/**
 * 拟饵实体对象
 *
 */
public class Lure extends BaseGear {

    /**
     * 钓上指定鱼获的概率，取值0~1.0
     */
    public float fishWeight;

    /**
     * 有机率吸引的鱼类，如"2;3;11"
     */
    public String fishTypes;

    /**
     * 等待鱼咬钩时间，默认10秒，其中包括0.5到3秒的偷吃时间
     */
    public float fishWaitTime;

    /**
     * 垃圾鱼出现率
     */
    public int trashFishRate;

    /**
     * 目标鱼获id
     */
    public String targetFish;

    /**
     * 目标鱼获的体重
     */
    public float targetFishWeight = 1.0f;

    /**
     * 30%大型鱼上钩率，取值0~1.0
     */
    public float bigFishRate;

    /**
     * 样式，表示准备钩鱼状态：0，不能动；1，可以动，不消失；2，动，消失
     */
    public int lureStyle;
    /**
     * 持续时间
     */
    public long lureDuration;

    /**
     * 生效时间（等待它有一定概率引来大鱼并不会直接消失）
     */
    public long lureValidWaitTime;
}
