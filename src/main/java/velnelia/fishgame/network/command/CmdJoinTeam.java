/*
 * Sends a request for one user to join one team, as command 1074, and reports the result to the
 * listener as one integer code. The body is the JSON form of a JoinTeamData. The response is
 * parsed as a ResponseOnly and its code is forwarded. A transport failure or a body that cannot be
 * parsed becomes -1.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.JoinTeamData;

public class CmdJoinTeam {

    public static void post(Context context, String userId, int teamId, final OnSimpleDone listener) {
        JoinTeamData data = new JoinTeamData();
        data.userId = userId;
        data.teamId = teamId;
        NetCmdExecutor.request(context, 1074, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response, Throwable throwable) {
                // The listener may be null, in which case the outcome is dropped.
                if (listener != null) {
                    listener.onQueryDone(-1);
                }
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                ResponseOnly result = null;
                // A parse exception is caught here, so result stays null and the -1 branch below
                // runs.
                try {
                    result = JSON.parseObject(response, ResponseOnly.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The server's code is passed on unchanged, whatever its value, so the listener
                // has to tell the codes apart.
                if (result != null) {
                    if (listener != null) {
                        listener.onQueryDone(result.code);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueryDone(-1);
                    }
                }
            }
        });
    }

}
