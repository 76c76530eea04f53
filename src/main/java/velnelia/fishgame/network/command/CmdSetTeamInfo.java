/*
 * Sends a caller-built CreateTeamData as JSON under command code 1085 and reports one integer to
 * an OnSimpleDone callback. That integer is -1 for a failed request or unparsable reply, otherwise
 * the reply's code, which the caller must compare with 0 itself.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.ResponseOnly;
import velnelia.fishgame.network.data.team.CreateTeamData;

/**
 * 上报队伍信息
 */
public class CmdSetTeamInfo {

    public static void post(Context context, CreateTeamData data, final OnSimpleDone callback) {
        String dataStr = JSON.toJSONString(data);
        NetCmdExecutor.request(context, 1085, dataStr, new NetCmdResponseHandler() {
            @Override
            public void onFailure(int httpStatusCode, String responseStr, Throwable throwable) {
                if (callback != null)
                    callback.onQueryDone(-1);
            }

            @Override
            public void onSuccess(int httpStatusCode, String responseStr) {
                ResponseOnly respData = null;
                try {
                    // A parse exception is caught and printed, leaving respData null so the
                    // callback gets -1 just as for a transport failure.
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
