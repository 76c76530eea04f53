/*
 * One gear category for a list: its id, the icon resource for it and how many gear items it holds.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 装备类别
 */
public class GearCategory {
    /**
     * 类别ID，如 1000 鱼饵
     */
    public int categoryId;
    /**
     * 类别图标的资源ID
     */
    public int iconId;
    /**
     * 该类别的装备数量
     */
    public int count;

    public GearCategory(int categoryId, int iconId, int count) {
        this.categoryId = categoryId;
        this.iconId = iconId;
        this.count = count;
    }
}
