package velnelia.fishgame.network.data;

/**
 * Query payload that pairs a user ID with a tourney ID.
 */
public class QueryTourneyAwardData {
    private String userId;

    /**
     * 比赛ID
     */
    private int tourneyId;
}
