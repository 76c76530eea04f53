/*
 * Sends a FollowOper as JSON under command 1058 and reports a single code to an OnSimpleDone
 * callback. The code is -1 when the request fails or the reply cannot be parsed, and otherwise the
 * server's code. Code 0 and any non-zero code reach the callback in the same way, so the callback
 * alone decides what success means.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.FollowOper;

public class CmdFollowOper {

    public static void post(Context context, FollowOper data, final OnSimpleDone callback) {
        // With a null callback the request is still sent and its outcome is dropped.
        NetCmdExecutor.request(context, 1058, JSON.toJSONString(data), new NetCmdResponseHandler() {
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
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1);
                    }
                }
                else {
                    // This branch passes the same value the path below would, so the callback sees
                    // the server's code whether or not it is 0.
                    if (response.code != 0) {
                        String.format("Refresh failed: %s", response.message);
                        if (callback != null) {
                            callback.onQueryDone(response.code);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onQueryDone(response.code);
                    }
                }
            }
        });
    }
}
