/*
 * Plain holder of a tourney id, a user id and a fish count.
 */
package velnelia.fishgame.network.data;

public class CheckEnterTourneyData {
    public int tourneyId;
    public String userId;
    public int fishNum;
}
