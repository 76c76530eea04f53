/*
 * Fetches a user's UserInfo in one of two ways. post serializes a QueryUserFullInfo under 1097
 * through the asynchronous request call. postSync wraps a plain uid string in StringJsonData and
 * sends it under 1023 through requestSync. Both parse the reply as ResponseData<UserInfo> and
 * report through the same two-method listener: onQueryDone with the data on code 0, otherwise
 * onQueryFailed. For transport or parse failures onQueryFailed receives -1; for a rejected request
 * it receives the server's non-zero code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.data.UserInfo;
import velnelia.fishgame.network.request.QueryUserFullInfo;

/**
 * 获取用户完整信息
 */
public class CmdQueryUserFullInfo {

    /**
     * Exactly one of the two methods is called per reply when the listener is non-null;
     * onQueryFailed gets -1 for local failures and the server's code unchanged for rejected
     * requests.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(UserInfo result);

        void onQueryFailed(int errCode);
    }

    public static void post(Context context, QueryUserFullInfo uid, final OnQueryDoneListener listener) {
        NetCmdExecutor.request(context, 1097, JSON.toJSONString(uid), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null)
                    listener.onQueryFailed(-1);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<UserInfo> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<UserInfo>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply that could not be parsed is reported with -1, the same value onFailure
                // uses, so the listener cannot tell it from a network error.
                if (response == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                } else if (response.code != 0) {
                    String.format("Refresh failed: %s", response.message);
                    if (listener != null)
                        listener.onQueryFailed(response.code);
                } else {
                    if (listener != null)
                        listener.onQueryDone(response.data);
                }
            }
        });
    }

    /**
     * Unlike post, this takes the uid as a bare string and wraps it in StringJsonData's data field
     * before serializing. It uses the requestSync entry point and a different command number,
     * 1023, but keeps the same reply handling and listener contract.
     */
    public static void postSync(Context context, String uid, final OnQueryDoneListener listener) {
        StringJsonData data = new StringJsonData();
        data.data = uid;
        NetCmdExecutor.requestSync(context, 1023, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null)
                    listener.onQueryFailed(-1);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<UserInfo> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<UserInfo>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                } else if (response.code != 0) {
                    String.format("Refresh failed: %s", response.message);
                    if (listener != null)
                        listener.onQueryFailed(response.code);
                } else {
                    if (listener != null)
                        listener.onQueryDone(response.data);
                }
            }
        });
    }
}
