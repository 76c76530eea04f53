/*
 * Sends a GuessTourneyData as JSON under command 1094 and reports a single integer to an
 * OnSimpleDone callback. The integer is -1 when the request fails or the reply cannot be parsed,
 * and otherwise the code the server put in its reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.GuessTourneyData;

public class CmdBetGuessTourney {

    public static void post(Context context, GuessTourneyData data, final OnSimpleDone callback) {
        NetCmdExecutor.request(context, 1094, JSON.toJSONString(data), new NetCmdResponseHandler() {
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
                    // Only the code of the parsed ResponseOnly is used; nothing else in the reply
                    // is handed to the caller.
                    response = JSON.parseObject(responseData, ResponseOnly.class);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Null here covers both a parse exception caught above and a body that parsed to
                // no object.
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
