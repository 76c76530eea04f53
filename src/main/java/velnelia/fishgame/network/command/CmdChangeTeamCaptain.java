/*
 * Sends a TeamManagerData as JSON under command 1091 and hands an OnSimpleDone callback one code.
 * The code is -1 if the request fails or parsing throws or gives null, and otherwise the code from
 * the server's reply.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.TeamManagerData;

public class CmdChangeTeamCaptain {

    public static void post(Context context, TeamManagerData data, final OnSimpleDone callback) {
        // The data object is turned into a JSON string before the request call, so changing the
        // object afterwards does not alter what is sent.
        NetCmdExecutor.request(context, 1091, JSON.toJSONString(data), new NetCmdResponseHandler() {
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
                    if (callback != null) {
                        callback.onQueryDone(response.code);
                    }
                }
            }
        });
    }
}
