/*
 * Names one message by its id together with a user id.
 */
package velnelia.fishgame.network.data;

public class RecallMessageData {
    public long msgId;
    public String userId;
}
