/*
 * Requests a team's info by id and returns it to the listener parsed as CreateTeamData. The id
 * travels as a decimal string in a StringJsonData body.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.StringJsonData;
import velnelia.fishgame.network.data.team.CreateTeamData;

/**
 * 请求战队信息
 */

public class CmdGetTeamInfo {
    public static void post(Context context, int teamId, final OnSimpleQueryDone<CreateTeamData> listener) {
        StringJsonData requestData = new StringJsonData();
        requestData.data = Integer.toString(teamId);
        NetCmdExecutor.request(context, 1084,
                JSON.toJSONString(requestData), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<CreateTeamData> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<CreateTeamData>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A null parse result and a null data field give the same outcome, (-1,
                        // null); otherwise the server's code is passed through with the data,
                        // whether or not that code is 0.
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
                        // Network failures are reported with the same -1 used for bad replies, so
                        // the status code and error are not passed on.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }
}
