/*
 * Chat message carrying sender, group, level, message type, id and update time. The TYPE_
 * constants give group kinds 1 to 3; nothing here checks groupType against them.
 */
package velnelia.fishgame.game.data;

/**
 * 聊天消息群组
 */
public class GroupMessage {
    public static final int TYPE_POND = 1;
    public static final int TYPE_TOURNEY = 2;
    public static final int TYPE_TEAM = 3;

    public String fromId;
    public String fromUserName;
    public String fromPicUrl;
    public int groupId;
    public int groupType;
    public int level;
    public int msgType;
    public long msgId;
    public String message;
    public long updateTime;
}
