/*
 * Sends a StringJsonData under 1010 and returns a status constant plus a string through
 * NetCmdResponseRunnable. The reply is parsed as ResponseData<StringJsonData>, and the string
 * passed on is the nested data field. Transport failure passes the failure text, an unparseable
 * reply passes the raw content, code 0 passes the nested value, and any other code passes the
 * nested value when present.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 请求微信生成支付参数的 sign
 */
public class CmdQueryWxPaySign {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int ERROR_NETWORK = -1;  // 访问服务器失败

    /**
     * The second argument to listener.run depends on the path: the onFailure result text, the
     * unparsed reply body, or the data field of the nested StringJsonData.
     */
    public static void post(Context context, StringJsonData data, final NetCmdResponseRunnable listener) {
        NetCmdExecutor.request(context, 1010, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String result, Throwable t) {
                if (listener != null) {
                    listener.run(ERROR_NETWORK, result);    // 访问服务器失败
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseData<StringJsonData> response = null;
                try {
                    response = JSON.parseObject(content, new TypeReference<ResponseData<StringJsonData>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When parsing fails, the raw reply text is forwarded with ERROR_NETWORK so the
                // caller can still inspect what the server sent.
                if (response == null) {
                    if (listener != null)
                        listener.run(ERROR_NETWORK, content);
                } else if (response.code == 0) {
                    if (listener != null)
                        listener.run(SUCCESS, response.data.data);
                } else {
                    // On a non-zero code the nested object may be absent, and null is passed in
                    // that case instead of reading its field.
                    if (listener != null)
                        listener.run(FAILED, response.data != null ? response.data.data : null);
                }
            }
        });
    }
}
