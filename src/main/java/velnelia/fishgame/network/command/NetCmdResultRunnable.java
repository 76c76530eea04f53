/*
 * Callback that receives only a result code, with no response body.
 */
package velnelia.fishgame.network.command;

/**
 * 网络命令结果回调：0 成功，-1 网络或解析失败，其它为服务器返回的错误码
 */
public interface NetCmdResultRunnable {
    public void run(int result);
}
