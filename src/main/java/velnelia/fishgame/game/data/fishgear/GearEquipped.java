/*
 * A GearSlot filled from the given slot id and gear id.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 已装备的装备：插槽和放入的装备
 */
public class GearEquipped extends GearSlot {

    public GearEquipped(int slotId, int gearId) {
        this.slotId = slotId;
        this.gearId = gearId;
    }
}
