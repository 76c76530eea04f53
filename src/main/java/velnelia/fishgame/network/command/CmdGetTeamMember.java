/*
 * Requests a team's member list and gives the listener the parsed List<TeamMemberData> together
 * with the server code. The request is a QueryTeamMemberData that carries team id, update time and
 * a type option.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.team.QueryTeamMemberData;
import velnelia.fishgame.network.data.team.TeamMemberData;

/**
 * 请求战队成员列表
 */
public class CmdGetTeamMember {
    /**
     * The caller's typeOpt is sent in the field named state; updateTime is passed through
     * unchanged as a long.
     */
    public static void post(Context context, int teamId, long updateTime, int typeOpt,
                            final OnSimpleQueryDone<List<TeamMemberData>> listener) {
        QueryTeamMemberData data = new QueryTeamMemberData();
        data.teamId = teamId;
        data.updateTime = updateTime;
        data.state = typeOpt;
        NetCmdExecutor.request(context, 1080,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<List<TeamMemberData>> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<List<TeamMemberData>>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing list gives (-1, null), but an empty list that is present is
                        // passed on with the server code, so callers can tell "no members" apart
                        // from a failed request.
                        if (responseData == null || responseData.data == null) {
                            if (listener != null)
                                listener.onQueryDone(-1, null);
                        } else {
                            if (listener != null)
                                listener.onQueryDone(responseData.code, responseData.data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String rawResponse, Throwable error) {
                        // Failures in transport always give (-1, null), the same as an unparsable
                        // reply.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }
}
