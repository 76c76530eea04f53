/*
 * Sends a FishReportData as JSON under command 1133 and reports one code to an OnSimpleDone
 * callback. The callback gets the server's code when the reply parses, and -1 when the request
 * fails or the reply cannot be parsed.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.FishReportData;

public class CmdDelFishReport {

    public static void post(Context context, FishReportData data, final OnSimpleDone callback) {
        // Every field fastjson serializes from FishReportData is sent; the same type also feeds
        // the edit command, 1134.
        NetCmdExecutor.request(context, 1133, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseOnly response = null;
                try {
                    response = JSON.parseObject(responseData, ResponseOnly.class);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Null here means parsing threw or produced no object.
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1);
                    }
                }
                else {
                    if (callback != null) {
                        callback.onQueryDone(response.code);
                    }
                }
            }
        });
    }
}
