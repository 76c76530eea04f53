/*
 * Callback that receives a result code and the raw response text of a network command.
 */
package velnelia.fishgame.network.command;

/**
 * 网络命令回调：结果码和服务器返回的字符串
 */
public interface NetCmdResponseRunnable {
    public void run(int code, String response);
}
