/*
 * Number of users counted for one pond.
 */
package velnelia.fishgame.network.data;

public class PondUserCount {
    public int pondId;
    public int num;
}
