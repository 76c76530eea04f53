/*
 * Asks the server for the number of players in a schedule, either asynchronously through post and
 * a listener or synchronously through postDirect. Both put the schedule id, as a decimal string,
 * into a StringJsonData body and parse the reply into ResponseData<StringJsonData>. A reply is
 * accepted only when its code is 0 and its inner string parses as an int.
 */
package velnelia.fishgame.network.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 获取比赛的参赛人数
 */
public class CmdGetPlayerNumByTourney {
    /**
     * When post handles a response, it calls exactly one of these two methods, and only if the
     * listener is non-null.
     */
    public interface OnQueryDoneListener {
        void onQueryDone(int playerNum);

        /**
         *
         * @param errorCode 服务器返回的错误码,网络或解析失败时为-1
         */
        void onQueryFailed(int errorCode);
    }

    /**
     * The listener may be null; every callback below checks it first, so the request is still sent
     * and its result is dropped.
     */
    public static void post(Context context, int scheduleId, final OnQueryDoneListener listener) {
        StringJsonData requestData = new StringJsonData();
        requestData.data = Integer.toString(scheduleId);
        NetCmdExecutor.request(context, 1035, JSON.toJSONString(requestData), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String rawResponse) {
                ResponseData<StringJsonData> responseData = null;
                try {
                    // A fastjson parse exception is caught here and leaves responseData null,
                    // which the next check reports as -1.
                    responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<StringJsonData>>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseData == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                    return;
                }
                // A non-zero server code is passed to onQueryFailed unchanged, which lets callers
                // tell server rejections apart from the -1 used for transport and parse failures.
                if (responseData.code != 0) {
                    String.format("Request failed: %s", responseData.message);
                    if (listener != null) {
                        listener.onQueryFailed(responseData.code);
                    }
                    return;
                }
                try {
                    // A missing data object throws NullPointerException and a string such as "12a"
                    // throws NumberFormatException; both end in the catch as -1, while "128" gives
                    // onQueryDone(128).
                    int num = Integer.parseInt(responseData.data.data);
                    if (listener != null) {
                        listener.onQueryDone(num);
                    }
                } catch (Exception e) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse, Throwable error) {
                if (listener != null) {
                    listener.onQueryFailed(-1);
                }
            }
        });
    }

    /**
     * 同步获取比赛的参赛人数,失败时返回null
     */
    public static Integer postDirect(Context context, int scheduleId) {
        Integer result = null;
        StringJsonData requestData = new StringJsonData();
        requestData.data = Integer.toString(scheduleId);
        String rawResponse = NetCmdExecutor.postDirect(context, 1035,
                JSON.toJSONString(requestData));
        if (TextUtils.isEmpty(rawResponse))
            return null;

        ResponseData<StringJsonData> responseData = null;
        try {
            responseData = JSON.parseObject(rawResponse, new
                    TypeReference<ResponseData<StringJsonData>>() {

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (responseData == null)
            return null;
        if (responseData.code != 0) {
            String.format("Request failed: %s", responseData.message);
            return null;
        }
        try {
            // If parsing throws, result keeps its initial null, so a code-0 reply with a missing
            // or non-numeric count also returns null.
            result = Integer.parseInt(responseData.data.data);
        } catch (Exception ignored) {
        }
        return result;
    }
}
