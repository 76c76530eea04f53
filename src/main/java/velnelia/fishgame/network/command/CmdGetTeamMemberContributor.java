/*
 * Requests the contributor list for a team in a given week and hands the listener the parsed
 * List<TeamContributorData> with the server code. The body is a QueryTeamContributorData that
 * holds the team id and the week start time.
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
import velnelia.fishgame.network.data.team.QueryTeamContributorData;
import velnelia.fishgame.network.data.team.TeamContributorData;

public class CmdGetTeamMemberContributor {
    /**
     * weekStartTime is sent as given; this method neither checks nor rounds it.
     */
    public static void post(Context context, int teamId, long weekStartTime,
                            final OnSimpleQueryDone<List<TeamContributorData>> listener) {
        QueryTeamContributorData data = new QueryTeamContributorData();
        data.teamId = teamId;
        data.weekStartTime = weekStartTime;
        NetCmdExecutor.request(context, 1081,
                JSON.toJSONString(data), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<List<TeamContributorData>> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<List<TeamContributorData>>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a missing reply or a missing list gives (-1, null); a present list,
                        // even an empty one, reaches the listener with whatever code the server
                        // returned.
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
                        // The status code and error of a failed request are dropped, and the
                        // listener receives only -1.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }

}
