/*
 * Sends a ModifyPasswordData as JSON under command 1042 in one of two ways. post uses a
 * callback-based request. postDirect calls NetCmdExecutor.postDirect, which hands back the reply
 * string, and parses that string itself. post splits the outcome into onQueryDone for code 0 and
 * onQueryFailed with a code otherwise, while postDirect returns that code, using -1 for a missing
 * or unparseable reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.request.ModifyPasswordData;

/**
 * 忘记密码
 */
public class CmdForgetPassword {

    public static void post(Context context, ModifyPasswordData data, final OnQueryDoneListener callback) {
        NetCmdExecutor.request(context, 1042, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryFailed(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(responseData, ResponseOnly.class);
                }
                catch (Exception e) {
                }
                // onQueryFailed gets -1 here for a reply that does not parse, and the server's
                // code below for any non-zero reply.
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryFailed(-1);
                    }
                }
                else {
                    if (response.code != 0) {
                        String.format("Request failed: %s", response.message);
                        if (callback != null) {
                            callback.onQueryFailed(response.code);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onQueryDone();
                    }
                }
            }
        });
    }

    /**
     * 直接执行网络请求
     * @return 不等于0为请求失败，具体查看错误码
     */
    public static int postDirect(Context context, ModifyPasswordData data) {
        String result = NetCmdExecutor.postDirect(context, 1042, JSON.toJSONString(data));

        // An empty or null result string returns -1 before any parsing, the same value a parse
        // failure gives.
        if (TextUtils.isEmpty(result)) {
            return -1;
        }

        ResponseOnly response = null;
        try {
            response = JSON.parseObject(result, ResponseOnly.class);
        }
        catch (Exception e) {
        }
        if (response == null) {
            return -1;
        }

        // For example, a reply with code 5 returns 5; only a parsed reply with code 0 reaches the
        // final return.
        if (response.code != 0) {
            String.format("Request failed: %s", response.message);
            return response.code;
        }

        return 0;
    }

    /**
     * For each request exactly one of these two methods is called, provided a callback was given.
     */
    public interface OnQueryDoneListener {
        void onQueryDone();
        void onQueryFailed(int code);
    }
}
