/*
 * Fetches the full team info for a user id and hands the listener a (code, data) pair. The id is
 * sent as the string inside a StringJsonData body, and the reply is parsed straight into
 * ResponseData<TeamFullInfo>.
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
import velnelia.fishgame.network.data.team.TeamFullInfo;

/**
 * 请求个人战队详细信息
 */
public class CmdGetSelfTeamFullInfo {
    public static void post(Context context, String userId, final OnSimpleQueryDone<TeamFullInfo> listener) {
        StringJsonData requestData = new StringJsonData();
        requestData.data = userId;
        NetCmdExecutor.request(context, 1082,
                JSON.toJSONString(requestData), new NetCmdResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String rawResponse) {
                        ResponseData<TeamFullInfo> responseData = null;
                        try {
                            responseData = JSON.parseObject(rawResponse, new TypeReference<ResponseData<TeamFullInfo>>() {
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a missing reply or missing data collapses to (-1, null); when data
                        // is present the server code is passed through even if it is non-zero, so
                        // callers must check the code themselves.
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
                        // Transport failures give the same (-1, null) as an unparsable reply, so
                        // the listener cannot tell the two apart.
                        if (listener != null)
                            listener.onQueryDone(-1, null);
                    }
                });
    }
}
