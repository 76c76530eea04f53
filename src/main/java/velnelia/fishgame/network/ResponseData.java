package velnelia.fishgame.network;

/**
 * 返回一个数据对象和成功状态的数据结构。
 */
public class ResponseData<T> {
    public int code; // 错误码
    public String message; // 错误对应的消息
    public T data; // 返回数据
}
