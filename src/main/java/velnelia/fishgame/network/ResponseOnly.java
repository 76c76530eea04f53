package velnelia.fishgame.network;

/**
 * 仅仅返回成功状态的数据结构。
 */
public class ResponseOnly {
    public int code; // 错误码
    public String message; // 错误对应的消息
}
