/*
 * Callback that delivers an error code together with a result of type T.
 */
package velnelia.fishgame.network;

/**
 * 网络查询工具类回调接口
 */
public interface OnSimpleQueryDone<T> {
    public void onQueryDone(int errorCode, T result);
}
