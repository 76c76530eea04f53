/*
 * Holds a user id, a date as a string and an int duration.
 */
package velnelia.fishgame.game.data;

public class GameDuration {
    public String userId;
    public String date;
    public int duration;
}
