package velnelia.fishgame.game.data.fishgear;

/**
 * 鱼线实体对象
 *
 */
public class Line extends BaseGear {

    /**
     * 鱼线重量
     */
    public int lineWeight;
    /**
     * 鱼线最大承受力
     */
    public int lineMaxWeight;

    /**
     * 鱼线敏感度
     */
    public int lineAlertness;

    /**
     * 鱼线断线率
     */
    public int lineBreakRate;

    /**
     * 鱼线断线率起鱼数
     */
    public int lineBreakFishNum;
}
