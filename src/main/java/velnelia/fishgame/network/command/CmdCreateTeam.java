/*
 * Sends a CreateTeamData as JSON under command 1073 and parses the reply as a ResponseData
 * wrapping another CreateTeamData. An OnSimpleQueryDone callback receives the code and that data.
 * It receives -1 and null instead when the request fails or the reply cannot be parsed.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.team.CreateTeamData;

public class CmdCreateTeam {

    public static void post(Context context, CreateTeamData data, final OnSimpleQueryDone<CreateTeamData> callback) {
        NetCmdExecutor.request(context, 1073, JSON.toJSONString(data), new NetCmdResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseData, Throwable error) {
                if (callback != null) {
                    callback.onQueryDone(-1, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseData) {
                ResponseData<CreateTeamData> response = null;
                try {
                    // The anonymous TypeReference subclass keeps the generic type at runtime, so
                    // fastjson builds the inner CreateTeamData rather than a plain JSON map.
                    response = JSON.parseObject(responseData, new TypeReference<ResponseData<CreateTeamData>>(){});
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (response == null) {
                    if (callback != null) {
                        callback.onQueryDone(-1, null);
                    }
                }
                else {
                    if (callback != null) {
                        // The data is handed over as parsed whatever the code is; no check on the
                        // code is made here.
                        callback.onQueryDone(response.code, response.data);
                    }
                }
            }
        });
    }
}
