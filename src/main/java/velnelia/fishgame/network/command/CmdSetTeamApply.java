/*
 * Submits a team application under command code 1078, built from the caller's user id, team id,
 * member id list and state value. The OnSimpleDone callback receives -1 when the request fails or
 * the reply cannot be parsed. Otherwise it receives the server's code unchanged, whether zero or
 * not.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.ApplyTeamData;

/**
 * 提交队伍申请
 */
public class CmdSetTeamApply {

    public static void post(Context context,
                            String userId, int teamId, List<String> members, int state,
                            final OnSimpleDone callback) {
        // All fields come straight from the arguments; members is stored as the same list
        // reference but is serialized right after, so later changes to that list do not alter this
        // request.
        ApplyTeamData data = new ApplyTeamData();
        data.userId = userId;
        data.teamId = teamId;
        data.members = members;
        data.state = state;
        String dataStr = JSON.toJSONString(data);

        NetCmdExecutor.request(context, 1078, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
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
