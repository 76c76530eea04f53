/*
 * Fetches the full info for a team as seen by the current user and reports it to the listener as a
 * (code, data) pair. The request body is a QueryTeamInfo that holds the team id and the user id
 * taken from ConfigManager. Unlike the other team queries, a non-zero server code here drops the
 * data.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.team.QueryTeamInfo;
import velnelia.fishgame.network.data.team.TeamFullInfo;

/**
 * 请求战队详细信息
 */
public class CmdGetTeamFullInfo {
    public static void post(Context context, int teamId, final OnSimpleQueryDone<TeamFullInfo> listener) {
        ConfigManager manager = ConfigManager.getInstance(context);
        QueryTeamInfo data = new QueryTeamInfo();
        data.teamId = teamId;
        // The user id comes from the stored config, so ConfigManager must already hold the
        // logged-in user before this is called.
        data.userId = manager.getUserId();
        NetCmdExecutor.request(context, 1079,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<TeamFullInfo> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<TeamFullInfo>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An unparsable reply, with a parse exception swallowed above, is reported
                        // as (-1, null).
                        if (responseData == null) {
                            if (listener != null)
                                listener.onQueryDone(-1, null);
                        } else {
                            // Any non-zero code is returned with null data, even if the reply
                            // carried data; code 0 returns the data as parsed, which can still be
                            // null if the reply had none.
                            if (responseData.code != 0) {
                                if (listener != null)
                                    listener.onQueryDone(responseData.code, null);
                            } else {
                                if (listener != null)
                                    listener.onQueryDone(responseData.code, responseData.data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse, Throwable error) {
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }
}
