/*
 * GearSlot is a plain pair of slot id and gear id, and toString prints both.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 装备插槽对象
 */
public class GearSlot {
    /**
     * 插槽ID
     */
    public int slotId;
    /**
     * 放入的装备ID，负数代表非指定装备的其它装备
     */
    public int gearId;

    @Override
    public String toString() {
        return "GearSlot{" +
                "slotId=" + slotId +
                ", gearId=" + gearId +
                '}';
    }
}
