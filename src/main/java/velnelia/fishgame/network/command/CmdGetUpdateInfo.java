/*
 * Asks the server for update info for this app build and gives the listener the parsed UpdateInfo
 * with the server code. The query holds a fixed package id and the channel read from AppUtils for
 * the current context.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.UpdateInfo;
import velnelia.fishgame.network.request.UpdateInfoQueryData;
import velnelia.fishgame.utils.AppUtils;

public class CmdGetUpdateInfo {
    public static void post(Context context, final OnSimpleQueryDone<UpdateInfo> listener) {
        UpdateInfoQueryData queryData = new UpdateInfoQueryData();
        // The package id is a hard-coded literal, not read from the context, so every build of
        // this code sends the same value.
        queryData.packageId = "velnelia.fishgame.mi";
        queryData.channel = AppUtils.getBaiduChannel(context);
        NetCmdExecutor.request(context, 1055, JSON.toJSONString(queryData), new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String rawResponse) {
                ResponseData<UpdateInfo> responseData = null;
                try {
                    responseData = JSON.parseObject(rawResponse,
                            new TypeReference<ResponseData<UpdateInfo>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Missing or unparsable data gives (-1, null); otherwise the server code and
                // UpdateInfo go through as is, so callers must check the code before they act on
                // the data.
                if (responseData == null || responseData.data == null) {
                    if (listener != null)
                        listener.onQueryDone(-1, null);
                } else {
                    if (listener != null)
                        listener.onQueryDone(responseData.code, responseData.data);
                }
            }

            @Override
            public void onFailure(int statusCode, String rawResponse, Throwable error) {
                // A failed request also gives (-1, null), whatever its status code.
                if (listener != null)
                    listener.onQueryDone(-1, null);
            }
        });
    }

}
