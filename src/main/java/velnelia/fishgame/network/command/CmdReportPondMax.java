/*
 * Serializes a PondMaxFishData record to JSON and sends it with command code 1114 through
 * NetCmdExecutor.request. The handler's outcome then becomes a single integer for an OnSimpleDone
 * callback: -1 for a transport failure or an unparsable reply, otherwise the code the server put
 * in its reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.PondMaxFishData;

/**
 * 上报鱼塘最大记录
 */
public class CmdReportPondMax {

    public static void post(Context context, PondMaxFishData data, final OnSimpleDone callback) {
        String dataStr = JSON.toJSONString(data);
        NetCmdExecutor.request(context, 1114, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                // The callback is optional; every notification below is guarded by a null check,
                // so passing null just sends the record.
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
                    // A malformed body throws inside fastjson; it is caught and printed so
                    // respData stays null and falls into the -1 branch below.
                    respData = JSON.parseObject(responseStr, ResponseOnly.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (respData == null) {
                    if (callback != null)
                        callback.onQueryDone(-1);
                } else {
                    if (callback != null)
                        callback.onQueryDone(respData.code);
                }
            }
        });
    }
}
