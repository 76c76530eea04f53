/*
 * One message between two users, with sender and receiver ids, a type, the text, a read flag and a
 * time; msgType, isRead and updateTime start at 0.
 */
package velnelia.fishgame.network.data;

public class FollowMessage {
    public long msgId;
    public String fromId;
    public String toId;
    public int msgType = 0;
    public String message;
    public int isRead = 0;
    public long updateTime = 0L;

    /**
     * msgId is not printed.
     */
    @Override
    public String toString() {
        return "FollowMessage{" +
                "fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", msgType=" + msgType +
                ", message='" + message + '\'' +
                ", isRead=" + isRead +
                ", updateTime=" + updateTime +
                '}';
    }
}
