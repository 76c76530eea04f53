/*
 * Plain field holder pairing a wish id with a count.
 */
package velnelia.fishgame.network.data.wish;

public class WishNum {
	public int wishId;
	public int num;
}
