/*
 * Carries one wish message with three groups of int codes. The WT_ codes name sender-to-recipient
 * kinds, SHOW_NAME (1) and NOT_SHOW_NAME (0) are name flags, and the WI_ item codes run from 101
 * to 105. No field is typed to these codes, so any int can be stored.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 祝福消息，也用于发送祝福
 */
public class WishMessage {

    public static final int WT_USER_TO_USER = 1;
    public static final int WT_USER_TO_TEAM = 2;
    public static final int WT_SYS_TO_USER = 3;

    public static final int SHOW_NAME = 1;
    public static final int NOT_SHOW_NAME = 0;

    public static final int WI_FLOWER = 101;
    public static final int WI_SMALL_FIREWORKS = 102;
    public static final int WI_LARGE_FIREWORKS = 103;
    public static final int WI_BLINK_STAR = 104;
    public static final int WI_SUPER_LIKE = 105;

    public String fromId;       // 发送者id
    public String fromName;     // 发送者名字
    public long msgId;          // 消息id，唯一的
    public int msgType;         // 祝福消息类型
    public int showName;        // 是否显示名字
    public String toId;         // 祝福对象id，也可能是团队id
    public String toName;       // 祝福对象名字
    public long updateTime;     // 服务器发送时间
    public String wishContent;  // 祝福信息内容
    public int wishId;          // 0,随机；非0其他
}
