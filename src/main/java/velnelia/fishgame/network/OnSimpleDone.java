/*
 * Callback that reports only an error code when a network operation finishes.
 */
package velnelia.fishgame.network;

/**
 * 网络查询工具类回调接口
 */
public interface OnSimpleDone {
    public void onQueryDone(int errorCode);
}
