/*
 * Holds three multipliers, each 1.0 by default.
 */
package velnelia.fishgame.network.data;

public class PayEffectData {
    public float bigFishRate = 1.0f;
    public float fishWeight = 1.0f;
    public float fishWaitTime = 1.0f;

    /**
     * True only when fishWeight exceeds 1.0 by more than 0.00001, for example at 1.05.
     */
    public boolean isPaidUser() {
        return fishWeight - 1.0f > 0.00001;
    }
}
