package velnelia.fishgame.game.data.fishgear;

/**
 * 灯光实体对象
 *
 */
public class Light extends BaseGear {

    /**
     * 生效持续时间（毫秒）
     */
    public long lightPowerDuration;

    /**
     * 小鱼聚集率
     */
    public int lightBait;
    /**
     * 玩家钓鱼距离
     */
    public float lightRange;

    /**
     * 灯光色彩，例如"#00ff00,#0000ff"
     */
    public String lightColor;
}
