package velnelia.fishgame.network;

/**
 * 仅仅返回int数据和成功状态的数据结构。
 */
public class ResponseIntData {
    /**
     * There is no constructor, so fields stay 0, null and 0 until assigned.
     */
    public int code; // 错误码
    public String message; // 错误对应的消息
    public int data; // 返回数据
}
