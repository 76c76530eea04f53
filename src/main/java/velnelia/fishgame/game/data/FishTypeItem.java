/*
 * Per-pond, per-fish-type record of a count, a creation time and a maximum weight.
 */
package velnelia.fishgame.game.data;

public class FishTypeItem {
    public int pondId;
    public int fishType;
    public int fishNum;
    public long createTime;
    public int maxWeight;
}
