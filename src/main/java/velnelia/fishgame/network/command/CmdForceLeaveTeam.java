/*
 * Packs the captain's id, the team id and the member's id into a ForceLeaveTeamData, sends it as
 * command 1076, and passes one code to an OnSimpleDone callback. -1 stands for a failed request or
 * an unparseable reply; any parsed reply forwards its code.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.ForceLeaveTeamData;

/**
 * 队长踢人
 */
public class CmdForceLeaveTeam {

    public static void post(Context context, String captainId, int teamId, String memberId, final OnSimpleDone callback) {
        ForceLeaveTeamData data = new ForceLeaveTeamData();
        // captainId is stored in userId and the member to remove in memberId; both ids are
        // Strings, so swapping them at a call site compiles but sends each id in the other's
        // field.
        data.userId = captainId;
        data.teamId = teamId;
        data.memberId = memberId;

        NetCmdExecutor.request(context, 1076, JSON.toJSONString(data), new NetCmdResponseHandler() {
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
