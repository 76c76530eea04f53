/*
 * Fetches the list of weekly time entries for teams and gives it to the listener as
 * List<TeamWeekTimeData> along with the server code. The request has no body.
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
import velnelia.fishgame.network.data.team.TeamWeekTimeData;

/**
 * 获取战队的每周时间列表
 */

public class CmdGetTeamWeekTime {
    public static void post(Context context, final OnSimpleQueryDone<List<TeamWeekTimeData>> listener) {
        NetCmdExecutor.request(context, 1086,
                null, new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<List<TeamWeekTimeData>> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<List<TeamWeekTimeData>>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A null list, or a null reply after a parse exception, becomes (-1,
                        // null); a present list is passed on with the server's code, so a non-zero
                        // code can still arrive with data.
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
                        // The listener cannot tell a transport failure from a parse failure; both
                        // report -1.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }

}
