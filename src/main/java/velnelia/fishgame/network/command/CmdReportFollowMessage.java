/*
 * Posts a FollowMessage under command code 1061 through NetCmdExecutor.request and hands the
 * result to an optional OnSimpleQueryDone<FollowMessage>. The reply is parsed as
 * ResponseData<FollowMessage>. The callback gets (code, data) when code is 0 and (code, null) for
 * any other server code. It gets (-1, null) when the body cannot be parsed or the request fails.
 */
package velnelia.fishgame.network.command;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import velnelia.fishgame.network.NetCmdExecutor;
import velnelia.fishgame.network.NetCmdResponseHandler;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.ResponseData;
import velnelia.fishgame.network.data.FollowMessage;

public class CmdReportFollowMessage {

    public static void post(final Context context, FollowMessage postObj, final OnSimpleQueryDone<FollowMessage> callback) {
        String postContent = JSON.toJSONString(postObj);

        NetCmdExecutor.request(context, 1061, postContent, new NetCmdResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String response) {
                // 解析Json
                ResponseData<FollowMessage> resData = null;
                // parseObject may throw on a malformed body; catching the exception leaves resData
                // null, so the -1 branch runs and no exception escapes the handler.
                try {
                    resData = JSON.parseObject(response, new TypeReference<ResponseData<FollowMessage>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resData == null) {
                    if(callback != null) callback.onQueryDone(-1, null);
                    return;
                }

                if (resData.code != 0) {
                    String.format("Refresh failed: %s", resData.message);
                    if(callback != null) callback.onQueryDone(resData.code, null);
                    return;
                }

                if(callback != null) callback.onQueryDone(resData.code, resData.data);
            }

            @Override
            public void onFailure(int statusCode, final String response, Throwable throwable) {
                if(callback != null) callback.onQueryDone(-1, null);
            }
        });
    }
}
