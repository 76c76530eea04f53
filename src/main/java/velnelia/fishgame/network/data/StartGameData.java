/*
 * Start-of-game data: a user id, a channel and the previous login time.
 */
package velnelia.fishgame.network.data;

public class StartGameData {
    public String userId;
    public String channel;
    public long lastLoginTime;
}
