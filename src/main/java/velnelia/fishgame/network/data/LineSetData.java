/*
 * Pairs a user id with that user's line settings, kept as one string.
 */
package velnelia.fishgame.network.data;

public class LineSetData {
    public String userId;
    public String lineSet;
}
