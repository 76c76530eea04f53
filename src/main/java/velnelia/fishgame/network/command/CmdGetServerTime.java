/*
 * Reads the server's current time as a long, either asynchronously through post and
 * OnQueryDoneListener or synchronously through postDirect. Both send command 1034 with no body,
 * parse the reply into ResponseData<StringJsonData> and parse the inner string with
 * Long.parseLong. A failure is reported as an error code to the listener, or as a null return from
 * postDirect.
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
 * 获取服务器当前时间
 */
public class CmdGetServerTime {
    /**
     * Each response handled by post ends in one call to one of these methods, made only when the
     * listener is non-null.
     */
    public interface OnQueryDoneListener {
        /**
         * 返回服务器当前时间
         */
        void onQueryDone(long time);

        /**
         *
         * @param errorCode 服务器返回的错误码,网络或解析失败时为-1
         */
        void onQueryFailed(int errorCode);
    }

    public static void post(Context context, final OnQueryDoneListener listener) {
        // The request carries no body; the server needs no parameters to answer.
        NetCmdExecutor.request(context, 1034, null, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String rawResponse) {
                ResponseData<StringJsonData> responseData = null;
                try {
                    responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<StringJsonData>>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseData == null) {
                    if (listener != null)
                        listener.onQueryFailed(-1);
                    return;
                }
                // A non-zero code goes to onQueryFailed as is, so -1 always means the failure
                // happened locally or in transport, not a server-side rejection.
                if (responseData.code != 0) {
                    String.format("Request failed: %s", responseData.message);
                    if (listener != null) {
                        listener.onQueryFailed(responseData.code);
                    }
                    return;
                }
                try {
                    // A null data object or a non-numeric string throws here and is reported as
                    // -1; for example "12345" yields onQueryDone(12345L).
                    long time = Long.parseLong(responseData.data.data);
                    if (listener != null) {
                        listener.onQueryDone(time);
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
     * 同步获取服务器当前时间,失败时返回null
     */
    public static Long postDirect(Context context) {
        Long result = null;
        String rawResponse = NetCmdExecutor.postDirect(context, 1034, null);
        // A null or empty reply fails at once, before fastjson is called.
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
            // A parse exception leaves result null, so callers see the same null for a bad number
            // as for a failed request.
            result = Long.parseLong(responseData.data.data);
        } catch (Exception ignored) {
        }
        return result;
    }
}
