/*
 * Builds a JoinTeamData from a user id and a team id, sends it as command 1077, and passes one
 * code to an OnSimpleDone callback. The code is -1 when the request fails or the reply cannot be
 * parsed, and otherwise whatever code the server returned.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.JoinTeamData;

/**
 * 解散战队
 */
public class CmdDismissTeam {

    public static void post(Context context, String userId, int teamId, final OnSimpleDone callback) {
        // JoinTeamData serves as the request body here; only userId and teamId are set, and any
        // other fields it has are left as a new instance holds them.
        JoinTeamData data = new JoinTeamData();
        data.userId = userId;
        data.teamId = teamId;

        NetCmdExecutor.request(context, 1077, JSON.toJSONString(data), new NetCmdResponseHandler() {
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
