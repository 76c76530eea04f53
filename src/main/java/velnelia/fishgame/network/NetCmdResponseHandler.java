/*
 * Callback pair for command requests: onSuccess receives the decrypted reply text, onFailure the
 * status, raw text and cause.
 */
package velnelia.fishgame.network;

/*
 * 服务器请求执行接口
 */
public abstract interface NetCmdResponseHandler {
    public abstract void onFailure(int statusCode, String responseString, Throwable throwable);

    public abstract void onSuccess(int statusCode, String responseJsonString);
}
