/*
 * Mutable public-field holder for one catch: fish name, count, resource id and type.
 */
package velnelia.fishgame.data;

/**
 * 钓鱼结果
 */
public class FishResult {
    public String fishName;
    public int count;
    public int resId;
    public int fishType;
}
