/*
 * Sends a UserRealInfo object as JSON under command code 1070 and reports one integer to an
 * OnSimpleDone callback: -1 when the request fails or the reply cannot be parsed, and the reply's
 * code otherwise.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.UserRealInfo;

/**
 * 上报用户实名信息
 */
public class CmdReportRealInfo {
    public static void post(Context context, UserRealInfo data, final OnSimpleDone callback) {
        String dataStr = JSON.toJSONString(data);
        NetCmdExecutor.request(context, 1070, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseData<String> respData = null;
                try {
                    // The reply is read as ResponseData with a String payload through a
                    // TypeReference, which keeps the generic type for fastjson; the payload itself
                    // is never read here, only code.
                    respData = JSON.parseObject(responseStr, new TypeReference<ResponseData<String>>() {
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryDone(-1);
                } else {
                    int result = respData.code;
                    // A nonzero code returns early and zero falls through, yet the callback
                    // receives respData.code on both paths, so callers see 0 for success and the
                    // server's code for any refusal.
                    if (result != 0) {
                        String s = String.format("Refresh failed: %s", respData.message);
                        if (callback != null)
                            callback.onQueryDone(respData.code);
                        return;
                    }
                    if (callback != null)
                        callback.onQueryDone(result);
                }
            }
        });
    }
}
