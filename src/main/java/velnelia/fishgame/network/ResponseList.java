/*
 * Server reply carrying a code, its message and a list of items of type T.
 */
package velnelia.fishgame.network;

import java.util.List;

/**
 * 返回数据列表和成功状态的数据结构。
 */
public class ResponseList<T> {
    public int code; // 错误码
    public String message; // 错误对应的消息
    public List<T> data; // 返回数据列表
}
