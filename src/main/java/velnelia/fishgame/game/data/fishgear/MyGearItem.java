/*
 * MyGearItem records one gear id with the count held; both fields are public and mutable.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 保存玩家装备道具
 */
public class MyGearItem {
    /**
     * 装备id
     */
    public int id;
    /**
     * 装备数量
     */
    public int count;

    /**
     * Leaves id and count at 0.
     */
    public MyGearItem() {
    }

    @Override
    public String toString() {
        return "MyGearItem{" +
                "id=" + id +
                ", count=" + count +
                '}';
    }

    public MyGearItem(int id, int count) {
        this.id = id;
        this.count = count;
    }
}
