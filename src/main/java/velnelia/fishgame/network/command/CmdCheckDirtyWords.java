/*
 * Wraps the text to check in a StringJsonData, sends it as command 1011, and passes a
 * NetCmdResponseRunnable both a code and the raw reply body. The code is -1 on a failed request or
 * an unparseable reply, and the server's code otherwise. The raw body is passed on every path, so
 * the caller can read fields beyond the code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.StringJsonData;

/**
 * 屏蔽词检查
 */
public class CmdCheckDirtyWords {

    public static void post(Context context, String checkText, final NetCmdResponseRunnable callback) {
        StringJsonData dataBean = new StringJsonData();
        // The text travels as the data field of the wrapper object, not as a bare JSON string.
        dataBean.data = checkText;
        NetCmdExecutor.request(context, 1011, JSON.toJSONString(dataBean), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.run(-1, responseData);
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

                if (response == null) {
                    if (callback != null) {
                        callback.run(-1, responseData);
                    }
                }
                else {
                    if (callback != null) {
                        callback.run(response.code, responseData);
                    }
                }
            }
        });
    }
}
