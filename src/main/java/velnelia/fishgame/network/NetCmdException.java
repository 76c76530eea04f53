/*
 * Checked exception for a failed network command, carrying an integer error code that callers read
 * back through getErrorCode.
 */
package velnelia.fishgame.network;

/*
 * Purpose: 联网请求异常
 */
public class NetCmdException extends Exception {
    private static final long serialVersionUID = -7697412811352987947L;

    private int errorCode;

    public NetCmdException(int code) {
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
