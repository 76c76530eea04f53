/*
 * Plain holder of three public float bobber settings, read and written directly; toString prints
 * all three values by name.
 */
package velnelia.fishgame.game.data;

public class BobberAdjustment {
    public float visibleHeight;
    public float sensitivity;
    public float bobberSpeedFactor;
    @Override
    public String toString() {
        return "BobberAdjustment{" +
                "visibleHeight=" + visibleHeight +
                ", sensitivity=" + sensitivity +
                ", bobberSpeedFactor=" + bobberSpeedFactor +
                '}';
    }
}
