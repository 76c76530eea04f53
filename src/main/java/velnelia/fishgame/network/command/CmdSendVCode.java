/*
 * Asks the server to send a verification code to an address given by the caller, under command
 * code 1037. Both entry points wrap that address in a StringJsonData as its data field. post
 * reports through a listener with separate success and failure calls. postDirect reads the
 * response from NetCmdExecutor.postDirect and returns an integer instead.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 发送验证码
 */
public class CmdSendVCode {

    public interface OnQueryDoneListener {
        void onQueryDone();
        void onQueryFailed(int resultCode);
    }

    public static void post(Context context, String addr, final OnQueryDoneListener callback) {
        StringJsonData data = new StringJsonData();
        // The address is sent as given; no format check is done here.
        data.data = addr;

        String dataStr = JSON.toJSONString(data);

        NetCmdExecutor.request(context, 1037, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryFailed(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
                    respData = JSON.parseObject(responseStr, ResponseOnly.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryFailed(-1);
                } else {
                    // Only code 0 reaches onQueryDone; any other code is handed to onQueryFailed,
                    // where -1 also covers transport and parse failures.
                    if (respData.code != 0) {
                        String s = String.format("Request failed: %s", respData.message);
                        if (callback != null)
                            callback.onQueryFailed(respData.code);
                        return;
                    }
                    if (callback != null)
                        callback.onQueryDone();
                }
            }
        });
    }

    /**
     * Returns 0 on success, the server's code on refusal and -1 for an empty or unparsable
     * response; an empty or null addr is still sent.
     */
    public static int postDirect(Context context, String addr) {
        int nRet = -1;

        StringJsonData data = new StringJsonData();
        data.data = addr;

        String dataStr = JSON.toJSONString(data);

        //同步发送请求
        String responseStr = NetCmdExecutor.postDirect(context, 1037, dataStr);
        // An empty or null response returns -1 before parsing is tried.
        if (TextUtils.isEmpty(responseStr))
            return nRet;

        //处理返回数据
        ResponseOnly respData = null;
        try {
            respData = JSON.parseObject(responseStr, ResponseOnly.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (respData == null)
            return nRet;

        if (respData.code != 0) { //出错
            String s = String.format("Request failed: %s", respData.message);
            return respData.code;
        }

        return respData.code;
    }
}
