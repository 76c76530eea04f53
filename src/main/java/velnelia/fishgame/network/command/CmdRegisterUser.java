/*
 * Registers a user by sending RegisterUserData under 1038, either through the asynchronous request
 * with a listener or through the blocking postDirect that returns an int. Both parse the reply as
 * ResponseOnly and look only at its code. post calls onQueryDone for code 0 and otherwise
 * onQueryFailed, with -1 for transport or parse failures or with the server code. postDirect
 * returns that same code, or -1 when there is no usable reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.RegisterUserData;

/**
 * 注册用户
 */
public class CmdRegisterUser {

    public interface OnQueryDoneListener {
        void onQueryDone();

        void onQueryFailed(int errCode);
    }

    /**
     * onQueryDone takes no arguments because the reply carries only a code; the listener may be
     * null, in which case the result is dropped.
     */
    public static void post(Context context, RegisterUserData data, final OnQueryDoneListener listener) {
        NetCmdExecutor.request(context, 1038, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(content, ResponseOnly.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply that cannot be parsed is reported as -1, the same value used for a
                // network failure.
                if (response == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                } else if (response.code != 0) {
                    String.format("Request failed: %s", response.message);
                    if (listener != null)
                        listener.onQueryFailed(response.code);
                } else {
                    if (listener != null)
                        listener.onQueryDone();
                }
            }
        });
    }

    /**
     * 直接访问服务器，返回服务器的错误码，成功返回0，无响应或解析失败返回-1
     */
    public static int postDirect(Context context, RegisterUserData data) {
        // Same command number and body as post, but postDirect hands back the reply text directly;
        // a null or empty string returns -1 before any parsing.
        String resultStr = NetCmdExecutor.postDirect(context, 1038, JSON.toJSONString(data));
        if (TextUtils.isEmpty(resultStr)) {
            return -1;
        }

        ResponseOnly response = null;
        try {
            response = JSON.parseObject(resultStr, ResponseOnly.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both remaining branches return response.code, so a successful registration yields 0 and
        // a rejected one keeps its own code, for example 7 returns 7.
        if (response == null) {
            return -1;
        } else if (response.code != 0) {
            String.format("Request failed: %s", response.message);
            return response.code;
        } else {
            return response.code;
        }
    }
}
