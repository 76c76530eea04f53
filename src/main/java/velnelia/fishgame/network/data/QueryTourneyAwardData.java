/*
 * Holds the user ID and tourney ID for a tourney award query.
 */
package velnelia.fishgame.network.data;

public class QueryTourneyAwardData {
    public String userId;

    /**
     * 比赛ID
     */
    public int tourneyId;
}
